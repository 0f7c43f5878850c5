/*
 * Builds the pages of a swipeable month calendar, laying each month out as a six-by-seven grid of
 * days in a reused page view. Before each page is shown, instantiateItem attaches it and calls
 * refresh, which works out the month from the page position and the current clock, finds the first
 * cell's date, and hands off to bindDays to fill and style every cell. Each day's styling comes
 * from the first CalendarEvent whose day string matches the cell's tag string. bindDays also
 * records the selected cell and row, reading the inherited selectTime.
 */
package com.jalnolor.shecare.stickycalendar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.stickycalendar.model.CalendarEvent;
import com.jalnolor.shecare.stickycalendar.util.CalendarTagUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class MonthCalendarAdpter extends CalendarBaseAdpter {
    /**
     * Stays null until setHandler is called; while null, bindDays sends no row message.
     */
    Handler handler = null;
    /**
     * Captured once in the constructor, so the today marker follows the date at construction time
     * rather than each refresh.
     */
    String todayStr = "";
    private ArrayList<CalendarEvent> events = new ArrayList<>();
    /**
     * Next month on the click.
     */
    View.OnClickListener  nextMonthListener = new NextMonthClickListener(this);

    /**
     * Last month on the click.
     */
    View.OnClickListener  prevMonthListener = new PrevMonthClickListener(this);
    /**
     * Both fields are written only when bindDays draws the cell matching selectTime in its own
     * month; getDay returns null until that happens.
     */
    ViewGroup selectedView = null;
    String highlightedTime = "";
    private List<View> pageViews;
    private Drawable todayBgDrawable;
    Context context;

    private int textBlackColor, lightGrayColor, whiteColor;
    /**
     * The event list is kept by reference, not copied. selectTime starts as today, so today is the
     * selected day at first.
     */
    public MonthCalendarAdpter(List<View> pageViews, Context context, ArrayList<CalendarEvent> events) {
        this.pageViews = pageViews;
        this.context = context;
        this.events = events;
        Calendar todayCal = new GregorianCalendar();
        todayCal.setTimeInMillis(System.currentTimeMillis());
        todayStr = CalendarTagUtils.getTagTimeStr(todayCal);
        todayBgDrawable = context.getResources().getDrawable(R.drawable.circle_bg_green);
        selectTime = CalendarTagUtils.getTagTimeStr(todayCal);
        textBlackColor = context.getResources().getColor(R.color.text_black);
        lightGrayColor = context.getResources().getColor(R.color.light_gray);
        whiteColor = context.getResources().getColor(R.color.white);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // With page 1200 as the current month, this allows 1200 months back and 1199 forward.
        return 2400;
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }


    /**
     * Pages are never detached here; instantiateItem handles views that are already attached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page views are recycled by position modulo the list size. With three views, positions
        // 1199, 1200 and 1201 use views 2, 0 and 1.
        ViewGroup cal = (ViewGroup) pageViews.get(position % pageViews.size());
        // A recycled view may still be a child from an earlier position, so it is removed before
        // being added again.
        if (container.indexOfChild(cal) != -1) {
            container.removeView(cal);
        }
        try {
            // Any exception from addView is swallowed, and the page is still refreshed and
            // returned.
            container.addView(cal);
        } catch (Exception e) {
        }
        refresh(cal, position, events);
        return cal;
    }


    /**
     * Only replaces the list; cells change when a page is next refreshed.
     */
    public void getTimeList(ArrayList<CalendarEvent> events) {
        this.events = events;
    }

    /*
    Refresh
     */
    public void refresh(ViewGroup cal, int position, ArrayList<CalendarEvent> times) {
        Calendar todayCal = new GregorianCalendar();
        todayCal.setTimeInMillis(System.currentTimeMillis());
        // Page 1200 shows the current month
        todayCal.add(Calendar.MONTH, -(1200 - position));

        // The page tag holds the zero-based Calendar month (0 to 11) as a string, and bindDays
        // compares every cell against it.
        cal.setTag((todayCal.get(Calendar.MONTH)) + "");
        int d = todayCal.get(Calendar.DAY_OF_MONTH);
        // Moves to the first of the month. Calendar.add clamps the day first, so the 31st shifted
        // into a 30-day month becomes the 30th before this step.
        todayCal.add(Calendar.DAY_OF_MONTH, -(d - 1));
        // Step back to the start of the first grid row
        d = todayCal.get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK counts Sunday as 1, so a Wednesday first gives d = 3 and steps back three
        // days to Sunday. A Sunday first gives 0 and steps back a full week, so the grid always
        // opens with at least one day of the month before.
        todayCal.add(Calendar.DAY_OF_MONTH, -(d == 0 ? 7 : d));

        bindDays(cal, todayCal);
    }

    /**
     * Walks todayCal one day per cell across 42 cells and advances it on every branch, so the
     * calendar passed in ends six weeks later.
     */
    final void bindDays(ViewGroup cal, Calendar todayCal) {
        // Bind days
        for (int x = 0; x < 6; x++) {
            ViewGroup row = (ViewGroup) cal.getChildAt(x);
            for (int y = 0; y < 7; y++) {
                int day = todayCal.get(Calendar.DAY_OF_MONTH);
                ViewGroup day_ = (ViewGroup) row.getChildAt(y);
                TextView text = (TextView) day_.findViewById(R.id.ca_day);//date
                text.setText(day + "");
                ((ImageView) day_.findViewById(R.id.imv_point)).setVisibility(View.INVISIBLE);
                // The dot shows whenever any event shares this date string, including days outside
                // the page's month.
                if (hasEvent(CalendarTagUtils.getTagTimeStr(todayCal))) {
                    ((ImageView) day_.findViewById(R.id.imv_point)).setVisibility(View.VISIBLE);
                    ((ImageView) day_.findViewById(R.id.imv_point)).setImageResource(R.drawable.calendar_item_point);
                } else {
                    ((ImageView) day_.findViewById(R.id.imv_point)).setVisibility(View.INVISIBLE);
                }
                day_.setTag(CalendarTagUtils.getTagTimeStr(todayCal));
                // This click listener is replaced below for days outside the page's month, unless
                // the day is today.
                day_.setOnClickListener(new DayClickListener(this, day_, todayCal, cal));

                if (todayStr.equals(CalendarTagUtils.getTagTimeStr(todayCal))) {//今天
                    day_.findViewById(R.id.cal_bg_big).setBackground(context.getResources().getDrawable(getCircleBgRes(todayCal)));
                    day_.findViewById(R.id.cal_bg_normal).setBackground(context.getResources().getDrawable(getNormalBgRes(todayCal)));;
                    ((TextView) day_.findViewById(R.id.ca_day)).setTextColor(context.getResources().getColor(getDayTextColor(todayCal)));

                    // Today goes on to the month check only when it is also the selected day
                    if (!selectTime.equals(todayStr)) {
                        // Skips the month check, so an unselected today keeps its day listener and
                        // its own text colour even in a leading or trailing cell.
                        todayCal.add(Calendar.DAY_OF_MONTH, 1);
                        continue;
                    }
                } else {//非今天
                    // Clears a large circle left from a recycled page, since the same views show
                    // other months.
                    day_.findViewById(R.id.cal_bg_big).setBackground(null);
                    day_.findViewById(R.id.cal_bg_normal).setBackgroundDrawable(context.getResources().getDrawable(getNormalBgRes(todayCal)));
                    ((TextView) day_.findViewById(R.id.ca_day)).setTextColor(context.getResources().getColor(getDayTextColor(todayCal)));

                }

                // Out-of-month cells are greyed and handed to the month-change listeners.
                if (Integer.parseInt((String) cal.getTag()) != todayCal.get(Calendar.MONTH)) {
                    ((TextView) day_.findViewById(R.id.ca_day)).setTextColor(lightGrayColor);
                    // The difference wraps across the year. A January page (0) with a December
                    // cell (11) gives (0 - 11 + 12) % 12 = 1, the previous month. A December page
                    // with a January cell gives 23 % 12 = 11, so that cell goes to the next-month
                    // listener.
                    if ((Integer.parseInt((String) cal.getTag()) - todayCal.get(Calendar.MONTH) + 12) % 12 == 1) {//上一个月
                        day_.setOnClickListener(prevMonthListener);
                    } else {//下一个月
                        day_.setOnClickListener(nextMonthListener);
                    }
                    todayCal.add(Calendar.DAY_OF_MONTH, 1);
                } else {//当前月
                    day_.setAlpha(1f);
                    // Only a cell in the page's own month can be drawn as selected; a selected
                    // date in a leading or trailing cell gets no highlight.
                    if (selectTime.equals(CalendarTagUtils.getTagTimeStr(todayCal))) {
                        day_.findViewById(R.id.cal_bg_big).setBackground(context.getResources().getDrawable(getCircleBgRes(selectTime)));
                       ;
                        ((TextView) day_.findViewById(R.id.ca_day)).setTextColor(context.getResources().getColor(getDayTextColor(selectTime)));

                        if (todayStr.equals(CalendarTagUtils.getTagTimeStr(todayCal))) {
                            // The String overload of getNormalBgRes falls back to the white
                            // circle, not transparent, so a selected today gets a white ring
                            // behind it.
                            day_.findViewById(R.id.cal_bg_normal).setBackground(context.getResources().getDrawable(getNormalBgRes(todayStr)));;
                            ((TextView) day_.findViewById(R.id.ca_day)).setTextColor(context.getResources().getColor(getDayTextColor(todayStr)));
                        }


                        // The selected cell is recorded before the handler message, so code
                        // handling the message can read it through getDay.
                        selectedView = day_;
                        if (handler != null) {
                            // Tell the handler which row holds the selected day
                            Message msg = handler.obtainMessage();
                            msg.obj = x;
                            msg.what = 91;
                            handler.sendMessage(msg);
                        }
                        highlightedTime = selectTime;
                    } else {
                        // For unselected days in the month, the small background takes the event
                        // circle, overriding the transparent default set earlier in this pass.
                        day_.findViewById(R.id.cal_bg_normal).setBackground(context.getResources().getDrawable(getCircleBgRes(todayCal)));
                        ((TextView) day_.findViewById(R.id.ca_day)).setTextColor(context.getResources().getColor(getDayTextColor(todayCal)));

                    }
                    todayCal.add(Calendar.DAY_OF_MONTH, 1);

                }

            }
        }
    }

    public ViewGroup getDay() {
        return selectedView;
    }

    /**
     * Linear scan that stops at the first event whose day equals the tag string; an empty list
     * means no dot.
     */
    private boolean hasEvent(String day) {
        for (int z = 0; z < events.size(); z++) {
            if (day.equals(events.get(z).getEventDay())) {
                return true;
            }
        }
        return false;
    }


    public String getSelectTime() {
        return selectTime;
    }

    public void setSelectTime(String mSelectTime) {
        selectTime = mSelectTime;
    }

    /**
     * Only the first matching event decides the drawable. An unknown state or no match gives the
     * white circle. A matching event's state must not be null, because a switch on a null String
     * throws NullPointerException.
     */
    private int getCircleBgRes(Calendar todayCal) {
        for (int z = 0; z < events.size(); z++) {
            if (events.get(z).getEventDay().equals(CalendarTagUtils.getTagTimeStr(todayCal))) {

                String state = events.get(z).getState();

                switch (state) {
                    case "yjq":

                        return R.drawable.re_circle_bg_pink_pre;
                    case "htq":
                        return R.drawable.re_circle_bg_yellow;

                    case "aqq":
                        return R.drawable.re_circle_bg_blue;

                    case "wxq":

                        return R.drawable.re_circle_bg_green;
                    case "lpq":

                        return R.drawable.re_circle_bg_blue;

                    case "plq":

                        return R.drawable.re_circle_bg_green;

                    default:

                        return R.drawable.re_circle_bg_white;
                }

            }
        }
        return R.drawable.re_circle_bg_white;
    }

    /**
     * Only "yjq" gets a drawable. Any other match, or no match, returns a colour resource, which
     * getDrawable turns into a plain transparent drawable.
     */
    private int getNormalBgRes(Calendar todayCal) {
        for (int z = 0; z < events.size(); z++) {
            if (events.get(z).getEventDay().equals(CalendarTagUtils.getTagTimeStr(todayCal))) {
                String state = events.get(z).getState();

                switch (state) {
                    case "yjq":

                        return R.drawable.re_circle_bg_pink_pre;
                    default:

                        return R.color.transparent;
                }

            }
        }
        return R.color.transparent;

    }

    /**
     * Same mapping as the Calendar overload, keyed by a tag string that is already built, such as
     * selectTime.
     */
    private int getCircleBgRes(String todayCal) {
        for (int z = 0; z < events.size(); z++) {
            if (events.get(z).getEventDay().equals(todayCal)) {
                String state = events.get(z).getState();

                switch (state) {
                    case "yjq":

                        return R.drawable.re_circle_bg_pink_pre;
                    case "htq":
                        return R.drawable.re_circle_bg_yellow;

                    case "aqq":
                        return R.drawable.re_circle_bg_blue;

                    case "wxq":

                        return R.drawable.re_circle_bg_green;
                    case "lpq":

                        return R.drawable.re_circle_bg_blue;

                    case "plq":

                        return R.drawable.re_circle_bg_green;

                    default:

                        return R.drawable.re_circle_bg_white;
                }

            }
        }
        return R.drawable.re_circle_bg_white;
    }


    /**
     * Differs from the Calendar overload in its fallback: white circle instead of transparent.
     */
    private int getNormalBgRes(String todayCal) {
        for (int z = 0; z < events.size(); z++) {
            if (events.get(z).getEventDay().equals(todayCal)) {
                String state = events.get(z).getState();

                switch (state) {
                    case "yjq":

                        return R.drawable.re_circle_bg_pink_pre;
                    default:

                        return R.drawable.re_circle_bg_white;
                }

            }
        }
        return R.drawable.re_circle_bg_white;


    }




    /**
     * Returns a colour resource id, not a colour; callers resolve it through getColor. A match
     * with an unlisted state gives black, while a day with no event gives text_black.
     */
    private int getDayTextColor(String todayCal) {
        for (int z = 0; z < events.size(); z++) {

            if (events.get(z).getEventDay().equals(todayCal)) {
                String state = events.get(z).getState();
                switch (state) {
                    case "yjq":
                        return R.color.white;
                    case "wxq":
                    case "plq":
                        return R.color.ca_green;
                    case "plr":
                        return R.color.ca_yellow;
                    default:

                        return R.color.black;
                }

            }
        }
        return R.color.text_black;
    }



    /**
     * Calendar-keyed twin of the String version, giving the same colour ids for the same tag
     * string.
     */
    private int getDayTextColor(Calendar todayCal) {
        for (int z = 0; z < events.size(); z++) {

            if (events.get(z).getEventDay().equals(CalendarTagUtils.getTagTimeStr(todayCal))) {
                String state = events.get(z).getState();
                switch (state) {
                    case "yjq":
                        return R.color.white;
                    case "wxq":
                    case "plq":
                        return R.color.ca_green;
                    case "plr":
                        return R.color.ca_yellow;
                    default:

                        return R.color.black;
                }

            }
        }
        return R.color.text_black;
    }

}
