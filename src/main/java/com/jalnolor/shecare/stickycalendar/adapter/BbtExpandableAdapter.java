/*
 * Backs a two-level expandable list of temperature records. Each group row is one
 * UserTemperatureInfo from groups, and its children are the list stored in childrenMap under that
 * group's position index. Group and child rows share one holder class, which is inflated per
 * layout and cached in the row's tag so recycled views skip findViewById. Both kinds of row format
 * the temperature by the same rule, switching on the session's temperature-type preference and a
 * 95 threshold, then appending the unit from TemperatureUtils. Taps on a child row or on a group's
 * add button go to the listener given to setEvent; the listener is read at tap time, so it may be
 * set after rows are bound.
 */
package com.jalnolor.shecare.stickycalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BbtExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Keyed by group position, not by any record field; a missing key means the group has no
	 * children.
	 */
	private Map<Integer, List<UserTemperatureInfo>> childrenMap;
	private List<UserTemperatureInfo> groups;
	private BbtClickListener listener;

	public BbtExpandableAdapter(Context context, List<UserTemperatureInfo> groups, Map<Integer, List<UserTemperatureInfo>> childrenMap) {
		this.context = context;
		this.groups = groups;
		this.childrenMap = childrenMap;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// getChild sorts the group's list before indexing, so t is the child at this position in
		// measure-time order.
		final UserTemperatureInfo t = getChild(groupPosition, childPosition);
		BbtExpandableHolder holder;
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.bbt_expandable_list_child_item, null);
			holder = new BbtExpandableHolder();
			holder.childDate = (TextView) convertView.findViewById(R.id.child_date);
			holder.childTemperature = (TextView) convertView.findViewById(R.id.child_temperature);
			holder.childBbtFlag = (TextView) convertView.findViewById(R.id.child_bbt_flag_tv);
			convertView.setTag(holder);
		} else {
			holder = (BbtExpandableHolder) convertView.getTag();
		}
		// String.valueOf on the double gives, for example, "36.5" for 36.5, which the padding
		// below turns into "36.50".
		String tempStr = String.valueOf(t.getTemperature());
		if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
			// Pads four-character values to two decimals; a value like 100.5 has five characters
			// and is left as is.
			if (tempStr.length() == 4) {
				tempStr = tempStr + "0";
			}

			// Under preference 1, values under 95 are shown as stored and values at or above 95 go
			// through convertTempStr.
			if (Double.parseDouble(tempStr) < 95) {
				holder.childTemperature.setText(tempStr + TemperatureUtils.getTempUnit());
			} else if (Double.parseDouble(tempStr) >= 95) {
				holder.childTemperature.setText(TemperatureUtils.convertTempStr(tempStr) + TemperatureUtils.getTempUnit());
			}
		} else {
			// Under any other preference the roles swap: values under 95 go through getTempStr and
			// the rest are shown as stored, with no padding on this path.
			if (Double.parseDouble(tempStr) < 95) {
				holder.childTemperature.setText(TemperatureUtils.getTempStr(tempStr) + TemperatureUtils.getTempUnit());
			} else if (Double.parseDouble(tempStr) >= 95) {
				holder.childTemperature.setText(tempStr + TemperatureUtils.getTempUnit());
			}
		}

		holder.childDate.setText(t.getRecordeDateMD());
		if (t.getIsBBT() == 1) {
			holder.childBbtFlag.setText("BBT");
		} else {
			holder.childBbtFlag.setText("");//空
		}
		// A fresh listener is set on every bind so a recycled row reports its current record and
		// group rather than the ones it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.clickChild(t, groupPosition);
				}
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int nums = 0;
		// Returns 0 when the map is null, when it is empty, or when it has no list for this group.
		if (childrenMap != null && !childrenMap.isEmpty()) {
			List<UserTemperatureInfo> childrenTemperatures = childrenMap.get(groupPosition);
			if (childrenTemperatures != null) {
				nums = childrenTemperatures.size();
			}
		}
		return nums;
	}

	@Override
	public UserTemperatureInfo getChild(int groupPosition, int childPosition) {
		if (childrenMap == null || childrenMap.isEmpty()) {
			return null;
		}

		List<UserTemperatureInfo> childrenTemperatureRecords = childrenMap.get(groupPosition);
		// Sorts the shared list in place on every call, so the lists held in childrenMap stay
		// reordered by measure time. Times compare as strings, so the order is by characters, not
		// by numeric value.
		Collections.sort(childrenTemperatureRecords, new Comparator<UserTemperatureInfo>() {
			@Override
			public int compare(UserTemperatureInfo temp1, UserTemperatureInfo temp2) {
				String time1 = String.valueOf(temp1.getMeasureTime());
				String time2 = String.valueOf(temp2.getMeasureTime());
				return time1.compareTo(time2);
			}
		});

		return childrenTemperatureRecords != null ? childrenTemperatureRecords.get(childPosition) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, and hasStableIds reports them as stable.
		return childPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getGroupType(int groupPosition) {
		return super.getGroupType(groupPosition);
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Group rows read groups directly rather than going through getGroup.
		final UserTemperatureInfo tempInfo = groups.get(groupPosition);
		BbtExpandableHolder holder;
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.bbt_expandable_list_parent_item, null);
			holder = new BbtExpandableHolder();
			holder.parentDate = (TextView) convertView.findViewById(R.id.parent_date);
			holder.parentArrow = (ImageView) convertView.findViewById(R.id.parent_right_arrow);
			holder.parentBbt = (TextView) convertView.findViewById(R.id.parent_bbt_tv);
			holder.addButton = (ImageView) convertView.findViewById(R.id.addTemperature);
			convertView.setTag(holder);
		} else {
			holder = (BbtExpandableHolder) convertView.getTag();
		}
		if (AppSessionState.getInstance().getCurrentLanguate().equals("zh")) {
			holder.parentDate.setText(String.valueOf(tempInfo.getRecordeDateYM()));
		} else {
			holder.parentDate.setText(String.valueOf(tempInfo.getRecordeDateYM()));
		}

		double temperature = tempInfo.getTemperature();
		// A group whose record has a positive temperature shows the value and an expand arrow; a
		// value of zero or below hides the arrow and shows the add icon instead.
		if (temperature > 0) {
			String tempStr = String.valueOf(temperature);
			if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
				if (tempStr.length() == 4) {
					tempStr = tempStr + "0";
				}

				if (Double.parseDouble(tempStr) < 95) {
					holder.parentBbt.setText(tempStr + TemperatureUtils.getTempUnit());
				} else if (Double.parseDouble(tempStr) >= 95) {
					holder.parentBbt.setText(TemperatureUtils.convertTempStr(tempStr) + TemperatureUtils.getTempUnit());
				}
			} else {
				if (Double.parseDouble(tempStr) < 95) {
					holder.parentBbt.setText(TemperatureUtils.getTempStr(tempStr) + TemperatureUtils.getTempUnit());
				} else if (Double.parseDouble(tempStr) >= 95) {
					holder.parentBbt.setText(tempStr + TemperatureUtils.getTempUnit());
				}
			}

			// Collapsed groups show the value with a right arrow; expanded groups blank the text
			// and show a down arrow.
			if (!isExpanded) {
				holder.parentBbt.setVisibility(View.VISIBLE);
				holder.parentArrow.setBackgroundResource(R.drawable.arrow_right);
			} else {
				holder.parentBbt.setText("");
				holder.parentArrow.setBackgroundResource(R.drawable.arrow_down);
			}
			// Clearing the background and hiding the add button undo a recycled row that last
			// showed an empty group.
			holder.addButton.setBackground(null);
			holder.addButton.setVisibility(View.INVISIBLE);
			holder.parentArrow.setVisibility(View.VISIBLE);
		} else {
			holder.parentBbt.setText("");
			holder.addButton.setVisibility(View.VISIBLE);
			holder.parentArrow.setVisibility(View.GONE);
			holder.addButton.setBackgroundResource(R.drawable.add_icon);
		}

		if (holder.addButton != null) {
			// The add-button listener is set for every group, including those where the button is
			// invisible, and reports that group's record and position.
			holder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.clickParent(tempInfo, groupPosition);
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Callback for row taps: clickParent comes from a group's add button and clickChild from a
	 * child row; position is the group position in both.
	 */
	public interface BbtClickListener {
		void clickParent(UserTemperatureInfo parent, int position);

		void clickChild(UserTemperatureInfo child, int position);
	}

	public void setEvent(BbtClickListener listener) {
		this.listener = listener;
	}

	/**
	 * One holder type serves both layouts: group rows fill the parent fields and child rows fill
	 * the child fields, leaving the rest null.
	 */
	public class BbtExpandableHolder {
		private TextView parentDate;
		private ImageView addButton;
		private TextView parentBbt;
		private ImageView parentArrow;
		private TextView childDate;
		private TextView childTemperature;
		private TextView childBbtFlag;
	}
}
