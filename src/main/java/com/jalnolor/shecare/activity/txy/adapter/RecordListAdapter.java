/*
 * Binds a list of TxyRecordInfo records to inflated row views for a RecyclerView.
 * onCreateViewHolder inflates a row and its ViewHolder finds the child views once.
 * onBindViewHolder then fills in the row's texts, loads a week image with Glide and tints a state
 * label. It also shows or hides the date and line dividers by comparing the row's formatted date
 * with the rows next to it. Clicks and long clicks go to an optional ItemEventListener installed
 * through setEvent.
 */
package com.jalnolor.shecare.activity.txy.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.txy.data.TxyRecordInfo;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import java.util.ArrayList;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference and read on every bind, so changes to it must be
     * followed by the usual RecyclerView notify calls.
     */
    private ArrayList<TxyRecordInfo> records;
    /**
     * May be null; the click handlers check it when a click happens, so a listener set after
     * binding still receives events.
     */
    private ItemEventListener listener;

    public RecordListAdapter(Context mContext, ArrayList<TxyRecordInfo> mRecords) {
        this.context = mContext;
        this.records = mRecords;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public void setEvent(ItemEventListener l) {
        listener = l;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TxyRecordInfo info = records.get(position);

        holder.titleText.setText(info.getTitle());
        int pregnancyWeek = info.getWeek();
        String[] pregnancyStr = context.getResources().getStringArray(R.array.home_pregnancy_week_tips_strs);
        // Only the upper end is capped, so a week past the last tip index still reads the last
        // entry; for example, week 42 shows index 39.
        int pregnancyWeekShow = pregnancyWeek > 39 ? 39 : pregnancyWeek;
        String pregnancyContentStr = pregnancyStr[pregnancyWeekShow];
        // Any existing label is removed from the tip and a bold copy is put in front, so the label
        // appears exactly once whether or not the resource already had it.
        holder.pregnancyContent.setText(Html.fromHtml("<b>发育点：</b>" + pregnancyContentStr.replace("发育点：", "")));
        String date = DateUtils2.getSimpleDate(info.getRecordCreateTime());
        holder.dateText.setText(date);
        holder.timeText.setText(DateUtils2.getHourAndMinuteBySeconds(info.getRecordCreateTime()));
        holder.durationText.setText(DateUtils2.formatMMSS(info.getDuration()));
        holder.averageFhrText.setText(info.getAverageFhr() + "");
        holder.quickeningText.setText(info.getQuickening() + "");
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickItem(info);
                }
            }
        });
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // The duration text view is passed as the anchor, together with the position
                    // captured when this row was bound.
                    listener.longClickItem(position, holder.durationText, info);
                }
                return true;
            }
        });
        //请求该周的图片
        int nextWeek = pregnancyWeekShow + 1;
        String url = String.format(WebUrls.homePregnantWeekImageUrl, nextWeek + "");
        Glide.with(context).load(url).into(holder.healthImage);
        //根据平均胎心设置状态颜色
        String textState;
        int color;
        // State 1 means low and 2 means normal; every other value, including 0, falls through to
        // the high text and colour.
        if (info.getAverageFhrState() == 1) {
            textState = context.getString(R.string.fh_state_low);
            color = ContextCompat.getColor(context, R.color.color_FFC417);
        } else if (info.getAverageFhrState() == 2) {
            textState = context.getString(R.string.fh_state_nor);
            color = ContextCompat.getColor(context, R.color.color_00BD89);
        } else {
            textState = context.getString(R.string.fh_state_high);
            color = ContextCompat.getColor(context, R.color.color_FF6E91);
        }
        holder.stateText.setText(textState);
        // The colour is applied as a background tint rather than replacing the background, so the
        // label keeps its drawable shape.
        ViewCompat.setBackgroundTintList(holder.stateText, ColorStateList.valueOf(color));
        int flag = info.getFlag();
        // Flags are 1-based indexes into the tips array, so flag 1 reads the first entry.
        String flagTip = context.getResources().getStringArray(R.array.fh_flag_tips_strs)[flag - 1];
        // Only tip 7 has a format placeholder, which is filled with the average value.
        if (flag == 7) {
            flagTip = String.format(flagTip, info.getAverageFhr() + "");
        }
        holder.flagText.setText(flagTip);
        holder.memoText.setText(info.getMemo());

        TxyRecordInfo preInfo = null;
        TxyRecordInfo nextInfo = null;
        // The first row has no predecessor, so it always shows the date and week dividers.
        if (position > 0 && position < getItemCount()) {
            preInfo = records.get(position - 1);
        }

        if (position < getItemCount() - 1) {
            nextInfo = records.get(position + 1);
        }

        // The dividers are hidden only when the previous record formats to the same simple date,
        // which groups records from one day under one header.
        if (preInfo != null) {
            String preDate = DateUtils2.getSimpleDate(preInfo.getRecordCreateTime());
            if (TextUtils.equals(date, preDate)) {
                holder.dateDivider.setVisibility(View.GONE);
                holder.weekDivider.setVisibility(View.GONE);
            } else {
                holder.dateDivider.setVisibility(View.VISIBLE);
                holder.weekDivider.setVisibility(View.VISIBLE);
            }
        } else {
            holder.dateDivider.setVisibility(View.VISIBLE);
            holder.weekDivider.setVisibility(View.VISIBLE);
        }

        // The line under a row is hidden when the next record has the same date, so it appears
        // only at the end of each day group and after the last row.
        if (nextInfo != null) {
            String nextDate = DateUtils2.getSimpleDate(nextInfo.getRecordCreateTime());
            if (TextUtils.equals(date, nextDate)) {
                holder.lineDivider.setVisibility(View.GONE);
            } else {
                holder.lineDivider.setVisibility(View.VISIBLE);
            }
        } else {
            holder.lineDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_txy_recordlist_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Finds every child view once per inflated row, so rebinding a recycled row does no further
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public TextView pregnancyContent;
        public TextView titleText;
        public TextView dateText;
        public TextView timeText;
        public TextView stateText;
        public TextView durationText;
        public TextView averageFhrText;
        public TextView quickeningText;
        public TextView flagText;
        public TextView memoText;
        private ImageView healthImage;
        private View dateDivider;
        private View weekDivider;
        private View lineDivider;

        public ViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.layout);
            healthImage = view.findViewById(R.id.healthImg);
            pregnancyContent = view.findViewById(R.id.pregnancy_content);
            titleText = view.findViewById(R.id.record_title);
            dateText = view.findViewById(R.id.record_date);
            timeText = view.findViewById(R.id.record_time);
            stateText = view.findViewById(R.id.record_state);
            durationText = view.findViewById(R.id.record_duration);
            averageFhrText = view.findViewById(R.id.record_average_fhr);
            quickeningText = view.findViewById(R.id.record_quickening);
            flagText = view.findViewById(R.id.fetal_heart_item_flag_view);
            memoText = view.findViewById(R.id.fetal_heart_item_memo_view);
            dateDivider = view.findViewById(R.id.item_date_view);
            weekDivider = view.findViewById(R.id.item_week_view);
            lineDivider = view.findViewById(R.id.item_line_view);
        }
    }

    /**
     * Both callbacks are called only when a listener is set; the long click is always reported as
     * consumed.
     */
    public interface ItemEventListener {

        void clickItem(TxyRecordInfo info);

        void longClickItem(int position, View anchor, TxyRecordInfo info);
    }
}
