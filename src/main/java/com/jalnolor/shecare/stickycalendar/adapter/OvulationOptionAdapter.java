/*
 * Shows a list of CalendarChoice options, each row with an image, a title and a state icon chosen
 * from the choice's getChoose value. Each row is inflated once, and its views are cached in a
 * holder stored as the view tag.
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
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;

import java.util.List;

import choice.CalendarChoice;

public class OvulationOptionAdapter extends BaseAdapter {

	private List<CalendarChoice> items;
	private Context context;
	private int selectedIndex = -1;
	/**
	 * Refers only to the row bound in the latest getView call, since every call replaces it.
	 */
	private OvulationOptionHolder holder;
	private View headerView;
	private List<CalendarDayRecord> utilItems;

	public OvulationOptionAdapter(Context context, List<CalendarChoice> items, List<CalendarDayRecord> utilItems) {
		this.context = context;
		this.items = items;
		this.utilItems = utilItems;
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
		// A new holder is built on each call, but it is dropped when convertView is reused and the
		// tagged holder is read back.
		holder = new OvulationOptionHolder();
		LayoutInflater inflater = LayoutInflater.from(context);
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.ca_re_more_ovulation, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.ca_re_ovulation_title);
			holder.imageView = (ImageView) convertView.findViewById(R.id.ca_re_ovulation_img);
			holder.chooseIcon = (ImageView) convertView.findViewById(R.id.ca_re_ovulation_choose);
			convertView.setTag(holder);
		} else {
			holder = (OvulationOptionHolder) convertView.getTag();
		}
		holder.imageView.setImageResource(items.get(position).getImg());
		holder.titleView.setText(items.get(position).getTitle());
		// Values above 1 use the red pair and the rest use the green one; odd values pick the
		// filled icon and even values the empty one. For example, 3 gives red_ovulation_state, 2
		// and 0 give red_ovulation_state_no, and 1 gives green_ovulation_state.
		if (items.get(position).getChoose() > 1) {
			if (items.get(position).getChoose() % 2 != 0)
				holder.chooseIcon.setImageResource(R.drawable.red_ovulation_state);
			else
				holder.chooseIcon.setImageResource(R.drawable.red_ovulation_state_no);
		} else {
			if (items.get(position).getChoose() % 2 != 0)
				holder.chooseIcon.setImageResource(R.drawable.green_ovulation_state);
			else
				holder.chooseIcon.setImageResource(R.drawable.red_ovulation_state_no);
		}
		return convertView;
	}

	public class OvulationOptionHolder {
		private ImageView imageView;
		private TextView titleView;
		private ImageView chooseIcon;
	}
}
