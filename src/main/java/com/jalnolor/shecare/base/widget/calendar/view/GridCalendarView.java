/*
 * Shows a list of months as a three-column grid of month cells in a RecyclerView with page
 * snapping. onFinishInflate finds the recycler view and gives it the grid layout. The two-argument
 * setCalendarParams then builds the adapter, and both this view and the adapter hold the months;
 * the one-argument overload only swaps data afterwards. Each cell binds one MonthInfo to an
 * ExtMonthView and forwards its events to the caller's listener, rebinding every cell on a day
 * click. mockClickToday finds the current month's cell and makes it simulate a tap on today.
 */
package com.jalnolor.shecare.base.widget.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.widget.calendar.model.MonthInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class GridCalendarView extends LinearLayout {

    private RecyclerView recyclerView;
    private CalendarAdapter adapter;
    /**
     * The list last given to setCalendarParams; mockClickToday treats each index in it as that
     * month's adapter position.
     */
    private ArrayList<MonthInfo> calendarList;

    public GridCalendarView(@NonNull Context context) {
        super(context);
    }

    public GridCalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridCalendarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupLayoutManager() {
        if (recyclerView != null) {
            // Three spans per row, so for example twelve months fill four rows of three.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Tells the window not to treat this list as a scroll container it may resize when a
            // soft input area opens.
            recyclerView.setScrollContainer(false);
        }
    }

    private void setAdapter(CalendarAdapter adapter) {
        if (recyclerView != null) {
            SnapHelper snapHelper = new PagerSnapHelper();
            // PagerSnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling
            // listener, so the one left by an earlier call is cleared first; this lets the
            // two-argument setCalendarParams run more than once.
            recyclerView.setOnFlingListener(null);
            snapHelper.attachToRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Adds one to the zero-based Calendar.MONTH to match MonthInfo months, e.g. March is 2 + 1 =
     * 3. It stops at the first matching month; if that cell isn't currently laid out,
     * findViewByPosition returns null and nothing is tapped.
     */
    public void mockClickToday() {
        if (calendarList != null && recyclerView != null) {
            for (int index = 0; index < calendarList.size(); index++) {
                MonthInfo monthInfo = calendarList.get(index);
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                if (year == monthInfo.getYear() && month + 1 == monthInfo.getMonth()) {
                    View view = recyclerView.getLayoutManager().findViewByPosition(index);
                    if (view != null) {
                        ExtMonthView monthView = view.findViewById(R.id.month_view);
                        if (monthView != null) {
                            monthView.mockClickToday(null, true);
                        }
                    }
                    return;
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only after inflation from XML, so recycler_view_calendar must be a child in that
        // layout; a view built in code keeps a null recyclerView and both setup methods do
        // nothing.
        recyclerView = findViewById(R.id.recycler_view_calendar);
        setupLayoutManager();
    }

    /**
     * Must run before the one-argument overload, which does nothing while adapter is null. The
     * adapter copies the months into its own list, so later changes to monthInfoList aren't shown
     * until data is set again.
     */
    public void setCalendarParams(ArrayList<MonthInfo> monthInfoList, ExtMonthView.CalendarEventListener listener){
        this.calendarList = monthInfoList;
        adapter = new CalendarAdapter(monthInfoList, listener);
        setAdapter(adapter);
    }

    /**
     * Does nothing until the two-argument overload has created the adapter. The adapter's copy
     * and calendarList, which mockClickToday searches, are both replaced.
     */
    public void setCalendarParams(ArrayList<MonthInfo> monthInfoList){
        if (adapter != null) {
            this.calendarList = monthInfoList;
            adapter.addData(monthInfoList);
            adapter.notifyDataSetChanged();
        }
    }

    public static class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.ViewHolder> {

        private ArrayList<MonthInfo> dataList = new ArrayList<>();
        private ExtMonthView.CalendarEventListener listener;

        public CalendarAdapter(ArrayList<MonthInfo> dataList, @Nullable ExtMonthView.CalendarEventListener listener) {
            addData(dataList);
            this.listener = listener;
        }

        /**
         * Replaces rather than appends: the list is cleared and refilled, so repeated calls never
         * duplicate months. A null argument makes addAll throw.
         */
        public void addData(ArrayList<MonthInfo> itemList){
            dataList.clear();
            dataList.addAll(itemList);
        }

        /**
         * Returns the adapter's live list, not a copy; edits through it change the bound data
         * without notifying the RecyclerView.
         */
        public ArrayList<MonthInfo> getDatas() {
            return dataList;
        }

        @Override
        public int getItemCount() {
            if (dataList != null) {
                return dataList.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int adapterPosition = holder.getAdapterPosition();
            int count = getItemCount();
            MonthInfo monthInfo = null;
            MonthInfo preMonthInfo = null;
            MonthInfo nextMonthInfo = null;
            if (adapterPosition == 0) {
                monthInfo = dataList.get(adapterPosition);
                if (count != 1) {
                    nextMonthInfo = dataList.get(adapterPosition + 1);
                }
            } else {
                preMonthInfo = dataList.get(adapterPosition - 1);
                monthInfo = dataList.get(adapterPosition);
                if (count != adapterPosition + 1) {
                    nextMonthInfo = dataList.get(adapterPosition + 1);
                }
            }
            // The title is the month number followed by the localized month suffix string, e.g. 3
            // and then that suffix.
            holder.monthTitle.setText(monthInfo.getMonth() + holder.monthTitle.getResources().getString(R.string.month));
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            // The cell for the current year and month gets app_primary_dark_color, every other
            // cell color_333333; the + 1 offsets the zero-based Calendar.MONTH.
            holder.monthTitle.setTextColor(holder.monthTitle.getResources().getColor(monthInfo.getYear() == year && monthInfo.getMonth()== month + 1 ? R.color.app_primary_dark_color : R.color.color_333333));
            // Neighbour months are passed as null, so each grid cell gets only its own month plus
            // the full list.
            holder.monthView.setMonthParams(null, monthInfo, null, dataList);
            // A fresh listener is set on every bind, replacing the one a recycled holder carried.
            holder.monthView.setmEvent(new ExtMonthView.CalendarEventListener() {
                @Override
                public void dayClick(Calendar calendar) {
                    // Rebinds every month before forwarding the click, so all cells redraw after a
                    // day is picked.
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

        @NonNull
        @Override
        public CalendarAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item layout must contain month_tv, month_view and header_day_of_week, which the
            // ViewHolder uses without null checks.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mul_ext_month, parent, false);
            return new ViewHolder(view);
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            private TextView monthTitle;
            private ExtMonthView monthView;
            private DayOfWeekView dayOfWeekView;

            public ViewHolder(View itemView) {
                super(itemView);
                monthTitle = itemView.findViewById(R.id.month_tv);
                monthView = itemView.findViewById(R.id.month_view);
                dayOfWeekView = itemView.findViewById(R.id.header_day_of_week);
                // Sizes of 8 are set once per created holder, so recycled holders keep them and
                // onBindViewHolder need not repeat them.
                monthView.setTextSize(8);
                monthView.monthHeight(8);
                dayOfWeekView.setTextSize(8.0F);
                dayOfWeekView.cellHeight(8);
                dayOfWeekView.setParams(1);
            }
        }
    }
}
