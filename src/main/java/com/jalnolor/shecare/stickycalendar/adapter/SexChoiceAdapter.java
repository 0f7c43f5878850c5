/*
 * Lists CalendarChoice entries as title rows with a state icon. The ca_re_more_sex layout is
 * inflated once per row, and its views are cached in a holder kept as the view tag. The icon shows
 * the filled state only when getChoose equals exactly 1; every other value, such as 0 or 2, shows
 * the empty one.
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

public class SexChoiceAdapter extends BaseAdapter {

	private List<CalendarChoice> items;
	private Context context;
	/**
	 * Replaced on each getView call, so it refers to the last row bound.
	 */
	private SexChoiceHolder holder;

	public SexChoiceAdapter(Context context, List<CalendarChoice> items) {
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
		holder = new SexChoiceHolder();
		LayoutInflater inflater = LayoutInflater.from(context);
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.ca_re_more_sex, null);
			// The layout reuses the ovulation view ids for its title and state icon.
			holder.titleView = (TextView) convertView.findViewById(R.id.ca_re_ovulation_title);
			holder.chooseIcon = (ImageView) convertView.findViewById(R.id.ca_re_ovulation_choose);
			convertView.setTag(holder);
		} else {
			holder = (SexChoiceHolder) convertView.getTag();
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
	 * An inner, non-static class, so each holder keeps a reference to its adapter.
	 */
	public class SexChoiceHolder {
		private TextView titleView;
		private ImageView chooseIcon;
	}
}
