package com.jalnolor.shecare.base.widget.calendar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.widget.calendar.model.MonthInfo;

import date.DateUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Scrolls vertically through the months of the period records, one MonthView per month under a
 * shared weekday header. Taps change the bleeding states inside the MonthInfo list; saveData()
 * (or the save button) hands that list to the CalendarParamsCallback.
 */
public class VerCalendarView extends LinearLayout {

    private RecyclerView recyclerView;
    private DayOfWeekView dayOfWeekView;
    private View saveView;
    private CalendarAdapter adapter;
    private CalendarParamsCallback callback;
    private MonthView.OnDayClickListener dayClickListener;
    /**
     * Date shown first once data is set, as "yyyy-MM-dd"; empty means today.
     */
    private String defaultDate;

    public VerCalendarView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VerCalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VerCalendarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_calendar_view, this, true);
        recyclerView = findViewById(R.id.recycler_view_calendar);
        dayOfWeekView = findViewById(R.id.header_day_of_week);
        saveView = findViewById(R.id.saveBtn);
        if (dayOfWeekView != null) {
            dayOfWeekView.setParams(Calendar.SUNDAY);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new CalendarAdapter();
        recyclerView.setAdapter(adapter);
        if (saveView != null) {
            saveView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveData();
                }
            });
        }
    }

    /**
     * Shows or hides the built-in save button. Screens that save through their own button hide it
     * and call saveData().
     */
    public void showSave(boolean show) {
        if (saveView != null) {
            saveView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * @param date "yyyy-MM-dd"; null or empty means today
     */
    public void setDefaultDate(String date) {
        this.defaultDate = date;
        if (adapter.getItemCount() > 0) {
            scrollToDate(date);
        }
    }

    /**
     * Applies to the months already shown and to those bound later.
     */
    public void setOnDayClickListener(MonthView.OnDayClickListener listener) {
        this.dayClickListener = listener;
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the months and scrolls to the default date. The callback receives the edited list on
     * saveData().
     */
    public void setCalendarParams(ArrayList<MonthInfo> monthInfoList, CalendarParamsCallback callback) {
        this.callback = callback;
        adapter.setData(monthInfoList);
        scrollToDate(defaultDate);
    }

    /**
     * Replaces the months (e.g. after a reload) and keeps the callback and the scroll position.
     */
    public void setCalendarParams(ArrayList<MonthInfo> monthInfoList) {
        adapter.setData(monthInfoList);
    }

    public ArrayList<MonthInfo> getData() {
        return adapter.getData();
    }

    /**
     * Hands the months with their edited states to the callback. Nothing happens before
     * setCalendarParams(list, callback).
     */
    public void saveData() {
        if (callback != null) {
            callback.save(adapter.getData());
        }
    }

    public void moveToToday() {
        scrollToDate(null);
    }

    private void scrollToDate(String date) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            calendar.setTime(new Date(DateUtils2.getDateToSencond(date) * 1000L));
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        ArrayList<MonthInfo> data = adapter.getData();
        // Falls back to the last month when no month matches.
        int position = data.size() - 1;
        for (int i = 0; i < data.size(); i++) {
            MonthInfo monthInfo = data.get(i);
            if (monthInfo != null && monthInfo.getYear() == year && monthInfo.getMonth() == month) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * A tap changes states in the neighbouring months too (a period can run over a month's end),
     * so those are redrawn once the tapped month has finished its update.
     */
    private void onMonthRefreshed(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (position > 0) {
            adapter.notifyItemChanged(position - 1);
        }
        if (position < adapter.getItemCount() - 1) {
            adapter.notifyItemChanged(position + 1);
        }
    }

    public interface CalendarParamsCallback {
        /**
         * @param monthInfoList all months with the states set by the user
         */
        void save(ArrayList<MonthInfo> monthInfoList);
    }

    /**
     * Month of the vertical list: reports the end of each state update, so the neighbours redraw.
     */
    public static class VerMonthView extends MonthView {
        private Runnable refreshListener;

        public VerMonthView(Context context) {
            super(context);
        }

        public VerMonthView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        void setRefreshListener(Runnable refreshListener) {
            this.refreshListener = refreshListener;
        }

        @Override
        protected void refreshView() {
            super.refreshView();
            if (refreshListener != null) {
                refreshListener.run();
            }
        }
    }

    private class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.ViewHolder> {

        private final ArrayList<MonthInfo> dataList = new ArrayList<>();

        void setData(ArrayList<MonthInfo> list) {
            dataList.clear();
            if (list != null) {
                dataList.addAll(list);
            }
            notifyDataSetChanged();
        }

        ArrayList<MonthInfo> getData() {
            return dataList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            VerMonthView monthView = new VerMonthView(parent.getContext());
            monthView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(monthView);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            MonthInfo preMonthInfo = position > 0 ? dataList.get(position - 1) : null;
            MonthInfo nextMonthInfo = position < dataList.size() - 1 ? dataList.get(position + 1) : null;
            holder.monthView.setMonthParams(preMonthInfo, dataList.get(position), nextMonthInfo, dataList);
            holder.monthView.setOnDayClickListener(dayClickListener);
            holder.monthView.setRefreshListener(new Runnable() {
                @Override
                public void run() {
                    onMonthRefreshed(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final VerMonthView monthView;

            ViewHolder(VerMonthView monthView) {
                super(monthView);
                this.monthView = monthView;
            }
        }
    }
}
