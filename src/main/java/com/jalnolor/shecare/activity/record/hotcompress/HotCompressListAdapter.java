/*
 * Binds hot-compress records to list rows. Each row shows a date and a duration text. Row clicks
 * and long presses are passed to an optional ItemEventListener together with the row's record.
 */
package com.jalnolor.shecare.activity.record.hotcompress;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;

import date.DateUtils2;

import hardware.HotCompressRecord;

import java.util.ArrayList;

/**
 * 热敷记录列表
 */

public class HotCompressListAdapter extends RecyclerView.Adapter<HotCompressListAdapter.ViewHolder> {
    private Context context;

    /**
     * This is the same list instance the list activity fills, so the activity's clear, addAll and
     * notifyDataSetChanged are what update the rows.
     */
    private ArrayList<HotCompressRecord> items;
    /**
     * Stays null until setEvent is called; taps and long presses do nothing while it is null.
     */
    private ItemEventListener listener;

    public interface ItemEventListener {
        void clickItem(HotCompressRecord record);

        void longClickItem(View v, HotCompressRecord record);
    }

    public HotCompressListAdapter(Context context, ArrayList<HotCompressRecord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setEvent(ItemEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final HotCompressRecord record = items.get(position);
        // Only rows with a date string show a date; other rows clear the date text.
        if (!TextUtils.isEmpty(record.getDateTime())) {
            holder.dateTv.setText(DateUtils2.getDateMinStr(DateUtils2.getStringToDate(record.getDateTime())));
        } else {
            holder.dateTv.setText("");
        }
        // The duration text comes from the record's own description, the same one the detail
        // screen shows.
        holder.durationTv.setText(record.getResultDesc());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickItem(record);
                }
            }
        });

        // A long press passes the arrow image as the popup anchor and returns true even with no
        // listener, consuming the press so it does not also act as a tap.
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.longClickItem(holder.arrowTv, record);
                }
                return true;
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_hot_compress_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's views once, so binding only sets their text and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView dateTv;

        public TextView durationTv;

        public ImageView arrowTv;

        public ViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout);
            dateTv = itemView.findViewById(R.id.date_tv);
            durationTv = itemView.findViewById(R.id.duration_tv);
            arrowTv = itemView.findViewById(R.id.arrow_tv);
        }
    }
}
