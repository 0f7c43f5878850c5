/*
 * Lets the user pick symptoms for one calendar day in a dialog of 25 checkboxes, loading the day's
 * stored symptom bits and writing the user's choices back. The constructor takes the bits from the
 * first CalendarDayRecord, using bodySymptom and falling back to symptomInfo when that is 0.
 * getView inflates the dialog, attaches a listener to each checkbox that keeps an itemNSelected
 * flag in step with it, and then calls applyCheckedStates, which checks the boxes whose offsets
 * read 1 and so also sets their flags. A save click packs the flags back into symptomBits, sends
 * one SymptomRecord through RecordInfoSaver and, for a matching date, passes getResult's label
 * list to ReminderManager. applyCheckedStates, getResult and the save handler use the same
 * box-to-offset pairs, so a change to one must be made in all three.
 */
package com.jalnolor.shecare.stickycalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.stickycalendar.http.RecordInfoSaver;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.jalnolor.shecare.stickycalendar.http.util.SymptomRecord;
import date.DateUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one mutable symptom bit set that the constructor loads, the save handler rewrites, and
 * applyCheckedStates and getResult read. Every row shows the same dialog layout whatever its
 * position, so the item list only decides how many rows there are.
 */
public class SymptomAdapter extends BaseAdapter {
	/**
	 * Read only by getCount and getItem. The checkbox text comes from the layout, not from these
	 * strings.
	 */
	private List<String> items;
	/**
	 * Set on every getView call, either to a new holder or to the one tagged on a recycled view.
	 * applyCheckedStates and the checkbox listeners read this field, not a local, so they act on
	 * whichever holder was assigned last.
	 */
	private SymptomAdapter.ViewHolder holder;
	/**
	 * Must be non-null because the constructor calls size on it. Only element 0 is read, both here
	 * and in the save handler.
	 */
	private List<CalendarDayRecord> dayRecords;
	private SymptomAdapter.DialogActionListener listener;
	/**
	 * Stored symptoms, one offset per checkbox. It is loaded in the constructor and replaced by
	 * the packed flags on each save click, before getResult runs, so getResult reports the
	 * selection that was just saved.
	 */
	private long symptomBits;
	private  Context context;
	/**
	 * Rebuilt on every save click and always holds exactly one record.
	 */
	private List<SymptomRecord> recordsToSave;
	/**
	 * Date string of the first day record, and null when dayRecords is empty. The save handler
	 * compares it with DateUtils2.getSimpleDate to decide whether to notify ReminderManager.
	 */
	private String dateRecord;
	/** Selection state per checkbox: unchecked 0, checked 1 */
	private int item1Selected;

	private int item2Selected;

	private int item3Selected;

	private int item4Selected;

	private int item5Selected;

	private int item6Selected;

	private int item7Selected;

	private int item8Selected;

	private int item9Selected;

	private int item10Selected;

	private int item11Selected;

	private int item12Selected;

	private int item13Selected;

	private int item14Selected;

	private int item15Selected;

	private int item19Selected;

	private int item20Selected;

	private int item16Selected;

	private int item17Selected;

	private int item18Selected;

	private int item21Selected;

	private int item22Selected;

	private int item23Selected;

	private int item24Selected;

	private int item25Selected;

	public SymptomAdapter(Context context,
						  List<String> items,
						  List<CalendarDayRecord> dayRecords,
						  SymptomAdapter.DialogActionListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		this.dayRecords = dayRecords;
		// With an empty list, symptomBits stays 0 and dateRecord stays null. No box is
		// pre-checked, and the save handler returns before saving anything.
		if (dayRecords.size()> 0) {
			this.symptomBits = dayRecords.get(0).getBodySymptom(); //get from bodysymptom
			// fall back to symptomInfo when bodySymptom is empty
			if (symptomBits == 0) this.symptomBits = dayRecords.get(0).getSymptomInfo();
			this.dateRecord = dayRecords.get(0).getDateRecord();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The position doubles as the row id, because rows carry no identity of their own.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Checks each box whose offset in symptomBits reads 1, using the same offsets the save handler
	 * shifts into (item1 at 13, item2 at 9, item15 at 0, item25 at 14, and so on). Items 3, 4 and
	 * 14 have no offset, so they are never pre-checked. It needs holder to be set already, so
	 * getView calls it only after the holder is assigned. Checking a CheckBox fires its
	 * OnCheckedChangeListener, and those listeners are attached first, so each pre-checked box
	 * also sets its itemNSelected flag to 1 and is kept by the next save.
	 */
	private void applyCheckedStates() {
		if(BitUtils.divideBytes(this.symptomBits, 1, 13) ==1){
			holder.item1CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 9) ==1){
			holder.item2CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 25) ==1){
			holder.item5CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 26) ==1){
			holder.item6CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 27) ==1){
			holder.item7CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 28) ==1){
			holder.item8CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 29) ==1){
			holder.item9CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 23) ==1){
			holder.item10CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 7) ==1){
			holder.item11CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 16) ==1){
			holder.item12CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 24) ==1){
			holder.item13CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 0) ==1){
			holder.item15CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 21) ==1){
			holder.item19CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 22) ==1){
			holder.item20CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 17) ==1){
			holder.item21CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 5) ==1){
			holder.item16CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 3) ==1){
			holder.item17CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 4) ==1){
			holder.item18CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 18) ==1){
			holder.item22CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 19) ==1){
			holder.item23CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 20) ==1){
			holder.item24CheckBox.setChecked(true);
		}
		if(BitUtils.divideBytes(this.symptomBits, 1, 14) ==1){
			holder.item25CheckBox.setChecked(true);
		}
	}

	/**
	 * Builds a list of localized labels for the offsets that read 1 in symptomBits, in the same
	 * order as applyCheckedStates, with each label followed by the full-width comma "，". Without a
	 * context, the builder stays empty and the method returns an empty string.
	 */
	public String getResult() {
		StringBuilder symptomStringBuilder = new StringBuilder();
		if (this.context != null){
			if(BitUtils.divideBytes(this.symptomBits, 1, 13) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.headache));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 9) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.dizziness));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 25) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.cold_drinks));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 26) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.spicy_food));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 27) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.loss_of_appetite));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 28) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.abdominal_distension));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 29) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.diarrhea));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 23) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.constipation));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 7) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.fever));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 16) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.sore_muscles));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 24) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.profuse_dreaming));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 0) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.insomnia));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 21) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.anxiety));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 22) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.erethism));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 17) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.get_up_late));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 5) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.stay_up_late));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 3) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.drink_alcohol));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 4) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.long_trip));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 18) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.jet_lag));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 19) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.holidays));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 20) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.weather_change));
				symptomStringBuilder.append("，");
			}
			if(BitUtils.divideBytes(this.symptomBits, 1, 14) == 1){
				symptomStringBuilder.append(this.context.getString(R.string.breast_tenderness));
				symptomStringBuilder.append("，");
			}
		}

		// Every label carries a trailing separator, so the last one is cut off. For example, the
		// headache and fever labels build "headache，fever，", lastIndexOf finds the final comma,
		// and substring returns "headache，fever". When nothing matched, the string is empty, index
		// is -1 and the empty string is returned unchanged.
		String resultString = symptomStringBuilder.toString().trim();
		int index = resultString.lastIndexOf("，");
		if (index > 0)
			return resultString.substring(0, index);
		else
			return resultString;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is created on every call. In the recycled-view branch it is replaced by the
		// holder stored as the view's tag.
		holder = new ViewHolder();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Only a newly inflated view gets its lookups and listeners. A recycled view keeps the
		// ones it got when it was first inflated.
		if (convertView == null) {
			// Inflated with no parent, so the inflate call does not apply the root's layout params
			// against a container.
			convertView = inflater.inflate(R.layout.dialog_phy_detail, null);
			//get items
			holder.item1CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item1);
			holder.item2CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item2);
			holder.item3CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item3);
			holder.item4CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item4);
			holder.item5CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item5);
			holder.item6CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item6);
			holder.item7CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item7);
			holder.item8CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item8);
			holder.item9CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item9);
			holder.item10CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item10);
			holder.item11CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item11);
			holder.item12CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item12);
			holder.item13CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item13);
			holder.item14CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item14);
			holder.item15CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item15);

			holder.item16CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item16);
			holder.item17CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item17);
			holder.item18CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item18);
			holder.item19CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item19);
			holder.item20CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item20);
			holder.item21CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item21);
			holder.item22CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item22);
			holder.item23CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item23);
			holder.item24CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item24);
			holder.item25CheckBox =  (CheckBox)convertView.findViewById(R.id.phy_item25);

			//get buttons
			holder.saveButton = (TextView) convertView.findViewById(R.id.saveBtn);
			holder.cancelButton = (TextView) convertView.findViewById(R.id.cacelBtn);

			//事件
			holder.item1CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// All 25 checkbox listeners follow this pattern: white text and flag 1 when
					// checked, and the rb_font_color_selector2 color and flag 0 when cleared. The
					// save handler reads the flags, not the checkboxes, so a box only counts after
					// its listener has run.
					if (isChecked) {
						holder.item1CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item1Selected=1;
					} else {
						holder.item1CheckBox.setTextColor(
								context.getResources().getColor(R.color.rb_font_color_selector2));
						item1Selected=0;
					}

				}
			});

			holder.item2CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item2CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item2Selected=1;
					} else {
						holder.item2CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item2Selected=0;
					}

				}
			});

			// Item 3's flag is kept like the others, but the save handler's packing expression
			// never reads it.
			holder.item3CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item3CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item3Selected=1;
					} else {
						holder.item3CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item3Selected=0;
					}

				}
			});

			holder.item4CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item4CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item4Selected=1;
					} else {
						holder.item4CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item4Selected=0;
					}

				}
			});

			holder.item5CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item5CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item5Selected=1;
					} else {
						holder.item5CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item5Selected=0;
					}

				}
			});

			holder.item6CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item6CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item6Selected=1;
					} else {
						holder.item6CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item6Selected=0;
					}

				}
			});


			holder.item7CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item7CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item7Selected=1;
					} else {
						holder.item7CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item7Selected=0;
					}

				}
			});

			holder.item8CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item8CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item8Selected=1;
					} else {
						holder.item8CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item8Selected=0;
					}

				}
			});

			holder.item9CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item9CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item9Selected=1;
					} else {
						holder.item9CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item9Selected=0;
					}

				}
			});

			holder.item10CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item10CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item10Selected=1;
					} else {
						holder.item10CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item10Selected=0;
					}

				}
			});

			holder.item11CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item11CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item11Selected=1;
					} else {
						holder.item11CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item11Selected=0;
					}

				}
			});

			holder.item12CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item12CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item12Selected=1;
					} else {
						holder.item12CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item12Selected=0;
					}

				}
			});

			holder.item13CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item13CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item13Selected=1;
					} else {
						holder.item13CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item13Selected=0;
					}

				}
			});

			holder.item14CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item14CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item14Selected=1;
					} else {
						holder.item14CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item14Selected=0;
					}

				}
			});

			holder.item15CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item15CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item15Selected=1;
					} else {
						holder.item15CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item15Selected=0;
					}

				}
			});

			// Items 16 to 25 follow the same pattern. Their saved offsets are not in numeric
			// order: 16 at 5, 17 at 3, 18 at 4, 19 at 21, 21 at 17 and 25 at 14.
			holder.item16CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item16CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item16Selected=1;
					} else {
						holder.item16CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item16Selected=0;
					}

				}
			});


			holder.item17CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item17CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item17Selected=1;
					} else {
						holder.item17CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item17Selected=0;
					}

				}
			});

			holder.item18CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item18CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item18Selected=1;
					} else {
						holder.item18CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item18Selected=0;
					}

				}
			});

			holder.item19CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item19CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item19Selected=1;
					} else {
						holder.item19CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item19Selected=0;
					}

				}
			});

			holder.item20CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item20CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item20Selected=1;
					} else {
						holder.item20CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item20Selected=0;
					}

				}
			});

			holder.item21CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item21CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item21Selected=1;
					} else {
						holder.item21CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item21Selected=0;
					}

				}
			});

			holder.item22CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item22CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item22Selected=1;
					} else {
						holder.item22CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item22Selected=0;
					}

				}
			});

			holder.item23CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item23CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item23Selected=1;
					} else {
						holder.item23CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item23Selected=0;
					}

				}
			});

			holder.item24CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item24CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item24Selected=1;
					} else {
						holder.item24CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item24Selected=0;
					}

				}
			});

			holder.item25CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						holder.item25CheckBox.setTextColor(context.getResources().getColor(R.color.white));
						item25Selected=1;
					} else {
						holder.item25CheckBox.setTextColor(context.getResources().getColor(R.color.rb_font_color_selector2));
						item25Selected=0;
					}

				}
			});


			// Handles the save text view: packs the current flags into symptomBits, saves them
			// through RecordInfoSaver, then updates ReminderManager when the dates match.
			holder.saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dayRecords.isEmpty()) {
						return;
					}
					// items 3, 4 and 14 are not part of the stored bit set
					symptomBits = item1Selected << 13 | item2Selected << 9 |item5Selected << 25 | item6Selected << 26| item7Selected << 27 |
							item8Selected << 28 | item9Selected << 29 |	item10Selected << 23 | item11Selected << 7 | item12Selected << 16 | item13Selected << 24 |
							item15Selected << 0| item19Selected << 21| item20Selected << 22| item21Selected << 17 |item16Selected << 5| item17Selected << 3|item18Selected << 4 |
							item22Selected << 18 | item23Selected << 19|item24Selected << 20 | item25Selected << 14 ;
					// By now symptomBits holds the packed flags. For example, with only item1 and
					// item15 checked it is 1<<13 | 1<<0 = 8192 + 1 = 8193. The shifts are done in
					// int arithmetic, and the largest offset is 29, so the value stays positive
					// when widened to the long field.
					recordsToSave = new ArrayList<SymptomRecord>();

					SymptomRecord r = new SymptomRecord();
					// Only the first day record is used. When dayRecords is empty there is no
					// date to save under, so the handler returns above without saving.
					r.setDateRecord(dayRecords.get(0).getDateRecord());
					// The long is narrowed back to int for SymptomRecord. Every offset is below
					// 31, so no packed bit is lost and the sign stays positive.
					r.setSymptomInfo((int)symptomBits);
					recordsToSave.add(r);
					// The dialog listener is handed to the saver along with the single record. The
					// adapter itself never calls listener.save.
					RecordInfoSaver saver = new RecordInfoSaver(context, recordsToSave, listener);
					saver.saveRecordInfo();
					// getResult runs after symptomBits was reassigned, so the labels passed on are
					// the ones just saved. The reminder is only updated when dateRecord equals the
					// string DateUtils2.getSimpleDate returns.
					if(DateUtils2.getSimpleDate().equals(dateRecord)){
						ReminderManager.getInstance(context).markAbnormal(getResult());
					}
				}
			});

			holder.cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener may be null, so cancel is guarded here. The save path passes it
					// to RecordInfoSaver without checking it.
					if (listener != null) {
						listener.cancel();
					}
				}
			});

			// Storing the holder as the tag lets a recycled view skip the findViewById lookups and
			// the listener setup.
			convertView.setTag(holder);
		} else {
			holder = (SymptomAdapter.ViewHolder) convertView.getTag();
		}


		// Runs for both new and recycled views, after any listeners were attached, so pre-checking
		// a box also updates its selection flag.
		applyCheckedStates();

		return convertView;
	}

	/**
	 * The dialog's cancel button calls cancel. The same instance is passed to RecordInfoSaver on
	 * each save click.
	 */
	public interface DialogActionListener {
		void save();

		void cancel();
	}



	/**
	 * Caches the 25 checkboxes and two buttons of one inflated dialog, found once and kept as that
	 * view's tag. Items 3, 4 and 14 are wired like the rest, but none of the offset lists includes
	 * them.
	 */
	static class ViewHolder {
		private CheckBox item1CheckBox;
		private CheckBox item2CheckBox;
		private CheckBox item3CheckBox;
		private CheckBox item4CheckBox;
		private CheckBox item5CheckBox;
		private CheckBox item6CheckBox;
		private CheckBox item7CheckBox;
		private CheckBox item8CheckBox;
		private CheckBox item9CheckBox;
		private CheckBox item10CheckBox;
		private CheckBox item11CheckBox;
		private CheckBox item12CheckBox;
		private CheckBox item13CheckBox;
		private CheckBox item14CheckBox;
		private CheckBox item15CheckBox;
		private CheckBox item16CheckBox;
		private CheckBox item17CheckBox;
		private CheckBox item18CheckBox;
		private CheckBox item19CheckBox;
		private CheckBox item20CheckBox;
		private CheckBox item21CheckBox;
		private CheckBox item22CheckBox;
		private CheckBox item23CheckBox;
		private CheckBox item24CheckBox;
		private CheckBox item25CheckBox;

		/**
		 * Plain TextViews that act as the save and cancel buttons through their click listeners.
		 */
		private TextView saveButton;
		private TextView cancelButton;
	}
}
