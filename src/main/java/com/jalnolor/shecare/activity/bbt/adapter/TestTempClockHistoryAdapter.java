/*
 * Lists past sign-up records, each with a reverse-order number and a date range running 29 days
 * from its creation day. A tap reports to the listener either null, while that range has not
 * ended, or the record itself once today reaches the range's end.
 */
package com.jalnolor.shecare.activity.bbt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.MultySignUpStatusResp;

import date.DateUtils2;

import java.util.ArrayList;

/**
 * 试测 历史 适配器
 */
public class TestTempClockHistoryAdapter extends RecyclerView.Adapter<TestTempClockHistoryAdapter.ViewHolder> {

    public interface HistoryItemClickListener {
        void clickItem(MultySignUpStatusResp.Data data, int position);
    }

    /**
     * Optional; taps do nothing until setEvent supplies a listener.
     */
    private HistoryItemClickListener clickListener;


    private Activity activity;

    private ArrayList<MultySignUpStatusResp.Data> historyList;

    public TestTempClockHistoryAdapter(Activity activity, ArrayList<MultySignUpStatusResp.Data> list) {
        this.activity = activity;
        this.historyList = list;
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public void setEvent(HistoryItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MultySignUpStatusResp.Data historyData = historyList.get(position);
        // Rows are numbered in reverse, so three records show 3, 2 and 1 from top to bottom.
        holder.numberText.setText(historyList.size() - position + "");
        long dateStart = historyData.getGmtCreateTime();
        // The creation time is cut to its day by getSimpleDate before conversion. endId adds
        // 2505600, which is 29 × 86400, the 29-day span named in the inline comment.
        long startId = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(dateStart));
        final long endId = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(dateStart)) + 2505600L;//29天的间隔
        holder.dateText.setText(DateUtils2.getDateNYR(startId) + "-" + DateUtils2.getDateNYR(endId));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today is converted the same way at tap time, not at bind time. Before endId the
                // listener receives null with the position; from the day equal to endId onward it
                // receives historyData.
                if (clickListener != null) {
                    // 当前时间小于结束时间 没有完成
                    if (DateUtils2.getDateToSencond(DateUtils2.getSimpleDate()) < endId) {
                        clickListener.clickItem(null, position);
                    } else {
                        clickListener.clickItem(historyData, position);
                    }
                }
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.test_temp_clock_history_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView numberText;
        public TextView titleText;
        public TextView dateText;

        public ViewHolder(View view) {
            super(view);
            this.numberText = view.findViewById(R.id.test_temp_clock_history_item_num);
            this.titleText = view.findViewById(R.id.test_temp_clock_history_item_title);
            this.dateText = view.findViewById(R.id.test_temp_clock_history_item_date);

        }
    }
}
