package com.jalnolor.shecare.home.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnolor.shecare.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import calendar.DayState;

/**
 * Six weeks of one month for the calendar grid, Sunday first: the month is the given date moved
 * by jumpMonth months and jumpYear years. Days of the neighbouring months are greyed.
 */
public class CalendarAdapter extends BaseAdapter {
    private static final int CELLS = 42;

    private Context context;
    private Resources res;
    private List<DayState> dayStates;
    private int showYear;
    private int showMonth;
    /** Day of month in each cell, and whether the cell belongs to the shown month. */
    private int[] dayNumbers = new int[CELLS];
    private String[] dates = new String[CELLS];
    private boolean[] inMonth = new boolean[CELLS];
    private String today;
    private int selectedPosition = -1;

    public CalendarAdapter(Context context, Resources res, int jumpMonth, int jumpYear, int year, int month, int day, List<DayState> dayStates) {
        this.context = context;
        this.res = res;
        this.dayStates = dayStates;
        Calendar now = Calendar.getInstance();
        today = formatDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year + jumpYear, month - 1, 1);
        calendar.add(Calendar.MONTH, jumpMonth);
        showYear = calendar.get(Calendar.YEAR);
        showMonth = calendar.get(Calendar.MONTH) + 1;
        // Back to the Sunday on or before the 1st.
        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        for (int i = 0; i < CELLS; i++) {
            int cellYear = calendar.get(Calendar.YEAR);
            int cellMonth = calendar.get(Calendar.MONTH) + 1;
            dayNumbers[i] = calendar.get(Calendar.DAY_OF_MONTH);
            dates[i] = formatDate(cellYear, cellMonth, dayNumbers[i]);
            inMonth[i] = cellMonth == showMonth;
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private static String formatDate(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    public String getShowMonth() {
        return String.valueOf(showMonth);
    }

    /**
     * Lunar month in which the shown month's 15th falls.
     */
    public String getShowMonthChina() {
        return LunarCalendar.lunarMonth(showYear, showMonth, 15);
    }

    /**
     * The cell's date as "yyyy-MM-dd".
     */
    public String getDate(int position) {
        return dates[position];
    }

    public boolean isInShowMonth(int position) {
        return inMonth[position];
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CELLS;
    }

    @Override
    public Object getItem(int position) {
        return dates[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private DayState findState(String date) {
        if (dayStates != null) {
            for (DayState dayState : dayStates) {
                if (date.equals(dayState.getDay())) {
                    return dayState;
                }
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
        String lunar = LunarCalendar.lunarDay(Integer.parseInt(dates[position].substring(0, 4)),
                Integer.parseInt(dates[position].substring(5, 7)), dayNumbers[position]);
        textView.setText(Locale.getDefault().getLanguage().equals("zh") ? dayNumbers[position] + "\n" + lunar : String.valueOf(dayNumbers[position]));
        textView.setTextColor(res.getColor(inMonth[position] ? R.color.text_black : R.color.light_gray));
        DayState dayState = findState(dates[position]);
        int background = R.color.transparent;
        if (dayState != null && dayState.getState() != null) {
            if (dayState.getState().equals(res.getString(R.string.menstruation))) {
                background = R.color.circle_bg_pink;
            } else if (dayState.getState().equals(res.getString(R.string.ovulation_day))) {
                background = R.color.circle_bg_yellow;
            } else if (dayState.getState().equals(res.getString(R.string.dangerous))) {
                background = R.color.circle_bg_green;
            }
        }
        if (position == selectedPosition || (selectedPosition < 0 && today.equals(dates[position]))) {
            background = R.color.lpq_color;
        }
        convertView.setBackgroundColor(res.getColor(background));
        return convertView;
    }
}
