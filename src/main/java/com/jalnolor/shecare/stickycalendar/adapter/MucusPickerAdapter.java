/*
 * Shows a mucus picker built from three button groups for status, flow and colour, and stores each
 * tap as an integer in both currentRecord and the adapter's own fields. When a row view is first
 * inflated, getView attaches the group listeners and calls updateSelection, which unpacks
 * mucusInfo into three 3-bit fields and checks the matching buttons; reused views skip both steps.
 * updateSelection reaches the groups through the holder field, which getView sets on every call.
 */
package com.jalnolor.shecare.stickycalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.stickycalendar.fragment.widget.GroupButtonView;
import com.jalnolor.shecare.stickycalendar.http.util.MucusRecord;

import java.util.ArrayList;
import java.util.List;

public class MucusPickerAdapter extends BaseAdapter {

	private Context                                 context;
	private List<String>                            items;
	private int                                     mucusInfo;
	private int                                     status;
	private int                                     flow;
	private int                                     color;
	private List<MucusRecord>                       records       = new ArrayList<MucusRecord>();
	private MucusPickerAdapter.MucusPickerViewHolder holder;
	private MucusRecord                             currentRecord = new MucusRecord();

	public MucusPickerAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	// extracts `bit` bits of num, starting at bit position `index`
	private int splitBytes(int num, int bit, int index) {
		// The shift happens before the mask because >> binds tighter than &, and the mask is 2^bit
		// - 1, so bit 3 gives 7; for num 166 and index 4, 166 >> 4 = 10 and 10 & 7 = 2.
		return num >> index & (int) (Math.pow(2.0, bit) - 1.0);
	}

	private void updateSelection() {
		// A zero mucusInfo means there is nothing to restore, so no group is touched.
		if (this.mucusInfo != 0) {
			// Status sits in bits 1–3, flow in bits 4–6 and colour in bits 7–9; for example, 166
			// decodes to status 3, flow 2 and colour 1.
			this.status      = splitBytes(mucusInfo, 3, 1);
			this.flow        = splitBytes(mucusInfo, 3, 4);
			this.color       = splitBytes(mucusInfo, 3, 7);

			// Stored values are 1-based while setChecked takes a 0-based button index; status and
			// flow accept 1–4 and colour accepts 1–3, and any other value leaves that group
			// unchanged.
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

		holder = new MucusPickerViewHolder();
		LayoutInflater inflater = LayoutInflater.from(context);

		if (null == convertView) {
			convertView = inflater.inflate(R.layout.mus_described, null);
			holder.statusGroup = (GroupButtonView)convertView.findViewById(R.id.mus_item1);
			holder.flowGroup = (GroupButtonView)convertView.findViewById(R.id.mus_item2);
			holder.colorGroup = (GroupButtonView)convertView.findViewById(R.id.mus_item3);
			holder.saveImage = (ImageView) convertView.findViewById(R.id.header_view_save);


			holder.statusGroup.setEvent(new GroupButtonView.OnButtonClickListener() {
				@Override public void click(String data) {
					// Integer.parseInt throws NumberFormatException if the group reports
					// non-numeric data, and then neither field is updated.
					currentRecord.setMucusStatus(Integer.parseInt(data));
					MucusPickerAdapter.this.status = Integer.parseInt(data);
				}
			});
			holder.flowGroup.setEvent(new GroupButtonView.OnButtonClickListener() {
				@Override public void click(String data) {

					currentRecord.setMucusFlow(Integer.parseInt(data));
					MucusPickerAdapter.this.flow = Integer.parseInt(data);
				}
			});
			holder.colorGroup.setEvent(new GroupButtonView.OnButtonClickListener() {
				@Override public void click(String data) {
					currentRecord.setMucusColor(Integer.parseInt(data));
					MucusPickerAdapter.this.color = Integer.parseInt(data);
				}
			});

			// Called after the holder's groups are assigned, because updateSelection reaches them
			// through the holder field.
			updateSelection();
			convertView.setTag(holder);
		} else {
			holder = (MucusPickerViewHolder)convertView.getTag();
		}

		return convertView;
	}

	static class MucusPickerViewHolder {
		private ImageView saveImage;
		private GroupButtonView statusGroup;
		private GroupButtonView flowGroup;
		private GroupButtonView colorGroup;

	}

}
