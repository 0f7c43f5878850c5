/*
 * Renders one cell per day of a clock-in plan, each with a day label, an empty week label, a
 * status icon and a highlight background. todayTime is computed once in the constructor and
 * compared with each item's time. This marks the today cell, picks the icon for unclocked days and
 * dims future days. The highlight follows today while selectedPosition is -1, and follows the cell
 * at selectedPosition otherwise.
 */
package com.jalnolor.shecare.activity.bbt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.MultySignUpStatusResp;
import com.jalnolor.shecare.record.bean.TestTempClockProgressData;

import date.DateUtils2;

import java.util.ArrayList;

/**
 * 试测 进度 分页 适配器
 */
public class TestTempClockProgressAdapter extends RecyclerView.Adapter<TestTempClockProgressAdapter.ViewHolder> {

    private Activity activity;

    /**
     * -1 means nothing is selected, so the cell whose time equals todayTime gets the highlight.
     * Any other value moves the highlight to that position alone.
     */
    private int selectedPosition = -1;

    private ArrayList<TestTempClockProgressData> progressList;

    private ProgressItemClickListener clickListener;

    private MultySignUpStatusResp.Data signUpData;

    public interface ProgressItemClickListener {
        void clickItem(TestTempClockProgressData signData, int position);
    }

    /**
     * Items are matched to it by exact equality, so their times must use the same getSimpleDate
     * and getDateToSencond day conversion to be recognised as today.
     */
    private long todayTime;

    public TestTempClockProgressAdapter(Activity activity, MultySignUpStatusResp.Data data, ArrayList<TestTempClockProgressData> list) {
        this.activity = activity;
        this.progressList = list;
        this.signUpData = data;
        todayTime = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate());
    }


    @Override
    public int getItemCount() {
        return progressList.size();
    }

    public void setEvent(ProgressItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final TestTempClockProgressData data = progressList.get(position);
        // The today cell replaces the formatted day with the calendar_today string.
        String dayStr = DateUtils2.getDateDays(data.getTime());
        boolean isToday = false;
        if (todayTime == data.getTime()) {
            isToday = true;
            dayStr = activity.getString(R.string.calendar_today);
        }
        holder.dayText.setText(dayStr);
        // The week label is always cleared, yet it still receives the colour and alpha set below.
        holder.weekText.setText("");

        // Clocked days show the completed icon. Unclocked days up to and including today show the
        // normal icon, and later days show the grey one.
        if (data.isClock()) {
            holder.statusIcon.setImageResource(R.drawable.temperature_plan_clock_icon_completed);
        } else {
            if (data.getTime() <= todayTime) {
                holder.statusIcon.setImageResource(R.drawable.temperature_plan_clock_icon_nor);
            } else {
                holder.statusIcon.setImageResource(R.drawable.temperature_plan_clock_icon_grey);
            }
        }

        // Every branch sets both text colours and the background, so a recycled cell never keeps
        // the previous item's highlight.
        if (selectedPosition == -1) {
            if (isToday) {
                holder.dayText.setTextColor(activity.getResources().getColor(R.color.color_FF7486));
                holder.weekText.setTextColor(activity.getResources().getColor(R.color.color_FF7486));
                holder.layout.setBackgroundResource(R.drawable.test_temp_clock_progress_item_bg_light_select);
            } else {
                holder.dayText.setTextColor(activity.getResources().getColor(R.color.color_999999));
                holder.weekText.setTextColor(activity.getResources().getColor(R.color.color_999999));
                holder.layout.setBackgroundResource(R.drawable.test_temp_clock_progress_item_bg_gray);
            }
        } else {
            if (selectedPosition == position) {
                holder.dayText.setTextColor(activity.getResources().getColor(R.color.color_FF7486));
                holder.weekText.setTextColor(activity.getResources().getColor(R.color.color_FF7486));
                holder.layout.setBackgroundResource(R.drawable.test_temp_clock_progress_item_bg_light_select);
            } else {
                holder.dayText.setTextColor(activity.getResources().getColor(R.color.color_999999));
                holder.weekText.setTextColor(activity.getResources().getColor(R.color.color_999999));
                holder.layout.setBackgroundResource(R.drawable.test_temp_clock_progress_item_bg_gray);
            }
        }

        // Future days are drawn at half opacity. Today and past days are reset to full opacity,
        // since a recycled cell may carry 0.5 from before.
        if (todayTime < data.getTime()) {
            holder.dayText.setAlpha(0.5f);
            holder.weekText.setAlpha(0.5f);
        } else {
            holder.dayText.setAlpha(1f);
            holder.weekText.setAlpha(1f);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.test_temp_clock_progress_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Resolves the four views once, when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView dayText;
        public TextView weekText;
        public ImageView statusIcon;
        public LinearLayout layout;

        public ViewHolder(View view) {
            super(view);
            this.layout = view.findViewById(R.id.layout);
            this.dayText = view.findViewById(R.id.test_temp_clock_progress_item_day);
            this.weekText = view.findViewById(R.id.test_temp_clock_progress_item_week);
            this.statusIcon = view.findViewById(R.id.test_temp_clock_progress_item_status);

        }
    }
}
