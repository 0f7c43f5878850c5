package com.jalnolor.shecare.base.widget.calendar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import date.DateUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import reactive.RxConsumer;

/**
 * Pages horizontally through weeks one at a time under a shared weekday header. Each week is a
 * CalendarDate whose time is its Sunday, in seconds.
 */
public class WeekCalendarView extends FrameLayout {

    private RecyclerView recyclerView;
    private CalendarAdapter adapter;
    private ArrayList<CalendarDate> calendarList;
    private ExtMonthView.CalendarEventListener listener;
    private DayOfWeekView dayOfWeekView;

    public WeekCalendarView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public WeekCalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeekCalendarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_calendar_week_view, this, true);
        recyclerView = findViewById(R.id.recycler_view_calendar);
        dayOfWeekView = findViewById(R.id.header_day_of_week);
        if (dayOfWeekView != null) {
            dayOfWeekView.setParams(1);
        }
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Redraws the week that settled in view, so it shows the shared selection.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        View view = layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition());
                        if (view instanceof ExtWeekView) {
                            ((ExtWeekView) view).notifyDate();
                            view.invalidate();
                        }
                    }
                }
            });
        }
    }

    /**
     * Keeps the weeks and the listener; initData puts them on screen.
     */
    public void setCalendarParams(ArrayList<CalendarDate> weekList, ExtMonthView.CalendarEventListener listener) {
        this.calendarList = weekList;
        this.listener = listener;
    }

    /**
     * Binds the weeks given to setCalendarParams. Does nothing before that call.
     */
    public void initData() {
        if (calendarList == null || recyclerView == null) {
            return;
        }
        adapter = new CalendarAdapter(calendarList, listener);
        SnapHelper snapHelper = new PagerSnapHelper();
        recyclerView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    public void moveToToday() {
        moveToToday(null);
    }

    /**
     * Scrolls to the week holding the day ("yyyy-MM-dd"; null or empty is today) and selects that
     * day. Falls back to the last week when no week holds it.
     */
    public void moveToToday(final String date) {
        if (calendarList == null || calendarList.isEmpty() || recyclerView == null
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        long daySeconds = TextUtils.isEmpty(date) ? System.currentTimeMillis() / 1000L : DateUtils2.getDateToSencond(date);
        int position = calendarList.size() - 1;
        for (int index = 0; index < calendarList.size(); index++) {
            CalendarDate week = calendarList.get(index);
            if (week != null && daySeconds >= localDaySeconds(week.getTime(), 0) && daySeconds < localDaySeconds(week.getTime(), 7)) {
                position = index;
                break;
            }
        }
        final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int target = position;
        manager.scrollToPositionWithOffset(target, 0);
        // The click waits until the scroll has been laid out.
        Observable.timer(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Long>() {
                    @Override
                    public void accept(Long along) throws Exception {
                        View view = manager.findViewByPosition(target);
                        if (view instanceof ExtWeekView) {
                            ((ExtWeekView) view).mockClickToday(date);
                            view.invalidate();
                        }
                    }
                });
    }

    /**
     * Local midnight of the day holding the given seconds, moved by the given number of days. A
     * week's time steps by whole 86400 s, so across a daylight-saving change it is not midnight.
     */
    private static long localDaySeconds(long seconds, int days) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(seconds * 1000L);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, days);
        return day.getTimeInMillis() / 1000L;
    }

    public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.ViewHolder> {

        private ArrayList<CalendarDate> dataList = new ArrayList<>();
        private ExtMonthView.CalendarEventListener listener;

        public CalendarAdapter(ArrayList<CalendarDate> data, @Nullable ExtMonthView.CalendarEventListener listener) {
            dataList.addAll(data);
            this.listener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item layout's root is an ExtWeekView.
            ExtWeekView weekView = (ExtWeekView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_ext_week, parent, false);
            return new ViewHolder(weekView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int adapterPosition = holder.getAdapterPosition();
            CalendarDate preWeek = adapterPosition > 0 ? dataList.get(adapterPosition - 1) : null;
            CalendarDate nextWeek = adapterPosition + 1 < dataList.size() ? dataList.get(adapterPosition + 1) : null;
            holder.weekView.setMonthParams(preWeek, dataList.get(adapterPosition), nextWeek, dataList);
            holder.weekView.setmEvent(new ExtMonthView.CalendarEventListener() {

                @Override
                public void dayClick(Calendar calendar) {
                    // Every bound week redraws with the new selection.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.dayClick(calendar);
                    }
                }

                @Override
                public void showTitle(Calendar calendar) {
                    if (listener != null) {
                        listener.showTitle(calendar);
                    }
                }

                @Override
                public void printDate(Calendar calendar) {
                    if (listener != null) {
                        listener.printDate(calendar);
                    }
                }

                @Override
                public void recordMens() {
                    if (listener != null) {
                        listener.recordMens();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ExtWeekView weekView;

            public ViewHolder(ExtWeekView weekView) {
                super(weekView);
                this.weekView = weekView;
            }
        }
    }
}
