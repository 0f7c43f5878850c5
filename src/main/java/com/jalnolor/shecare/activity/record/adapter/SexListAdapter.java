/*
 * Lists intercourse records in the given order. The date is shown only on the first row of each
 * run of records from the same day. The time comes from the record's day plus its time offset, and
 * the method text comes from SexInfo.formatMethod. Clicks and long presses on the row layout are
 * forwarded to an optional listener.
 */
package com.jalnolor.shecare.activity.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;

import date.DateUtils2;

import java.util.ArrayList;

import hardware.SexInfo;

public class SexListAdapter extends RecyclerView.Adapter<SexListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<SexInfo> items;
    private SexItemListener listener;

    public SexListAdapter(Context ctx, ArrayList<SexInfo> items) {
        this.context = ctx;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setEvent(SexItemListener listener) {
        this.listener = listener;
    }

    @Override
    public SexListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sex_item, parent, false);
        return new ViewHolder(view);
    }

    public interface SexItemListener {
        void clickItem(SexInfo info);

        void longClickItem(View longClickTipsHookView, SexInfo info);
    }

    @Override
    public void onBindViewHolder(final SexListAdapter.ViewHolder holder, int position) {
        final SexInfo info = items.get(position);

        // Each row is compared with the row just before it. Dates group correctly only if same-day
        // records are next to each other in the list.
        SexInfo dataBefore = null;
        if (position > 0 ) {
            dataBefore = items.get(position - 1);
        }

        // The date is shown on the first row and wherever the day changes. For days A, A, B, the
        // date appears on rows 0 and 2, and row 1 is blank.
        if (dataBefore == null || info.getSexDay() != dataBefore.getSexDay()) {
            holder.dateText.setText(DateUtils2.getSimpleDateMD(info.getSexDay()));
        } else {
            // The blank text also clears any date left over from when this holder was last
            // recycled.
            holder.dateText.setText("");
        }

        // A negative time means no time was recorded, so the field is left blank. Otherwise the
        // day and the offset are added and passed to the seconds-based hour-and-minute formatter.
        if (info.getSexTime() >= 0) {
            holder.timeText.setText(DateUtils2.getHourAndMinuteBySeconds(info.getSexDay() + info.getSexTime()));
        } else {
            holder.timeText.setText("");
        }
        holder.methodText.setText(info.formatMethod(context));

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickItem(info);
                }
            }
        });
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // The view found by id arrow_tv is passed along with the record to
                    // longClickItem.
                    listener.longClickItem(holder.arrowView, info);
                }
                // Returning true consumes the long press, so the layout's click listener does not
                // also fire.
                return true;
            }
        });
    }

    /**
     * The listeners are attached to the inner layout view, not to itemView, so taps outside that
     * layout are not forwarded.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView dateText;
        public TextView timeText;
        public TextView methodText;
        public ImageView arrowView;

        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            dateText = view.findViewById(R.id.date_tv);
            timeText = view.findViewById(R.id.time_tv);
            methodText = view.findViewById(R.id.method_tv);
            arrowView = view.findViewById(R.id.arrow_tv);
        }
    }
}
