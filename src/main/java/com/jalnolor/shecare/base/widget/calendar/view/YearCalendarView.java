package com.jalnolor.shecare.base.widget.calendar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.widget.calendar.model.YearData;

import date.DateUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Lists years from top to bottom, each as a title and a grid of its months.
 */
public class YearCalendarView extends FrameLayout {

    private RecyclerView recyclerView;
    private CalendarAdapter adapter;
    private ArrayList<YearData> yearList;
    private ExtMonthView.CalendarEventListener listener;

    public YearCalendarView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public YearCalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YearCalendarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_calendar_year_view, this, true);
        recyclerView = findViewById(R.id.recycler_view_calendar);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }
    }

    /**
     * Keeps the years and the listener; initData puts them on screen.
     */
    public void setCalendarParams(ArrayList<YearData> yearList, ExtMonthView.CalendarEventListener listener) {
        this.yearList = yearList;
        this.listener = listener;
    }

    /**
     * Binds the years given to setCalendarParams. Does nothing before that call.
     */
    public void initData() {
        if (yearList == null || recyclerView == null) {
            return;
        }
        adapter = new CalendarAdapter(yearList, listener);
        recyclerView.setAdapter(adapter);
    }

    public void moveToToday() {
        moveToToday(null);
    }

    /**
     * Scrolls to the year of the day ("yyyy-MM-dd"; null or empty is today). Falls back to the last
     * year when the list does not hold it.
     */
    public void moveToToday(String date) {
        if (yearList == null || yearList.isEmpty() || recyclerView == null
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            calendar.setTime(new Date(DateUtils2.getDateToSencond(date) * 1000L));
        }
        int year = calendar.get(Calendar.YEAR);
        int position = yearList.size() - 1;
        for (int index = 0; index < yearList.size(); index++) {
            if (yearList.get(index) != null && yearList.get(index).getYear() == year) {
                position = index;
                break;
            }
        }
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.ViewHolder> {

        private ArrayList<YearData> dataList = new ArrayList<>();
        private ExtMonthView.CalendarEventListener listener;

        public CalendarAdapter(ArrayList<YearData> data, @Nullable ExtMonthView.CalendarEventListener listener) {
            dataList.addAll(data);
            this.listener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item layout's root is a GridCalendarView holding the year title.
            GridCalendarView gridView = (GridCalendarView) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_calendar_grid_view, parent, false);
            return new ViewHolder(gridView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            YearData yearData = dataList.get(holder.getAdapterPosition());
            if (holder.yearTitle != null) {
                holder.yearTitle.setText(String.valueOf(yearData.getYear()));
            }
            holder.gridView.setCalendarParams(yearData.getDatas(), listener);
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final GridCalendarView gridView;
            private final TextView yearTitle;

            public ViewHolder(GridCalendarView gridView) {
                super(gridView);
                this.gridView = gridView;
                this.yearTitle = gridView.findViewById(R.id.yearTv);
            }
        }
    }
}
