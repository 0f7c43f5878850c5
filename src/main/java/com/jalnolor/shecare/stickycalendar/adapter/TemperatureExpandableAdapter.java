/*
 * Feeds an ExpandableListView of temperature records, where each group is a month and its children
 * are that month's daily readings. groups holds the month headers, and childMap holds each month's
 * readings keyed by group position. Each child row formats its temperature according to the user's
 * unit preference in AppSessionState and bit 3 of the record's type. Group rows show the
 * year-month label, with a suffix added for Chinese, and an arrow that reflects whether the group
 * is expanded.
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
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;

import java.util.List;
import java.util.Map;

public class TemperatureExpandableAdapter extends BaseExpandableListAdapter {

	private List<UserTemperatureInfo> groups; // groups表示一级项目

	/**
	 * Keys are group positions, so key n must belong to groups.get(n).
	 */
	private Map<Integer, List<UserTemperatureInfo>> childMap; // childMap表示二级项目

	private Context context;

	public TemperatureExpandableAdapter(Context context, List<UserTemperatureInfo> groups, Map<Integer, List<UserTemperatureInfo>> childMap) {
		this.context = context;
		this.groups = groups;
		this.childMap = childMap;
	}

	/**
	 * int bits是需要的位数 ，int offset是偏移量（从右边数的位数）
	 * 
	 */
	private int extractBits(int value, int bits, int offset){
		return (value >> offset) & (int) (Math.pow(2, bits) - 1);
	}

	/**
	 * Returns null when the map is empty or the group has no list. A childPosition past the list's
	 * size makes List.get throw.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		if (childMap == null || childMap.isEmpty()) {
			Logger.error("childMap == null || childMap.isEmpty()");
			return null;
		}
		List<UserTemperatureInfo> infos = childMap.get(groupPosition);
		return infos != null ? infos.get(childPosition) : null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Reads childMap without a null check. The list only asks for children below getChildrenCount,
	 * which returns 0 when a group has no list.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ItemHolder holder;
		UserTemperatureInfo info = childMap.get(groupPosition).get(childPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bbt_expandable_list_child_item, null);
			holder = new ItemHolder();
			holder.childDate = convertView.findViewById(R.id.child_date);
			holder.childTemperature = convertView.findViewById(R.id.child_temperature);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		String temperature = String.valueOf(info.getTemperature());
		int type = info.getType();

		// 根据用户的温度单位设置和记录类型的第3位决定显示方式
		if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
			if (temperature.length() == 4) {
				temperature = temperature + "0";
			}
			if (extractBits(type, 1, 3) == 0) {
				holder.childTemperature.setText(temperature + TemperatureUtils.getTempUnit());
			} else if (extractBits(type, 1, 3) == 1) {
				holder.childTemperature.setText(TemperatureUtils.convertTempStr(temperature) + TemperatureUtils.getTempUnit());
			}
		} else {
			if (extractBits(type, 1, 3) == 0) {
				holder.childTemperature.setText(TemperatureUtils.getTempStr(temperature) + TemperatureUtils.getTempUnit());
			} else if (extractBits(type, 1, 3) == 1) {
				holder.childTemperature.setText(temperature + TemperatureUtils.getTempUnit());
			}
		}

		holder.childDate.setText(info.getRecordeDateMD());
		return convertView;
	}

	/**
	 * Returns 0 for an empty map or a missing group list, so such groups expand to nothing.
	 */
	public int getChildrenCount(int groupPosition) {
		if (childMap == null || childMap.isEmpty()) {
			Logger.error("childMap == null || childMap.isEmpty()");
			return 0;
		}
		List<UserTemperatureInfo> infos = childMap.get(groupPosition);
		return infos != null ? infos.size() : 0;
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bbt_expandable_list_parent_item, null);
			holder = new ItemHolder();
			holder.parentDate = convertView.findViewById(R.id.parent_date);
			holder.arrowIcon = convertView.findViewById(R.id.parent_right_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		// Only the exact language code "zh" gets the 月 suffix; other languages show the raw
		// year-month value.
		if (AppSessionState.getInstance().getCurrentLanguate().equals("zh")) {
			holder.parentDate.setText(groups.get(groupPosition).getRecordeDateYM() + "月");
		} else {
			holder.parentDate.setText(groups.get(groupPosition).getRecordeDateYM() + "");
		}

		// Swaps the arrow drawable each bind, so recycled views always reflect the current
		// expanded state.
		if (isExpanded) {
			holder.arrowIcon.setBackgroundResource(R.drawable.arrow_down);
		} else {
			holder.arrowIcon.setBackgroundResource(R.drawable.arrow_right);
		}
		return convertView;
	}

	/**
	 * Group and child ids are plain positions, as returned by getGroupId and getChildId.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One holder class serves both row kinds; group views fill parentDate and arrowIcon, and child
	 * views fill childDate and childTemperature.
	 */
	public class ItemHolder {
		private TextView parentDate;

		private TextView childDate;
		private TextView childTemperature;

		private ImageView arrowIcon;
	}

}
