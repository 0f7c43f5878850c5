/*
 * Shows the mucus record panel for the first day in dateRecords, restores its stored selection
 * from the database and saves a new one. Every getView binds or reuses the holder, sets the save
 * and cancel listeners again, then calls updateSelection. updateSelection reloads that day's
 * record for the current user and checks the buttons that match its packed mucus info. Save reads
 * all three groups, packs them into mucusInfo, passes the accumulated records to MucusRecordSaver
 * and posts the record on EventBus; cancel posts an empty MucusRecord and notifies the listener.
 */
package com.jalnolor.shecare.stickycalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.fragment.widget.GroupButtonView;
import com.jalnolor.shecare.stickycalendar.http.MucusRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.jalnolor.shecare.stickycalendar.http.util.MucusRecord;

import app.db.RecordDao2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MucusRecordAdapter extends BaseAdapter {

	private Context                              context;
	private List<String>                         items;
	private List<CalendarDayRecord>              dateRecords;
	private int                                  mucusInfo;
	private int                                  status;
	private int                                  flow;
	private int                                  color;
	private List<MucusRecord>                    records       = new ArrayList<MucusRecord>();
	private OnMucusActionListener                listener;
	private MucusRecordAdapter.MucusViewHolder   holder;
	private MucusRecord                          currentRecord = new MucusRecord();
	private UserRecordData                       recordData    = new UserRecordData();
	/**
	 * Static, so each new adapter replaces the DAO reference shared by all instances.
	 */
	private static RecordDao2 dbManager;


	public MucusRecordAdapter(Context context, List<String> items, List<CalendarDayRecord> dateRecords,
							  OnMucusActionListener listener) {
		this.context = context;
		this.items = items;
		this.dateRecords = dateRecords;
		this.listener = listener;

		// dateRecords must hold at least one entry, and only its first entry is used, here, in
		// updateSelection and when saving.
		this.mucusInfo = dateRecords.get(0).getMucusInfo();
		dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();

	}

	// extracts `bit` bits of num, starting at bit position `index`
	private int splitBytes(int num, int bit, int index) {
		// Computes (num >> index) & (2^bit - 1); for example, splitBytes(166, 3, 7) is 1 & 7 = 1.
		return num >> index & (int) (Math.pow(2.0, bit) - 1.0);
	}

	private void updateSelection() {
		// The stored record is fetched on every bind, so mucusInfo follows the database rather
		// than the constructor's value; a null result would throw at getMucusInfo.
		recordData = dbManager.getSelectedDayRecordData(
				UserInfoManager.getInstance().getUserName(),
				dateRecords.get(0).getDateRecord()
		);
	 	 mucusInfo = recordData.getMucusInfo();
		 if (this.mucusInfo != 0) {
			 // Uses the same layout as the save packing (status in bits 1–3, flow 4–6, colour
			 // 7–9); 1-based values map to 0-based button indexes, and values out of range leave
			 // the group unchanged.
			 this.status      = splitBytes(mucusInfo, 3, 1);
		 	 this.flow        = splitBytes(mucusInfo, 3, 4);
			 this.color       = splitBytes(mucusInfo, 3, 7);
			 if(status == 1) {
				 holder.statusGroup.setChecked(0);
			 }else if(status==2){
				 holder.statusGroup.setChecked(1);
			 }else if(status==3){
				 holder.statusGroup.setChecked(2);
			 }else if(status==4){
				 holder.statusGroup.setChecked(3);
			 }
			 if(flow == 1) {
				 holder.flowGroup.setChecked(0);
			 }else if(flow == 2) {
				 holder.flowGroup.setChecked(1);
			 }else if(flow == 3) {
				 holder.flowGroup.setChecked(2);
			 }else if(flow == 4) {
				 holder.flowGroup.setChecked(3);
			 }
			 if(color == 1) {
				 holder.colorGroup.setChecked(0);
			 }else if(color == 2) {
				 holder.colorGroup.setChecked(1);
			 }else if(color == 3) {
				 holder.colorGroup.setChecked(2);
			 }
		 }
	}

	@Override public int getCount() {
		return items.size();
	}

	@Override public Object getItem(int position) {
		return items.get(position);
	}

	@Override public long getItemId(int position) {
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {

		holder = new MucusViewHolder();
		LayoutInflater inflater = LayoutInflater.from(context);

		// Only a freshly inflated view looks up its child views; a reused view takes its holder
		// from the tag.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.mus_described, null);
			holder.statusGroup = (GroupButtonView)convertView.findViewById(R.id.mus_item1);
			holder.flowGroup = (GroupButtonView)convertView.findViewById(R.id.mus_item2);
			holder.colorGroup = (GroupButtonView)convertView.findViewById(R.id.mus_item3);
			holder.cancelButton = (TextView) convertView.findViewById(R.id.cacelBtn);
			holder.saveButton = (TextView) convertView.findViewById(R.id.saveBtn);

			convertView.setTag(holder);
		} else {
			holder = (MucusRecordAdapter.MucusViewHolder)convertView.getTag();
		}



		if (holder.saveButton != null) {
			holder.saveButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Each group's getData must be a numeric string, or parseInt throws and
					// nothing is saved or posted.
					String statusValue = holder.statusGroup.getData();
					currentRecord.setMucusStatus(Integer.parseInt(statusValue));
					MucusRecordAdapter.this.status = Integer.parseInt(statusValue);
					String flowValue = holder.flowGroup.getData();
					currentRecord.setMucusFlow(Integer.parseInt(flowValue));
					MucusRecordAdapter.this.flow = Integer.parseInt(flowValue);
					String colorValue = holder.colorGroup.getData();
					currentRecord.setMucusColor(Integer.parseInt(colorValue));
					MucusRecordAdapter.this.color = Integer.parseInt(colorValue);
					currentRecord.setDateRecord(dateRecords.get(0).getDateRecord());
					// The same currentRecord object is appended on every save click, so records
					// grows by one reference per click and every entry holds the latest values.
					records.add(currentRecord);
					// Packs the three values back into mucusInfo; for example, status 3, flow 2
					// and colour 1 give 6 | 32 | 128 = 166, which updateSelection decodes the same
					// way.
					MucusRecordAdapter.this.mucusInfo = (MucusRecordAdapter.this.status << 1)
							| (MucusRecordAdapter.this.flow << 4) | (MucusRecordAdapter.this.color << 7);
					currentRecord.setMucusStatus(MucusRecordAdapter.this.status);
					// The listener goes to MucusRecordSaver rather than being called here, and the
					// EventBus post happens after the save call returns.
					new MucusRecordSaver(context, records, null,listener).saveSelectedDayRecord();
					EventBus.getDefault().post(currentRecord);
				}
			});
		}

		if (holder.cancelButton != null) {
			holder.cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Subscribers receive an empty MucusRecord on cancel, and the listener is told
					// afterwards.
					EventBus.getDefault().post(new MucusRecord());
					if(listener != null){
						listener.cancel();
					}
				}
			});
		}
		// Runs on every bind, for reused views too, after the listeners are set.
		updateSelection();
		return convertView;
	}


	static class MucusViewHolder {
		private GroupButtonView statusGroup;
		private GroupButtonView flowGroup;
		private GroupButtonView colorGroup;
		private TextView        cancelButton;
		private TextView        saveButton;
	}


	 /**
	  * The adapter calls cancel from the cancel button and passes this listener to
	  * MucusRecordSaver when saving.
	  */
	 public interface OnMucusActionListener {
		 public void save();
		 public void cancel();
	 }


}
