/*
 * Binds a list of UserTemperatureInfo readings to rows that show measure time, temperature with
 * unit and a BBT state icon. getView inflates or recycles a row, stores its holder in the shared
 * holder field, then calls bindTemperature, which reads that field; the holder must therefore be
 * set before binding. The temperature is formatted to two decimals with a fixed '.' separator. Bit
 * 3 of the record's type, together with the session's temperature-type preference, decides whether
 * the text is shown as formatted or passed through a TemperatureUtils conversion.
 */
package com.jalnolor.shecare.stickycalendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DateTimeUtils;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.swipemenulistview.SwipeMenuListView;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

public class TemperatureListAdapter2 extends BaseAdapter implements View.OnClickListener {

	private List<UserTemperatureInfo> items;
	private Context context;
	private Activity activity;
	/**
	 * Set by getView just before bindTemperature, which writes into whichever holder this points
	 * to.
	 */
	private TemperatureHolder holder;
	private SwipeMenuListView listView;
	private int lastPosition = -1;
	/**
	 * The pattern "#.00" always gives two decimals and drops a zero integer part: 36.5 formats as
	 * "36.50" and 0.5 as ".50".
	 */
	private DecimalFormat tempFormat = new DecimalFormat("#.00");

	public TemperatureListAdapter2(Context context, List<UserTemperatureInfo> items, Activity activity, SwipeMenuListView listView) {
		this.context = context;
		this.items = items;
		this.activity = activity;
		this.listView = listView;
	}

	// Reads bitCount bits of value starting at bit startIndex
	private int extractBits(int value, int bitCount, int startIndex) {
		// 2^bitCount - 1 gives a mask of that many low bits. bitCount 1 gives 1, so extractBits(8,
		// 1, 3) is (8 >> 3) & 1 = 1.
		int mask = (int) (Math.pow(2.0, bitCount) - 1.0);
		return (value >> startIndex) & mask;
	}

	private void bindTemperature(int position) {
		holder.timeView.setText(DateTimeUtils.showTime(context, items.get(position).getMeasureTime()));

		// Forcing '.' as the decimal separator keeps the output as "36.50" even in locales whose
		// default symbols would write "36,50".
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator('.');
		tempFormat.setDecimalFormatSymbols(dfs);

		String tempStr = tempFormat.format(items.get(position).getTemperature()) + "";

		if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
			// Under preference 1, a clear bit 3 shows the formatted value and a set bit goes
			// through convertTempStr. Any other preference swaps this, using getTempStr when the
			// bit is clear. The mask of 1 leaves only 0 or 1, so one branch always runs.
			if (extractBits(items.get(position).getType(), 1, 3) == 0) {
				holder.temperatureView.setText(tempStr + TemperatureUtils.getTempUnit());
			} else if (extractBits(items.get(position).getType(), 1, 3) == 1) {
				holder.temperatureView.setText(TemperatureUtils.convertTempStr(tempStr) + TemperatureUtils.getTempUnit());
			}
		} else {
			if (extractBits(items.get(position).getType(), 1, 3) == 0) {
				holder.temperatureView.setText(TemperatureUtils.getTempStr(tempStr) + TemperatureUtils.getTempUnit());
			} else if (extractBits(items.get(position).getType(), 1, 3) == 1) {
				holder.temperatureView.setText(tempStr + TemperatureUtils.getTempUnit());
			}
		}
		// getIsBBT equal to 1 shows the filled state icon; any other value shows the empty one.
		if (items.get(position).getIsBBT() == 1) {
			holder.bbtIcon.setImageResource(R.drawable.red_ovulation_state);
		} else {
			holder.bbtIcon.setImageResource(R.drawable.red_ovulation_state_no);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the record at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a newly inflated row gets a new holder; a recycled row's holder comes from its tag.
		if (null == convertView) {
			holder = new TemperatureHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.temperature_adapter, null);
			holder.timeView = (TextView) convertView.findViewById(R.id.time_text);
			holder.temperatureView = (TextView) convertView.findViewById(R.id.temperature_text);
			holder.bbtIcon = (ImageView) convertView.findViewById(R.id.bbt_choose);
			convertView.setTag(holder);
		} else {
			holder = (TemperatureHolder) convertView.getTag();
		}
		bindTemperature(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * A static nested class, so a holder holds no reference to the adapter.
	 */
	private static class TemperatureHolder {
		TextView timeView;
		ImageView bbtIcon;
		TextView temperatureView;
	}

}
