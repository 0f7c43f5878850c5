/*
 * Supplies rows for a list of SymptomItem entries. Each row inflates one symptom layout and caches
 * its title and four item text views in a holder kept as the view tag. getCount, getItem and
 * getItemId all read the item list by position.
 */
package com.jalnolor.shecare.stickycalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolor.shecare.R;

import java.util.List;

import model.SymptomItem;

public class PhysicalSymptomsAdapter extends BaseAdapter {

	private List<SymptomItem> items;
	private Context context;
	/**
	 * Reassigned on every getView call, so it refers only to the last row handled.
	 */
	private PhysicalSymptomsHolder holder;

	public PhysicalSymptomsAdapter(Context context, List<SymptomItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new PhysicalSymptomsHolder();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// already stored in their tag.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.ca_re_physical_symptoms_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.physical_symptoms_title);
			holder.item1Text = (TextView) convertView.findViewById(R.id.physical_symptoms_item1);
			holder.item2Text = (TextView) convertView.findViewById(R.id.physical_symptoms_item2);
			holder.item3Text = (TextView) convertView.findViewById(R.id.physical_symptoms_item3);
			holder.item4Text = (TextView) convertView.findViewById(R.id.physical_symptoms_item4);
			convertView.setTag(holder);
		} else {
			holder = (PhysicalSymptomsHolder) convertView.getTag();
		}
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	static class PhysicalSymptomsHolder {
		private TextView titleText;
		private TextView item1Text;
		private TextView item2Text;
		private TextView item3Text;
		private TextView item4Text;
	}

}
