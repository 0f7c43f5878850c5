/*
 * Shows a menses record panel with three groups of five checkable items (flow, colour, painful)
 * and reports the user's choice through OnMensesActionListener. getView inflates or reuses a row,
 * keeps its holder in the adapter's holder field, wires save and cancel, then calls getDataDesc.
 * getDataDesc reads values from the record's packed menses info, and the holder uses them to pick
 * the visible panel and title, check the stored items and build a label. The constructor binds a
 * row once, so holder is non-null before any outside getDataDesc call, and the type field set by
 * getDataDesc(int) carries over to later binds.
 */
package com.jalnolor.shecare.stickycalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.baseview.MensItemView;
import com.jalnolor.shecare.record.bean.UserRecordData;

import java.io.Serializable;
import java.util.List;

public class MensesRecordAdapter extends BaseAdapter {

	/**
	 * These constants choose which panel buildDescription shows and which group's label it
	 * returns; any other type hides all three panels and yields an empty description.
	 */
	public static final int TYPE_FLOW    = 0;
	public static final int TYPE_COLOR   = 1;
	public static final int TYPE_PAINFUL = 2;

	private Context                   context;
	private List<String>              items;
	private UserRecordData            recordData;
	private OnMensesActionListener    listener;
	/**
	 * Starts at 0, which is TYPE_FLOW, until getDataDesc(int) sets it; later getView calls and the
	 * no-argument getDataDesc reuse the last value.
	 */
	private int                       type;
	/**
	 * Replaced on every getView call with the created or reused holder; getDataDesc and the save
	 * click handler read this field rather than a local, so they act on the most recently bound
	 * row.
	 */
	private MensesRecordAdapter.MensesViewHolder holder;

	public MensesRecordAdapter(Context context, List<String> items,
							   UserRecordData data, OnMensesActionListener listener) {
		this.context = context;
		this.items   = items;
		this.recordData = data;
		this.listener   = listener;
		// The row built here is thrown away, but it leaves holder bound, so getDataDesc can fill
		// the panel before the list itself asks for a view.
		this.getView(0, null, null);
	}

	@Override public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call but kept only when a new view is inflated; on reuse
		// it is replaced by the one stored in the view's tag.
		holder = new MensesViewHolder();
		LayoutInflater inflater = LayoutInflater.from(context);
		if (null == convertView) {
			// bindViews runs only for a newly inflated view, so item listeners, labels and icons
			// are set once per view; setTag lets reused views skip the lookups.
			convertView = inflater.inflate(R.layout.menstruation_described, null);
			holder.bindViews(context, convertView);
			convertView.setTag(holder);
		} else {
			holder = (MensesRecordAdapter.MensesViewHolder)convertView.getTag();
		}

		if (holder.saveButton != null) {
			// Save and cancel listeners are set again on every bind, for new and reused views
			// alike.
			holder.saveButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					try {
						// Each getter returns the 1-based position of the checked item in its
						// group, or 0 when none is checked; for example, the third flow item
						// checked gives mensesFlow 3.
						int mensesDysmenorrhea = holder.mensesDysmenorrhea();
						int mensesFlow = holder.mensesFlow();
						int mensesColor = holder.mensesColor();
						MensesRecord record = new MensesRecord();

						record.setMensesColor(mensesColor);
						record.setMensesDysmenorrhea(mensesDysmenorrhea);
						record.setMensesFlow(mensesFlow);
						// A saved record always carries message flag 1 and block, drossy and odour
						// statuses of 0, whatever the stored data held.
						record.setMensesMsgFlag(1);
						record.setMensesStatusBlock(0);
						record.setMensesStatusDrossy(0);
						record.setMensesStatusOdour(0);

						if(listener != null){
							listener.save(record);
						}
					} catch (Exception e) {
						// Any exception while reading selections or in the listener's save is
						// printed and swallowed, so the click then has no visible effect.
						e.printStackTrace();
					}
				}
			});
		}

		if (holder.cancelButton != null) {
			holder.cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The cancel record sets only onlyCacelDialog; all of its numeric fields stay
					// 0.
					MensesRecord record = new MensesRecord();
					record.setOnlyCacelDialog(true);
					if (listener != null)
						listener.cacel(record);
				}
			});
		}

		if (null != context) {
			// Refreshes the title, the visible panel and the checked items from recordData; the
			// returned text is not used here.
			getDataDesc();
		}

		return convertView;
	}

	/**
	 * Stores the panel type so it persists for later binds, then builds the description for it.
	 */
	public String getDataDesc(int type) {
		this.type = type;
		return getDataDesc();
	}

	public String getDataDesc() {
		// Needs both a record and a bound holder; if either is null, no view changes and the
		// result is the empty string.
		if (null != recordData && holder != null) {
			// Six values come from the same packed menses info, each read with its own pair of
			// arguments to BitUtils.divideBytes, and all six are passed to buildDescription.
			int mensesDysmenorrhea = BitUtils.divideBytes(recordData.getMensesInfo(), 3,  5);
			int mensesFlow         = BitUtils.divideBytes(recordData.getMensesInfo(), 3,  2);
			int mensesColor        = BitUtils.divideBytes(recordData.getMensesInfo(), 3,  8);
			int mensesStatusBlock  = BitUtils.divideBytes(recordData.getMensesInfo(), 1, 11);
			int mensesStatusOdour  = BitUtils.divideBytes(recordData.getMensesInfo(), 1, 12);
			int mensesStatusDrossy = BitUtils.divideBytes(recordData.getMensesInfo(), 1, 13);

			String dataDesc = holder.buildDescription(
					type,
					mensesDysmenorrhea, mensesFlow, mensesColor,
					mensesStatusBlock, mensesStatusOdour, mensesStatusDrossy
			);
			return dataDesc;

		} else {
			return "";
		}
	}

	/**
	 * Holds one inflated panel's views plus a checked-state array per group; each holder belongs
	 * to the view whose tag stores it.
	 */
	static class MensesViewHolder {

		private Context context;

		private TextView titleView;
		private View     flowLayout;
		private View     colorLayout;
		private View     statusLayout;
		private TextView cancelButton;
		private TextView saveButton;

		/**
		 * Filled in item1 to item5 order, so index i pairs with label i and icon i and stands for
		 * recorded value i + 1.
		 */
		private MensItemView[] flowItems;
		private MensItemView flowItem1;
		private MensItemView flowItem2;
		private MensItemView flowItem3;
		private MensItemView flowItem4;
		private MensItemView flowItem5;
		private int[]        flowIcons;
		private String[]     flowLabels;
		private int[]        flowValues;
		/**
		 * One slot per flow item; the item listener writes 1 when that item is checked and 0 when
		 * it is unchecked, and mensesFlow reads the slots.
		 */
		private long[]       flowChecked;

		private MensItemView[] colorItems;
		private MensItemView colorItem1;
		private MensItemView colorItem2;
		private MensItemView colorItem3;
		private MensItemView colorItem4;
		private MensItemView colorItem5;
		private int[]        colorIcons;
		private String[]     colorLabels;
		private int[]        colorValues;
		private long[]       colorChecked;

		private MensItemView[] painfulItems;
		private MensItemView painfulItem1;
		private MensItemView painfulItem2;
		private MensItemView painfulItem3;
		private MensItemView painfulItem4;
		private MensItemView painfulItem5;
		private int[]        painfulIcons;
		private String[]     painfulLabels;
		private int[]        painfulValues;
		private long[]       painfulChecked;

		/**
		 * Hides all three panels first so only the one matching type becomes visible, then returns
		 * that group's label for stored value v in 1..5 as labels[v-1], with a leading space for
		 * flow and colour but not painful; for example, TYPE_COLOR with mensesColor 3 shows the
		 * colour panel and returns a space plus colorLabels[2].
		 */
		private String buildDescription(int type,
										int mensesDysmenorrhea, int mensesFlow, int mensesColor,
										int mensesStatusBlock, int mensesStatusOdour, int mensesStatusDrossy) {

			StringBuilder builder = new StringBuilder();

			this.flowLayout.setVisibility(View.GONE);
			this.colorLayout.setVisibility(View.GONE);
			this.statusLayout.setVisibility(View.GONE);

			if (type == TYPE_FLOW) {
				this.titleView.setText(context.getString(R.string.mens_flow_title));
				this.flowLayout.setVisibility(View.VISIBLE);
				// Zero means nothing was recorded, and a value above the five items adds no label.
				if (mensesFlow != 0) {
					if (mensesFlow <= this.flowItems.length) {
						builder.append(" ");
						builder.append(this.flowLabels[mensesFlow-1]);
					}
				}
			} else if (type == TYPE_COLOR) {
				this.titleView.setText(context.getString(R.string.mens_color_title));
				this.colorLayout.setVisibility(View.VISIBLE);
				if (mensesColor != 0) {
					if (mensesColor <= this.colorItems.length) {
						builder.append(" ");
						builder.append(this.colorLabels[mensesColor-1]);
					}
				}
			} else if (type == TYPE_PAINFUL) {
				this.titleView.setText(context.getString(R.string.mens_painful_title));
				this.statusLayout.setVisibility(View.VISIBLE);
				if (mensesDysmenorrhea != 0) {
					if (mensesDysmenorrhea <= this.painfulItems.length) {
						builder.append(this.painfulLabels[mensesDysmenorrhea-1]);
					}
				}

			}

			// Items are checked in all three groups whatever the type, so every panel shows its
			// stored choice when it is made visible; a value v in 1..5 checks item v-1, and 0 or a
			// larger value checks nothing.
			if (mensesFlow != 0 && mensesFlow <= flowItems.length) {
				flowItems[mensesFlow - 1].setChecked(true);
			}

			if (mensesColor != 0 && mensesColor <= colorItems.length) {
				colorItems[mensesColor - 1].setChecked(true);
			}

			if (mensesDysmenorrhea != 0 && mensesDysmenorrhea <= painfulItems.length) {
				painfulItems[mensesDysmenorrhea - 1].setChecked(true);
			}

			return builder.toString();
		}

		/**
		 * Must run before the holder's other methods, since it fills the item, label and checked
		 * arrays that they index.
		 */
		private void bindViews(final Context context, View parent) {

			this.context = context;

			titleView     = (TextView)parent.findViewById(R.id.record_menses_title_tv);
			flowLayout    = parent.findViewById(R.id.record_menses_flow_layout);
			colorLayout   = parent.findViewById(R.id.record_menses_color_layout);
			statusLayout  = parent.findViewById(R.id.record_menses_status_layout);
			cancelButton  = (TextView) parent.findViewById(R.id.cacelBtn);
			saveButton = (TextView) parent.findViewById(R.id.saveBtn);

			//flow
			flowItem1 = (MensItemView)parent.findViewById(R.id.medication_item1);
			flowItem2 = (MensItemView)parent.findViewById(R.id.medication_item2);
			flowItem3 = (MensItemView)parent.findViewById(R.id.medication_item3);
			flowItem4 = (MensItemView)parent.findViewById(R.id.medication_item4);
			flowItem5 = (MensItemView)parent.findViewById(R.id.medication_item5);

			//color
			colorItem1 = (MensItemView)parent.findViewById(R.id.medication_item11);
			colorItem2 = (MensItemView)parent.findViewById(R.id.medication_item12);
			colorItem3 = (MensItemView)parent.findViewById(R.id.medication_item13);
			colorItem4 = (MensItemView)parent.findViewById(R.id.medication_item14);
			colorItem5 = (MensItemView)parent.findViewById(R.id.medication_item15);

			//status--------------painful
			painfulItem1 = (MensItemView)parent.findViewById(R.id.medication_item21);
			painfulItem2 = (MensItemView)parent.findViewById(R.id.medication_item22);
			painfulItem3 = (MensItemView)parent.findViewById(R.id.medication_item23);
			painfulItem4 = (MensItemView)parent.findViewById(R.id.medication_item24);
			painfulItem5 = (MensItemView)parent.findViewById(R.id.medication_item25);

			// Array order fixes the value mapping: flowItems[0] is value 1 and flowItems[4] is
			// value 5.
			this.flowItems = new MensItemView[]{
					flowItem1, flowItem2, flowItem3, flowItem4, flowItem5,
			};
			this.colorItems = new MensItemView[]{
					colorItem1, colorItem2, colorItem3, colorItem4, colorItem5,
			};
			this.painfulItems = new MensItemView[]{
					painfulItem1, painfulItem2, painfulItem3,
					painfulItem4, painfulItem5,
			};

			flowChecked = new long[]{0, 0, 0, 0, 0};
			flowValues = new int[]{1, 2, 3, 4, 5};
			// The string array needs at least five entries, because setData below reads
			// flowLabels[i] for every item.
			flowLabels = context.getResources().getStringArray(R.array.mens_flow_array);
			flowIcons = new int[]{
					R.drawable.menses_flow_icon1,
					R.drawable.menses_flow_icon2,
					R.drawable.menses_flow_icon3,
					R.drawable.menses_flow_icon4,
					R.drawable.menses_flow_icon5
			};
			for (int i = 0; i < flowItems.length; i++) {
				final int index = i;
				// When checked, this listener marks its own slot and unchecks every other item in
				// the group, so the group behaves as a single choice; when unchecked, it clears
				// its slot.
				flowItems[i].setOnCheckedChangeListener(new MensItemView.MensCheckedChangeListener() {
					@Override
					public void onCheckedChanged(boolean checked) {
						if (checked) {
							flowChecked[index] = 1;
							for (int i = 0; i < flowItems.length; i++) {
								if (i != index) {
									flowItems[i].setChecked(false);
								}
							}
						} else {
							flowChecked[index] = 0;
						}
					}
				});
				// Label and icon share the item's index, so labels, icons and items must stay in
				// the same order.
				flowItems[i].setData(flowLabels[i], flowIcons[i]);
			}

			// Colour items follow the same pattern as flow: slot array, labels from the string
			// array, icons, and a single-choice listener per item.
			colorChecked = new long[]{0, 0, 0, 0, 0};
			colorValues = new int[]{1, 2, 3, 4, 5};
			colorLabels = context.getResources().getStringArray(R.array.mens_color_array);
			colorIcons = new int[]{
					R.drawable.menses_color_icon1,
					R.drawable.menses_color_icon2,
					R.drawable.menses_color_icon3,
					R.drawable.menses_color_icon4,
					R.drawable.menses_color_icon5
			};
			for (int i = 0; i < colorItems.length; i++) {
				final int index = i;
				colorItems[i].setOnCheckedChangeListener(new MensItemView.MensCheckedChangeListener() {
					@Override
					public void onCheckedChanged(boolean checked) {
						if (checked) {
							colorChecked[index] = 1;
							for (int i = 0; i < colorItems.length; i++) {
								if (i != index) {
									colorItems[i].setChecked(false);
								}
							}
						} else {
							colorChecked[index] = 0;
						}
					}
				});
				colorItems[i].setData(colorLabels[i], colorIcons[i]);
			}

			// Painful items use the same pattern again, with their own slots, labels and icons.
			painfulChecked = new long[]{0, 0, 0, 0, 0};
			painfulValues = new int[]{1, 2, 3, 4, 5};
			painfulLabels = context.getResources().getStringArray(R.array.mens_painful_array);
			painfulIcons = new int[]{
					R.drawable.mens_painful_icon1,
					R.drawable.mens_painful_icon2,
					R.drawable.mens_painful_icon3,
					R.drawable.mens_painful_icon4,
					R.drawable.mens_painful_icon5
			};
			for (int i = 0; i < painfulItems.length; i++) {
				final int index = i;
				painfulItems[i].setOnCheckedChangeListener(new MensItemView.MensCheckedChangeListener() {
					@Override
					public void onCheckedChanged(boolean checked) {
						if (checked) {
							painfulChecked[index] = 1;
							for (int i = 0; i < painfulItems.length; i++) {
								if (i != index) {
									painfulItems[i].setChecked(false);
								}
							}
						} else {
							painfulChecked[index] = 0;
						}
					}
				});
				painfulItems[i].setData(painfulLabels[i], painfulIcons[i]);
			}

		}

		/**
		 * Scans from the first slot and returns the first checked position plus one, or 0 if no
		 * slot is 1; for example, {0,0,1,0,0} gives 3.
		 */
		public int mensesFlow() {
			for (int i = 0; i < flowChecked.length; i++) {
				if (flowChecked[i] == 1) {
					return i + 1;
				}
			}

			return 0;
		}

		public int mensesColor() {
			for (int i = 0; i < colorChecked.length; i++) {
				if (colorChecked[i] == 1) {
					return i + 1;
				}
			}

			return 0;
		}

		public int mensesDysmenorrhea() {
			// Bounded by painfulItems.length, which equals the five slots of painfulChecked.
			for (int i = 0; i < painfulItems.length; i++) {
				if (painfulChecked[i] == 1) {
					return i + 1;
				}
			}

			return 0;
		}

	}


	/**
	 * Serializable carrier passed to OnMensesActionListener: save fills the menses fields from the
	 * panel, while cancel leaves them at 0 and sets onlyCacelDialog.
	 */
	public static class MensesRecord implements Serializable {

		private int mensesColor;
		private int mensesDysmenorrhea;
		private int mensesFlow;
		private int mensesMsgFlag;
		private int mensesStatusBlock;
		private int mensesStatusDrossy;
		private int mensesStatusOdour;
		/**
		 * True only in records built by the cancel button.
		 */
		private boolean onlyCacelDialog;
		public int getMensesColor() {
			return mensesColor;
		}
		public int getMensesDysmenorrhea() {
			return mensesDysmenorrhea;
		}
		public int getMensesFlow() {
			return mensesFlow;
		}
		public int getMensesMsgFlag() {
			return mensesMsgFlag;
		}
		public int getMensesStatusBlock() {
			return mensesStatusBlock;
		}
		public int getMensesStatusDrossy() {
			return mensesStatusDrossy;
		}
		public int getMensesStatusOdour() {
			return mensesStatusOdour;
		}
		public boolean isOnlyCacelDialog() {
			return onlyCacelDialog;
		}
		public void setMensesColor(int color) {
			this.mensesColor = color;
		}
		public void setMensesDysmenorrhea(int mensesDysmenorrhea) {
			this.mensesDysmenorrhea = mensesDysmenorrhea;
		}
		public void setMensesFlow(int mensesFlow) {
			this.mensesFlow = mensesFlow;
		}
		public void setMensesMsgFlag(int mensesMsgFlag) {
			this.mensesMsgFlag = mensesMsgFlag;
		}
		public void setMensesStatusBlock(int mensesStatusBlock) {
			this.mensesStatusBlock = mensesStatusBlock;
		}
		public void setMensesStatusDrossy(int mensesStatusDrossy) {
			this.mensesStatusDrossy = mensesStatusDrossy;
		}
		public void setMensesStatusOdour(int mensesStatusOdour) {
			this.mensesStatusOdour = mensesStatusOdour;
		}
		public void setOnlyCacelDialog(boolean onlyCacelDialog) {
			this.onlyCacelDialog = onlyCacelDialog;
		}


	}


	/**
	 * Receives the panel's button actions: save gets the current selections, and cacel gets a
	 * record flagged onlyCacelDialog. The adapter skips both calls when the listener is null.
	 */
	public interface OnMensesActionListener {
		public void save(MensesRecord record);
		public void cacel(MensesRecord record);
	}

}
