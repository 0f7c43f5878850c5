/*
 * Supplies week pages for a paged calendar with a fixed 9600 pages, where the middle page 4800
 * shows the current week. Each page reuses one of the caller's row views, picked by position
 * modulo their count. instantiateItem finds the Sunday that starts the requested week and passes
 * it to renderWeek. renderWeek fills seven day cells and styles each one from the first
 * CalendarEvent whose event day equals that cell's tag string. The selected day is kept in the
 * inherited static selectTime, so all instances share it and each constructor resets it to today.
 */
package com.jalnolor.shecare.stickycalendar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.stickycalendar.model.CalendarEvent;
import com.jalnolor.shecare.stickycalendar.util.CalendarTagUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class WeekCalendarAdapter extends CalendarBaseAdpter {
    Handler handler = null;
    private final Drawable launcherIcon;
    int textBlackColor;
    private int lightGrayColor;
    private int whiteColor;
    /**
     * The caller's list is kept by reference, so the caller's later changes show up the next time
     * a week is rendered; days are matched by exact equality of getEventDay() with a cell's tag
     * string.
     */
    private ArrayList<CalendarEvent> timeList = new ArrayList<>();
    /**
     * Tag string of the device date at construction; it is not refreshed, so an adapter kept past
     * midnight still highlights the earlier day.
     */
    String todayTime = "";
    /**
     * Cell and tag of the last rendered day that matched selectTime; both are set only inside
     * renderWeek and keep their old values when a rendered week has no match.
     */
    ViewGroup selectedView = null;
    String selectedTime = "";
    Drawable transparentDrawable;
    /**
     * 存储inflater进来的dayViews
     */
    private List<View> dayViews;
    private List<String> tags;
    Context context;

    /**
     * 构造函数
     *
     * @param dayViews 存储inflater进来的dayViews
     */
    public WeekCalendarAdapter(List<View> dayViews, Context context, ArrayList<CalendarEvent> timeList) {
        // dayViews must hold ViewGroups with at least seven children each, because renderWeek
        // casts them and reads children 0 to 6. timeList must not be null, because every render
        // iterates it.
        this.timeList = timeList;
        this.dayViews = dayViews;
        this.context = context;
        tags = new ArrayList<>();
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        todayTime = CalendarTagUtils.getTagTimeStr(calendar);
        // selectTime is static, so building another adapter also moves the selection back to today
        // for every existing instance.
        selectTime = CalendarTagUtils.getTagTimeStr(calendar);
        textBlackColor = context.getResources().getColor(R.color.text_black);
        lightGrayColor = context.getResources().getColor(R.color.light_gray);
        whiteColor = context.getResources().getColor(R.color.white);
        launcherIcon = context.getResources().getDrawable(R.drawable.ic_launcher);
        transparentDrawable = context.getResources().getDrawable(R.color.transparent);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 获得count数目
     */
    @Override
    public int getCount() {
        // 9600 weeks is about 184 years; instantiateItem treats getCount()/2 = 4800 as the current
        // week, so about 92 years can be reached in each direction.
        return 9600;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page object is the row view itself, so an identity check is enough.
        return arg0 == arg1;
    }

    /**
     * Views are left attached here; instantiateItem makes up for this by detaching a reused view
     * before adding it again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * Despite its name, this replaces the event list; the new list only affects cells rendered
     * after this call.
     */
    public void getTimeList(ArrayList<CalendarEvent> timeList){
        this.timeList = timeList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With n row views, positions p and p+n share one view, so n must exceed the number of
        // pages alive at once, or two live weeks would draw into the same view.
        ViewGroup weekView = (ViewGroup) dayViews
                .get(position % dayViews.size());
        // A reused view may still be attached from an earlier position, since destroyItem never
        // removes it; ViewGroup.addView throws for a child that already has a parent, so it is
        // detached first.
        int index = container.indexOfChild(weekView);
        if (index != -1) {
            container.removeView(weekView);
        }
        try {
            container.addView(weekView);
        } catch (Exception e) {

        }
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());

        // t is 1 for Monday through 6 for Saturday, and 0 for Sunday. Subtracting it lands on the
        // Sunday that starts the current week, which is today when today is Sunday.
        int t = cal.get(Calendar.DAY_OF_WEEK) - 1;
        cal.add(Calendar.DAY_OF_MONTH, -t);
        // Shifts by whole weeks from the middle page. Position 4800 stays on this Sunday; 4801
        // gives -(7*(4800-4801)) = +7 days, the next week; 4799 gives -7 days.
        cal.add(Calendar.DAY_OF_MONTH, -(7*(getCount() / 2 - position)));
        // renderWeek mutates cal, stepping it one day per cell from this Sunday.
        renderWeek(weekView, cal);
        return weekView;
    }

    final void renderWeek(ViewGroup wg, Calendar cal) {
        // Cell i shows the day i days after the starting Sunday; cal is advanced at the bottom of
        // each pass, or just before continue in the today branch.
        for (int i = 0; i < 7; i++) {
            int day = cal.get(Calendar.DATE);
            final ViewGroup rl = (ViewGroup) wg.getChildAt(i);
            TextView tvDay = (TextView) rl.findViewById(R.id.ca_day);
            tvDay.setText(day + "");
            // The dot is hidden first because row views are reused across weeks and would
            // otherwise keep a dot from an earlier render.
            rl.findViewById(R.id.imv_point).setVisibility(View.INVISIBLE);
            rl.setTag(CalendarTagUtils.getTagTimeStr(cal));
            rl.setOnClickListener(new DayClickListener(this, rl, cal, wg));
            // Today gets the circle background from getDayCircleRes, and its dot always stays
            // hidden.
            if (todayTime.equals(CalendarTagUtils.getTagTimeStr(cal))) {
                rl.findViewById(R.id.cal_bg_big).setBackground(context.getResources().getDrawable(getDayCircleRes(cal)));
                tvDay.setTextColor(context.getResources().getColor(getDayTextColor(cal)));
                // 今天未被选中时不再套用选中样式
                if(!selectTime.equals(todayTime)){
                    // The date must be advanced here because continue skips the increment at the
                    // bottom of the loop; without it every later cell would repeat today.
                    cal.add(Calendar.DATE, 1);
                    continue;
                }
            } else {
                // Clears a today circle that this reused view may still carry from another week.
                rl.findViewById(R.id.cal_bg_big).setBackground(null);
                // Every matching event sets the dot, so when one day has duplicate events the last
                // match wins, while colors come from the first match.
                for (int j = 0; j < timeList.size(); j++) {
                    if (timeList.get(j).getEventDay().equals(CalendarTagUtils.getTagTimeStr(cal))){
                        rl.findViewById(R.id.imv_point).setVisibility(timeList.get(j).isSexRecorded()?View.VISIBLE:View.INVISIBLE);
                    }
                }
                rl.findViewById(R.id.cal_bg_normal).setBackgroundDrawable(context.getResources().getDrawable(getDayBgRes(cal)));
                tvDay.setTextColor(context.getResources().getColor(getDayTextColor(cal)));
            }
            // Reached for every non-today cell, and for today only when today is the selected day.
            if (selectTime.equals(CalendarTagUtils.getTagTimeStr(cal))) {
                rl.findViewById(R.id.cal_bg_normal).setBackgroundDrawable(context.getResources().getDrawable(getDayBgRes(cal)));
                // Uses the String overload, which, unlike the Calendar overload, gives white text
                // for state yjq; for all other states the two return the same color.
                tvDay.setTextColor(context.getResources().getColor(getDayTextColor(selectTime)));
                selectedView = rl;
                selectedTime = selectTime;
            } else {
                rl.findViewById(R.id.cal_bg_normal).setBackgroundDrawable(context.getResources().getDrawable(getDayBgRes(cal)));
                tvDay.setTextColor(context.getResources().getColor(getDayTextColor(cal)));
            }

            // Sets the state drawable on cal_bg_normal once more, so it ends the same for every
            // cell that reaches this point, selected or not.
            rl.findViewById(R.id.cal_bg_normal).setBackground(context.getResources().getDrawable(getDayBgRes(cal)));
            cal.add(Calendar.DATE, 1);
        }
    }

    public String getSelectTime() {
        return selectTime;
    }

    public void setSelectTime(String selectTime) {
        // Writes the shared static field, so the new selection appears on any instance's page the
        // next time that page is rendered.
        WeekCalendarAdapter.selectTime = selectTime;
    }

    /**
     * The first event whose day matches cal decides, because both switch outcomes return. yjq maps
     * to pink, htq to yellow, aqq and lpq to blue, and wxq and plq to green. Unknown states and
     * days with no event get white; for example, state lpq gives code 4 and re_circle_bg_blue.
     */
    private int getDayCircleRes(Calendar cal){
        int killCode = -1;
        for (int j = 0; j < timeList.size(); j++) {
            if (timeList.get(j).getEventDay().equals(CalendarTagUtils.getTagTimeStr(cal))) {
                switch (timeList.get(j).getState()){
                    case "yjq":
                        killCode = 0;
                        break;
                    case "htq":
                        killCode = 1;
                        break;
                    case "aqq":
                        killCode = 2;
                        break;
                    case "wxq":
                        killCode = 3;
                        break;
                    case "lpq":
                        killCode = 4;
                        break;
                    case "plq":
                        killCode = 5;
                        break;
                }
                switch (killCode){
                    case 0:
                        return R.drawable.re_circle_bg_pink_pre;
                    case 1:
                        return R.drawable.re_circle_bg_yellow;
                    case 2:
                        return R.drawable.re_circle_bg_blue;
                    case 3:
                        return R.drawable.re_circle_bg_green;
                    case 4:
                        return R.drawable.re_circle_bg_blue;
                    case 5:
                        return R.drawable.re_circle_bg_green;
                    default:
                        return R.drawable.re_circle_bg_white;
                }
            }
        }
        return R.drawable.re_circle_bg_white;
    }

    /**
     * Same lookup and mapping as getDayCircleRes(Calendar); its result is used for the
     * cal_bg_normal background.
     */
    private int getDayBgRes(Calendar cal) {
        int killCode = -1;
        for (int j = 0; j < timeList.size(); j++) {
            if (timeList.get(j).getEventDay().equals(CalendarTagUtils.getTagTimeStr(cal))) {
                switch (timeList.get(j).getState()){
                    case "yjq":
                        killCode = 0;
                        break;
                    case "htq":
                        killCode = 1;
                        break;
                    case "aqq":
                        killCode = 2;
                        break;
                    case "wxq":
                        killCode = 3;
                        break;
                    case "lpq":
                        killCode = 4;
                        break;
                    case "plq":
                        killCode = 5;
                        break;
                }
                switch (killCode){
                    case 0:
                        return R.drawable.re_circle_bg_pink_pre;
                    case 1:
                        return R.drawable.re_circle_bg_yellow;
                    case 2:
                        return R.drawable.re_circle_bg_blue;
                    case 3:
                        return R.drawable.re_circle_bg_green;
                    case 4:
                        return R.drawable.re_circle_bg_blue;
                    case 5:
                        return R.drawable.re_circle_bg_green;
                    default:
                        return R.drawable.re_circle_bg_white;
                }
            }
        }
        return R.drawable.re_circle_bg_white;
    }

    /**
     * Same mapping as getDayCircleRes(Calendar), but keyed by a tag string instead of a Calendar.
     */
    private int getDayCircleRes(String time){
        int killCode = -1;
        for (int j = 0; j < timeList.size(); j++) {
            if (timeList.get(j).getEventDay().equals(time)) {
                switch (timeList.get(j).getState()){
                    case "yjq":
                        killCode = 0;
                        break;
                    case "htq":
                        killCode = 1;
                        break;
                    case "aqq":
                        killCode = 2;
                        break;
                    case "wxq":
                        killCode = 3;
                        break;
                    case "lpq":
                        killCode = 4;
                        break;
                    case "plq":
                        killCode = 5;
                        break;
                }
                switch (killCode){
                    case 0:
                        return R.drawable.re_circle_bg_pink_pre;
                    case 1:
                        return R.drawable.re_circle_bg_yellow;
                    case 2:
                        return R.drawable.re_circle_bg_blue;
                    case 3:
                        return R.drawable.re_circle_bg_green;
                    case 4:
                        return R.drawable.re_circle_bg_blue;
                    case 5:
                        return R.drawable.re_circle_bg_green;
                    default:
                        return R.drawable.re_circle_bg_white;
                }
            }
        }
        return R.drawable.re_circle_bg_white;
    }

    /**
     * Returns a color resource id that callers resolve with getColor. The first matching event
     * decides: plr gives ca_yellow, wxq and plq give ca_green, and yjq gives white. A day with no
     * event gets text_black.
     */
    private int getDayTextColor(String time) {

        for (int j = 0; j < timeList.size(); j++) {
            if (timeList.get(j).getEventDay().equals(time)) {
                switch (timeList.get(j).getState()){
                    case "plr":
                        return R.color.ca_yellow;
                    case "wxq":
                        return R.color.ca_green;
                    case "plq":
                        return R.color.ca_green;
                    case "yjq":
                        return R.color.white;
                    default:
                        return R.color.text_black;
                }
            }
        }
        return R.color.text_black;
    }

    private int getDayTextColor(Calendar cal) {

        for (int j = 0; j < timeList.size(); j++) {
            if (timeList.get(j).getEventDay().equals(CalendarTagUtils.getTagTimeStr(cal))) {
                switch (timeList.get(j).getState()){
                    case "plr":
                        return R.color.ca_yellow;
                    case "wxq":
                        return R.color.ca_green;
                    case "plq":
                        return R.color.ca_green;
                    default:
                        return R.color.text_black;
                }
            }
        }
        return R.color.text_black;
    }


}
