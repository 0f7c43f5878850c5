/*
 * Pager adapter that builds one page view for each CalendarDay in the list. Each page gets its
 * day, title, state and reading texts, and its two round progress rings, icon backgrounds, labels
 * and titles are coloured by the day's state string and the language from UserInfoManager.
 * ViewPager calls instantiateItem to create and attach a page and destroyItem to detach it. It
 * reports the current page through setPrimaryItem, and the adapter keeps that page and its
 * position for other code to read through the getters. A tap on any page goes to the
 * ItemClickListener passed to the constructor.
 */
package com.jalnolor.shecare.home.circlecalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.TemperatureConverter;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;

import java.util.ArrayList;
import java.util.Locale;

public class PageAdapter extends PagerAdapter {
    private Context context;
    /**
     * Held by reference, not copied. getCount and every page read from it by position, so it needs
     * an entry for each position the pager asks for.
     */
    private ArrayList<CalendarDay> items;
    private ItemClickListener listener;
    /**
     * Set only in setPrimaryItem; null until ViewPager first calls it.
     */
    private View primaryItem;
    private int primaryPosition;
    private boolean rightScroll = true;

    /**
     * The list stays shared with the caller. Later edits change what getCount reports, but
     * ViewPager only rebuilds its pages after notifyDataSetChanged is called on this adapter.
     */
    public PageAdapter(Context context, ArrayList<CalendarDay> list, ItemClickListener itemClickListener) {
        this.context = context;
        this.items = list;
        this.listener = itemClickListener;
    }

    /**
     * The object here is the view that instantiateItem returned, so removing it undoes the addView
     * done there.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Each page is a fifth of the pager's width, so five fit side by side. In a 1080-pixel pager
     * each page is 216 pixels wide.
     */
    @Override
    public float getPageWidth(int position) {
        return 1.0f / 5;
    }

    public View getPrimaryItem() {
        return this.primaryItem;
    }

    /**
     * Position last passed to setPrimaryItem; 0 before the first call.
     */
    public int getPrimaryItemPostion() {
        return this.primaryPosition;
    }

    public boolean getRightScroll() {
        return this.rightScroll;
    }

    /**
     * Inflates a new item_view for the position and tags it with that position. It fills the texts
     * from the CalendarDay at that index and picks ring, background and text colours from the
     * day's state and the current language. It then adds the view to the container and returns
     * that same view, which is the key ViewPager uses for the page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, so layout_ attributes on the root of item_view are not applied.
        // The view gets its parent only through addView at the end.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_view,null);

        // The tag carries the page position, so code that only receives the view, such as the
        // click listener, can recover which day it shows.
        view.setTag(position);

        TextView noText = (TextView) view.findViewById(R.id.it_day_number);
        TextView dayText = (TextView) view.findViewById(R.id.it_day_title);
        TextView nameText = (TextView) view.findViewById(R.id.it_day_state);
        RoundProgressBar infoProgressBar = (RoundProgressBar) view.findViewById(R.id.day_circle_progress_bar);
        LinearLayout infoIcon = (LinearLayout) view.findViewById(R.id.it_day_linearLayout);
        TextView info_day_day = (TextView) view.findViewById(R.id.it_day_day);

        TextView percentTextView = (TextView) view.findViewById(R.id.it_percent_number);
        TextView tempUnit = (TextView) view.findViewById(R.id.tempUnit);
        TextView percent_explain = (TextView) view.findViewById(R.id.it_percent_title);
        TextView percent_state = (TextView) view.findViewById(R.id.it_percent_state);
        RoundProgressBar percentProgressBar = (RoundProgressBar) view.findViewById(R.id.percent_circle_progress_bar);
        LinearLayout percentIcon = (LinearLayout) view.findViewById(R.id.it_percent_linearLayout);
        TextView percent = (TextView) view.findViewById(R.id.it_day_percent);
        // This one value decides both the day-number format and which colour branch runs below.
        // Any value other than "zh" takes the default branches. It must not be null, because
        // switching on a null String throws NullPointerException.
        String currentLanguage = UserInfoManager.getInstance().getCurrentLanguate();
        switch (currentLanguage) {
            case "zh":
                noText.setText(this.items.get(position).getDayDay());
                break;
            default:
                // Outside Chinese a hyphen follows the day number, so a day of 12 shows as 12-.
                noText.setText(this.items.get(position).getDayDay()+"-");
                break;
        }
        dayText.setText(this.items.get(position).getDayTitle());

        nameText.setText(this.items.get(position).getState());

        // The value is either the today_unmeasured string or a reading. The reading path below
        // shows a temperature unit next to it.
        String percentNumber = this.items.get(position).getPercentNumber();

        // An unmeasured day shows that text smaller, at 12sp in Chinese and 13sp otherwise, with
        // the unit hidden. The text is compared by equals, so it must match the resource string
        // exactly.
        if(percentNumber.equals(App.getAppString(R.string.today_unmeasured))) {
            if(UserInfoManager.getInstance().getCurrentLanguate().equals("zh")) {
                percentTextView.setTextSize(12f);
            } else {
                percentTextView.setTextSize(13f);
            }
            tempUnit.setVisibility(View.GONE);
        } else {
            if(UserInfoManager.getInstance().getCurrentLanguate().equals("zh")) {
                // For a reading in Chinese, a six-character value uses 13sp and any other length
                // 15sp. Other languages always use 13sp.
                if (percentNumber.length() == 6) {
                    percentTextView.setTextSize(13f);
                } else {
                    percentTextView.setTextSize(15f);
                }
            } else {
                percentTextView.setTextSize(13f);
            }
            // With temperature type 1, a four-character reading gets a trailing zero, so "36.5" is
            // shown as "36.50". Other lengths and types are shown as given.
            if(UserInfoManager.getInstance().getMemory_preference_tempType() == 1) {
                if (percentNumber.length() == 4) {
                    percentNumber = percentNumber + "0";
                }
            }
            // The unit text comes from TemperatureConverter and is shown only on the reading path.
            // The unmeasured path hides it, so a reused layout never keeps a stale unit.
            tempUnit.setVisibility(View.VISIBLE);
            tempUnit.setText(TemperatureConverter.getTempUnit());
        }
        percentTextView.setText(percentNumber);
        percent_explain.setText(this.items.get(position).getPercentTitle());
        // getState fills both state labels. getDay, on the next two lines, fills both day labels.
        percent_state.setText(this.items.get(position).getState());
        info_day_day.setText(this.items.get(position).getDay());
        percent.setText(this.items.get(position).getDay());


        // Both rings get a 0–100 scale. Only the maximum and the colours are set here, not a
        // progress value.
        infoProgressBar.setMax(100);
        percentProgressBar.setMax(100);

        // Colours follow UserInfoManager's language, the same one as the texts above. A state
        // string matching no case here falls to the green default.
        String language = currentLanguage;
        switch (language) {
            case "zh":
                // In this branch an empty state goes to the yellow case. Menstruation uses solid
                // or _pre pink depending on the confirm check. The fertile state is red, and the
                // two listed phases share blue.
                switch (this.items.get(position).getState()){//预测日状态
                    case "":
                    case "黄体期"://黄色
                        percentProgressBar.setCricleProgressColor(R.color.circle_bg_yellow_d);
                        infoProgressBar.setCricleProgressColor(R.color.circle_bg_yellow_d);
                        percentProgressBar.setCricleColor(R.color.circle_bg_yellow);
                        infoProgressBar.setCricleColor(R.color.circle_bg_yellow);
                        infoIcon.setBackgroundResource(R.drawable.circle_bg_yellow);
                        percentIcon.setBackgroundResource(R.drawable.circle_bg_yellow);
                        percent_state.setBackgroundResource(R.drawable.circle_bt_bg_yellow);
                        nameText.setBackgroundResource(R.drawable.circle_bt_bg_yellow);
                        // In the Chinese yellow and blue cases the day title uses pinkFont instead
                        // of the ring's dark shade. The English branch uses the ring shade in both
                        // cases.
                        dayText.setTextColor(context.getResources().getColor(R.color.pinkFont));
                        percent_explain.setTextColor(context.getResources().getColor(R.color.circle_bg_yellow_d));
                        break;
                    case "月经期"://粉色
                        // The confirm lookup reads App.dayUnitDSOutputsList at this page's
                        // position, so that list has to line up with items. If the lookup throws,
                        // for example because the index is past the end, nothing has been coloured
                        // yet. The exception is only logged, and the page keeps its layout's
                        // default colours.
                        try {
                            if (App.dayUnitDSOutputsList.get(position).isConfrimOrForecast(UserInfoManager.getInstance().getStatus()) == "confirm") {
                                percentProgressBar.setCricleProgressColor(R.color.circle_bg_pink_d);
                                infoProgressBar.setCricleProgressColor(R.color.circle_bg_pink_d);
                                percentProgressBar.setCricleColor(R.color.circle_bg_pink);
                                infoProgressBar.setCricleColor(R.color.circle_bg_pink);
                                infoIcon.setBackgroundResource(R.drawable.circle_bg_pink);
                                percentIcon.setBackgroundResource(R.drawable.circle_bg_pink);
                                percent_state.setBackgroundResource(R.drawable.circle_bt_bg_pink);
                                nameText.setBackgroundResource(R.drawable.circle_bt_bg_pink);
                                dayText.setTextColor(context.getResources().getColor(R.color.circle_bg_pink_d));
                                percent_explain.setTextColor(context.getResources().getColor(R.color.circle_bg_pink_d));
                            } else {
                                // Any result other than "confirm" uses the _pre variant of every
                                // pink resource and colour.
                                percentProgressBar.setCricleProgressColor(R.color.circle_bg_pink_d_pre);
                                infoProgressBar.setCricleProgressColor(R.color.circle_bg_pink_d_pre);
                                percentProgressBar.setCricleColor(R.color.circle_bg_pink_pre);
                                infoProgressBar.setCricleColor(R.color.circle_bg_pink_pre);
                                infoIcon.setBackgroundResource(R.drawable.circle_bg_pink_pre);
                                percentIcon.setBackgroundResource(R.drawable.circle_bg_pink_pre);
                                percent_state.setBackgroundResource(R.drawable.circle_bt_bg_pink_pre);
                                nameText.setBackgroundResource(R.drawable.circle_bt_bg_pink_pre);
                                dayText.setTextColor(context.getResources().getColor(R.color.circle_bg_pink_d_pre));
                                percent_explain.setTextColor(context.getResources().getColor(R.color.circle_bg_pink_d_pre));
                            }
                        }catch (Exception e){
                            Logger.info("PageAdapter e :"+e);
                        }
                        break;
                    case "易孕期"://红色
                        percentProgressBar.setCricleProgressColor(R.color.circle_bg_red_d);
                        infoProgressBar.setCricleProgressColor(R.color.circle_bg_red_d);
                        percentProgressBar.setCricleColor(R.color.circle_bg_red);
                        infoProgressBar.setCricleColor(R.color.circle_bg_red);
                        infoIcon.setBackgroundResource(R.drawable.circle_bg_red);
                        percentIcon.setBackgroundResource(R.drawable.circle_bg_red);
                        percent_state.setBackgroundResource(R.drawable.circle_bt_bg_red);
                        nameText.setBackgroundResource(R.drawable.circle_bt_bg_red);
                        dayText.setTextColor(context.getResources().getColor(R.color.circle_bg_red_d));
                        percent_explain.setTextColor(context.getResources().getColor(R.color.circle_bg_red_d));
                        break;
                    case "安全期":
                    case "卵泡期"://蓝色
                        percentProgressBar.setCricleProgressColor(R.color.circle_bg_blue_d);
                        infoProgressBar.setCricleProgressColor(R.color.circle_bg_blue_d);
                        percentProgressBar.setCricleColor(R.color.circle_bg_blue);
                        infoProgressBar.setCricleColor(R.color.circle_bg_blue);
                        infoIcon.setBackgroundResource(R.drawable.circle_bg_blue);
                        percentIcon.setBackgroundResource(R.drawable.circle_bg_blue);
                        percent_state.setBackgroundResource(R.drawable.circle_bt_bg_blue);
                        nameText.setBackgroundResource(R.drawable.circle_bt_bg_blue);
                        dayText.setTextColor(context.getResources().getColor(R.color.pinkFont));
                        percent_explain.setTextColor(context.getResources().getColor(R.color.circle_bg_blue_d));
                        break;
                    // Every state not matched above ends here, including unexpected strings. Only
                    // this case can change the label text.
                    default://默认绿色
                        percentProgressBar.setCricleProgressColor(R.color.circle_bg_green_d);
                        infoProgressBar.setCricleProgressColor(R.color.circle_bg_green_d);
                        percentProgressBar.setCricleColor(R.color.circle_bg_green);
                        infoProgressBar.setCricleColor(R.color.circle_bg_green);
                        infoIcon.setBackgroundResource(R.drawable.circle_bg_green);
                        percentIcon.setBackgroundResource(R.drawable.circle_bg_green);
                        percent_state.setBackgroundResource(R.drawable.circle_bt_bg_green);
                        // For status 1 the label's text is replaced with a fixed Chinese state
                        // name, overriding what getState put there. For other statuses the text is
                        // kept, and only the colours change.
                        if(UserInfoManager.getInstance().getStatus() == 1) {
                            nameText.setText("安全期");
                        }
                        nameText.setBackgroundResource(R.drawable.circle_bt_bg_green);
                        dayText.setTextColor(context.getResources().getColor(R.color.circle_bg_green_d));
                        percent_explain.setTextColor(context.getResources().getColor(R.color.circle_bg_green_d));
                        break;
                }
                break;
            default:
                // English states follow the same scheme with some differences. Menstruation has no
                // confirm check and always uses solid pink. Infertile Day has its own bottle-green
                // set. The yellow and blue day titles use their own dark shade.
                switch (this.items.get(position).getState()){//预测日状态
                    case "Luteal Phase"://黄色
                    // An empty state shares the yellow Luteal Phase colours.
                    case "":
                        percentProgressBar.setCricleProgressColor(R.color.circle_bg_yellow_d);
                        infoProgressBar.setCricleProgressColor(R.color.circle_bg_yellow_d);
                        percentProgressBar.setCricleColor(R.color.circle_bg_yellow);
                        infoProgressBar.setCricleColor(R.color.circle_bg_yellow);
                        infoIcon.setBackgroundResource(R.drawable.circle_bg_yellow);
                        percentIcon.setBackgroundResource(R.drawable.circle_bg_yellow);
                        percent_state.setBackgroundResource(R.drawable.circle_bt_bg_yellow);
                        nameText.setBackgroundResource(R.drawable.circle_bt_bg_yellow);
                        dayText.setTextColor(context.getResources().getColor(R.color.circle_bg_yellow_d));
                        percent_explain.setTextColor(context.getResources().getColor(R.color.circle_bg_yellow_d));
                        break;
                    case "Menstruation"://粉色
                        percentProgressBar.setCricleProgressColor(R.color.circle_bg_pink_d);
                        infoProgressBar.setCricleProgressColor(R.color.circle_bg_pink_d);
                        percentProgressBar.setCricleColor(R.color.circle_bg_pink);
                        infoProgressBar.setCricleColor(R.color.circle_bg_pink);
                        infoIcon.setBackgroundResource(R.drawable.circle_bg_pink);
                        percentIcon.setBackgroundResource(R.drawable.circle_bg_pink);
                        percent_state.setBackgroundResource(R.drawable.circle_bt_bg_pink);
                        nameText.setBackgroundResource(R.drawable.circle_bt_bg_pink);
                        dayText.setTextColor(context.getResources().getColor(R.color.circle_bg_pink_d));
                        percent_explain.setTextColor(context.getResources().getColor(R.color.circle_bg_pink_d));
                        break;
                    case "Fertile Day"://红色
                        percentProgressBar.setCricleProgressColor(R.color.circle_bg_red_d);
                        infoProgressBar.setCricleProgressColor(R.color.circle_bg_red_d);
                        percentProgressBar.setCricleColor(R.color.circle_bg_red);
                        infoProgressBar.setCricleColor(R.color.circle_bg_red);
                        infoIcon.setBackgroundResource(R.drawable.circle_bg_red);
                        percentIcon.setBackgroundResource(R.drawable.circle_bg_red);
                        percent_state.setBackgroundResource(R.drawable.circle_bt_bg_red);
                        nameText.setBackgroundResource(R.drawable.circle_bt_bg_red);
                        dayText.setTextColor(context.getResources().getColor(R.color.circle_bg_red_d));
                        percent_explain.setTextColor(context.getResources().getColor(R.color.circle_bg_red_d));
                        break;
                    case "Follicular Phase"://蓝色
                        percentProgressBar.setCricleProgressColor(R.color.circle_bg_blue_d);
                        infoProgressBar.setCricleProgressColor(R.color.circle_bg_blue_d);
                        percentProgressBar.setCricleColor(R.color.circle_bg_blue);
                        infoProgressBar.setCricleColor(R.color.circle_bg_blue);
                        infoIcon.setBackgroundResource(R.drawable.circle_bg_blue);
                        percentIcon.setBackgroundResource(R.drawable.circle_bg_blue);
                        percent_state.setBackgroundResource(R.drawable.circle_bt_bg_blue);
                        nameText.setBackgroundResource(R.drawable.circle_bt_bg_blue);
                        dayText.setTextColor(context.getResources().getColor(R.color.circle_bg_blue_d));
                        percent_explain.setTextColor(context.getResources().getColor(R.color.circle_bg_blue_d));
                        break;
                    // Only an exact "Infertile Day" state reaches this bottle-green set.
                    case "Infertile Day"://墨绿色
                        percentProgressBar.setCricleProgressColor(R.color.circle_bg_bottel_green_d);
                        infoProgressBar.setCricleProgressColor(R.color.circle_bg_bottel_green_d);
                        percentProgressBar.setCricleColor(R.color.circle_bg_bottel_green);
                        infoProgressBar.setCricleColor(R.color.circle_bg_bottel_green);
                        infoIcon.setBackgroundResource(R.drawable.circle_bg_bottel_green);
                        percentIcon.setBackgroundResource(R.drawable.circle_bg_bottel_green);
                        percent_state.setBackgroundResource(R.drawable.circle_bt_bg_bottel_green);
                        nameText.setBackgroundResource(R.drawable.circle_bt_bg_bottel_green);
                        dayText.setTextColor(context.getResources().getColor(R.color.circle_bg_bottel_green_d));
                        percent_explain.setTextColor(context.getResources().getColor(R.color.circle_bg_bottel_green_d));
                        break;
                    default://默认绿色
                        percentProgressBar.setCricleProgressColor(R.color.circle_bg_green_d);
                        infoProgressBar.setCricleProgressColor(R.color.circle_bg_green_d);
                        percentProgressBar.setCricleColor(R.color.circle_bg_green);
                        infoProgressBar.setCricleColor(R.color.circle_bg_green);
                        infoIcon.setBackgroundResource(R.drawable.circle_bg_green);
                        percentIcon.setBackgroundResource(R.drawable.circle_bg_green);
                        percent_state.setBackgroundResource(R.drawable.circle_bt_bg_green);
                        // With status 1, an unmatched state is relabelled "Infertile Day" but
                        // keeps the green default colours, not the bottle-green set that a real
                        // "Infertile Day" state gets.
                        if(UserInfoManager.getInstance().getStatus() == 1) {
                            nameText.setText("Infertile Day");
                        }
                        nameText.setBackgroundResource(R.drawable.circle_bt_bg_green);
                        dayText.setTextColor(context.getResources().getColor(R.color.circle_bg_green_d));
                        percent_explain.setTextColor(context.getResources().getColor(R.color.circle_bg_green_d));
                        break;
                }
                break;
        }

        // Every page forwards to the single listener given to the constructor. The listener gets
        // the tapped page view, whose tag holds the position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageAdapter.this.listener.click(view);

            }
        });
        // The page has to be attached before it is returned. ViewPager then finds it among its
        // children through isViewFromObject, which compares with the returned object by identity.
        container.addView(view);
        return view;
    }

    /**
     * Pages are keyed by their own view, so reference equality is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    /**
     * ViewPager calls this, often repeatedly, with the current page. The stored view and position
     * are what getPrimaryItem and getPrimaryItemPostion return until the next call.
     */
    @Override
    public void setPrimaryItem(ViewGroup view, int position, Object object) {
        this.primaryItem = (View) object;
        this.primaryPosition = position;
    }

    /**
     * Callback for page taps. It receives the tapped page view, and the position is in that view's
     * tag.
     */
    public interface ItemClickListener {
        void click(View view);
    }
}
