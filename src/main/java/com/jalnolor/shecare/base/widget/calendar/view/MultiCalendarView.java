/*
 * Shows months one per page in a horizontal RecyclerView with page snapping, under a weekday
 * header and a record button. Each constructor inflates layout_calendar_ext_view into this frame
 * and sets up the list. The two-argument setCalendarParams builds the adapter, scrolls to the
 * current month and routes the button to the listener's recordMens. moveToToday picks a target
 * month, scrolls to it and, after a 100 ms main-thread timer, makes that month's ExtMonthView
 * simulate a tap. Each page binds its month with the previous and next MonthInfo and forwards
 * events, rebinding all pages on a day click.
 */
package com.jalnolor.shecare.base.widget.calendar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.widget.AlphaImage;
import com.jalnolor.shecare.base.widget.calendar.model.MonthInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import date.DateUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import reactive.RxConsumer;

public class MultiCalendarView extends FrameLayout {

    private RecyclerView recyclerView;
    private CalendarAdapter adapter;
    /**
     * The list last given to setCalendarParams; moveToToday searches it and scrolls to the found
     * MonthInfo's own index, not its list index.
     */
    private ArrayList<MonthInfo> calendarList;
    private TextView titleView;
    private DayOfWeekView dayOfWeekView;
    private AlphaImage recordMensView;

    /**
     * 标题栏距离父类相对位置
     */
    private
    @Px
    int top = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE, left = Integer.MIN_VALUE, right = Integer.MIN_VALUE;

    public MultiCalendarView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MultiCalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MultiCalendarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void setupRecyclerView() {
        if (recyclerView != null) {
            // Horizontal and not reversed, so position 0 is the leftmost page.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // 滚动停止后刷新第一个完整可见的月份
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION
                        // when no page is fully on screen; findViewByPosition then gives null and
                        // the instanceof test skips the refresh. Pages are ExtMonthView roots,
                        // which is why the item view itself is checked.
                        View view = layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition());
                        if (view instanceof ExtMonthView) {
                            ((ExtMonthView) view).notifyDate();
                        }
                    }
                }
            });
        }
    }

    private void initView(Context context) {
        // Attaches the inflated layout to this frame so the findViewById calls below see its
        // children; dayOfWeekView is used without a null check, so the layout must contain
        // header_day_of_week.
        LayoutInflater.from(context).inflate(R.layout.layout_calendar_ext_view, this, true);
        recyclerView = findViewById(R.id.recycler_view_calendar);
        dayOfWeekView = findViewById(R.id.header_day_of_week);
        recordMensView = findViewById(R.id.recordMens);
        dayOfWeekView.setParams(1);
        setupRecyclerView();
    }

    /**
     * scrollToPositionWithOffset only takes effect on the next layout pass, so the target page
     * isn't available at once; the tap waits 100 ms and runs on the main thread, and if the page
     * still isn't laid out, findViewByPosition returns null and no tap happens.
     */
    private void scrollToPositionAndClick(LinearLayoutManager manager, int position, String lastTrackingDate) {
        manager.scrollToPositionWithOffset(position, 0);
        manager.setStackFromEnd(true);
        Observable.timer(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Long>() {
                    @Override
                    public void accept(Long along) throws Exception {
                        View view = manager.findViewByPosition(position);
                        if (view != null && view instanceof ExtMonthView) {
                            ((ExtMonthView) view).mockClickToday(lastTrackingDate, false);
                        }
                    }
                });
    }

    private void setAdapter(CalendarAdapter adapter) {
        if (recyclerView != null) {
            SnapHelper snapHelper = new PagerSnapHelper();
            // PagerSnapHelper.attachToRecyclerView throws if a fling listener is already set, so
            // clearing it lets a repeated two-argument setCalendarParams attach a new snap helper.
            recyclerView.setOnFlingListener(null);
            snapHelper.attachToRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);
        }
    }

    public void hideRecordMens() {
        if (recordMensView != null) {
            recordMensView.setVisibility(GONE);
        }
    }

    public void showRecordMens() {
        if (recordMensView != null) {
            recordMensView.setVisibility(VISIBLE);
        }
    }

    /**
     * Passing null makes the device's current month the target.
     */
    public void moveToToday() {
        moveToToday(null);
    }

    /**
     * Defaults to the last position, e.g. 12 months give 11, when no month matches. A non-empty
     * lastTrackingDate replaces now as the target; the helper's result is multiplied by 1000
     * because Date takes milliseconds. Every month is checked and the last match wins; its
     * getIndex() is used as the adapter position, so those indexes must follow list order.
     */
    public void moveToToday(String lastTrackingDate) {
        if (calendarList != null && recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            int todayPosition = calendarList.size() - 1;
            for (int index = 0; index < calendarList.size(); index++) {
                MonthInfo monthInfo = calendarList.get(index);
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(lastTrackingDate)) {
                    calendar.setTime(new Date(DateUtils2.getDateToSencond(lastTrackingDate) * 1000L));
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                if (monthInfo != null && year == monthInfo.getYear() && month + 1 == monthInfo.getMonth()) {
                    todayPosition = monthInfo.getIndex();
                }
            }
            scrollToPositionAndClick((LinearLayoutManager) recyclerView.getLayoutManager(), todayPosition, lastTrackingDate);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (titleView != null) {
            // Integer.MIN_VALUE marks a bound not yet recorded; each bound is taken from titleView
            // on the first layout where titleView is set and kept afterwards.
            if (top == Integer.MIN_VALUE) {
                top = titleView.getTop();
            }
            if (bottom == Integer.MIN_VALUE) {
                bottom = titleView.getBottom();
            }
            if (left == Integer.MIN_VALUE) {
                left = titleView.getLeft();
            }
            if (right == Integer.MIN_VALUE) {
                right = titleView.getRight();
            }
        }
    }

    /**
     * Order matters: calendarList and the adapter are set before moveToToday, which needs
     * calendarList and the layout manager and otherwise returns without scrolling. The record
     * button calls the same listener and does nothing when it is null.
     */
    public void setCalendarParams(ArrayList<MonthInfo> monthInfoList, ExtMonthView.CalendarEventListener listener) {
        this.calendarList = monthInfoList;
        adapter = new CalendarAdapter(monthInfoList, listener);
        setAdapter(adapter);
        moveToToday();
        if (recordMensView != null) {
            recordMensView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.recordMens();
                    }
                }
            });
        }
    }

    /**
     * Does nothing before the two-argument overload has run. It replaces the adapter's months and
     * calendarList, which moveToToday searches.
     */
    public void setCalendarParams(ArrayList<MonthInfo> monthInfoList) {
        if (adapter != null) {
            this.calendarList = monthInfoList;
            adapter.addData(monthInfoList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A non-static inner class, so it can only be created through a MultiCalendarView instance.
     */
    public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.ViewHolder> {

        private ArrayList<MonthInfo> dataList = new ArrayList<>();
        private ExtMonthView.CalendarEventListener listener;

        public CalendarAdapter(ArrayList<MonthInfo> data, @Nullable ExtMonthView.CalendarEventListener listener) {
            addData(data);
            this.listener = listener;
        }

        public void addData(ArrayList<MonthInfo> itemList) {
            dataList.clear();
            dataList.addAll(itemList);
        }

        public ArrayList<MonthInfo> getDatas() {
            return dataList;
        }

        @NonNull
        @Override
        public CalendarAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The root of item_single_ext_month must be an ExtMonthView or this cast throws
            // ClassCastException; each page is the month view itself.
            ExtMonthView monthView = (ExtMonthView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_ext_month, parent, false);
            return new ViewHolder(monthView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int adapterPosition = holder.getAdapterPosition();
            int count = getItemCount();
            MonthInfo monthInfo = null;
            MonthInfo preMonthInfo = null;
            MonthInfo nextMonthInfo = null;
            // adapterPosition is pre-incremented, so after either branch it points one past the
            // bound month. For count 3 at position 2, pre is index 1 and the increment gives 3,
            // equal to count, so next stays null; at position 0 with count 1 the increment gives 1
            // and next stays null too.
            if (adapterPosition == 0) {
                monthInfo = dataList.get(adapterPosition);
                if (count != ++adapterPosition) {
                    nextMonthInfo = dataList.get(adapterPosition);
                }
            } else {
                preMonthInfo = dataList.get(adapterPosition - 1);
                monthInfo = dataList.get(adapterPosition);
                if (count != ++adapterPosition) {
                    nextMonthInfo = dataList.get(adapterPosition);
                }
            }
            // The neighbour months are null at either end of the list; the page also gets the full
            // list.
            holder.monthView.setMonthParams(preMonthInfo, monthInfo, nextMonthInfo, dataList);
            // A new listener is set on each bind, replacing the one a recycled holder's view had.
            holder.monthView.setmEvent(new ExtMonthView.CalendarEventListener() {

                @Override
                public void dayClick(Calendar calendar) {
                    // Rebinds every page before forwarding, so the shown month and its neighbours
                    // redraw after a day is picked.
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
            if (dataList != null) {
                return dataList.size();
            }
            return 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ExtMonthView monthView;

            public ViewHolder(ExtMonthView monthView) {
                super(monthView);
                this.monthView = monthView;
            }
        }
    }
}
