/*
 * Renders CalendarChoice entries as rows with a title and a state icon from the ca_re_more_sex
 * layout, reusing inflated rows through a holder kept in the view tag. A choice with getChoose
 * equal to 1 gets the filled icon; 0, 2 or any other value gets the empty one.
 */
package com.jalnolor.shecare.stickycalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolor.shecare.R;

import java.util.List;

import choice.CalendarChoice;

public class SexOptionAdapter extends BaseAdapter {

	private List<CalendarChoice> items;
	private Context context;
	/**
	 * Overwritten by every getView call and refers only to the row most recently bound.
	 */
	private SexOptionHolder holder;

	public SexOptionAdapter(Context context, List<CalendarChoice> items) {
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
		holder = new SexOptionHolder();
		LayoutInflater inflater = LayoutInflater.from(context);
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.ca_re_more_sex, null);
			// The title and icon are found through the ovulation ids that this layout reuses.
			holder.titleView = (TextView) convertView.findViewById(R.id.ca_re_ovulation_title);
			holder.chooseIcon = (ImageView) convertView.findViewById(R.id.ca_re_ovulation_choose);
			convertView.setTag(holder);
		} else {
			holder = (SexOptionHolder) convertView.getTag();
		}
		holder.titleView.setText(items.get(position).getTitle());
		if (items.get(position).getChoose() == 1) {
			holder.chooseIcon.setImageResource(R.drawable.red_ovulation_state);
		} else {
			holder.chooseIcon.setImageResource(R.drawable.red_ovulation_state_no);
		}
		return convertView;
	}

	/**
	 * Being a non-static inner class, each holder carries a reference to the adapter instance.
	 */
	public class SexOptionHolder {
		private TextView titleView;
		private ImageView chooseIcon;
	}

}
