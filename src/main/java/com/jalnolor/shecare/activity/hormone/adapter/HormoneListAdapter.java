/*
 * RecyclerView adapter that shows each hormone record as a row titled with its check time,
 * formatted by DateUtils2.getDateMinStr. The list is stored by reference, so the adapter reflects
 * whatever the caller puts in it. Taps and long presses on a row are passed, with that row's
 * record, to an optional ItemEventListener set through setEvent.
 */
package com.jalnolor.shecare.activity.hormone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.HormoneListItemBean;

import date.DateUtils2;

import java.util.ArrayList;

/**
 * 报表数据列表
 */
public class HormoneListAdapter
        extends RecyclerView.Adapter<HormoneListAdapter.ViewHolder> {

    /**
     * The caller's list itself, read on every count and bind, so a null list fails in
     * getItemCount.
     */
    private ArrayList<HormoneListItemBean> hormoneList;

    private Context context;

    public interface ItemEventListener {
        void clickItem(HormoneListItemBean item);

        /**
         * The view passed is the row's title TextView, not the whole row.
         */
        void longClickItem(View view, HormoneListItemBean item);
    }

    /**
     * Null until setEvent is called. It is checked when each event fires, so a listener set after
     * rows are bound still receives their events.
     */
    private ItemEventListener listener;

    public HormoneListAdapter(Context context, ArrayList<HormoneListItemBean> hormoneList) {
        this.context = context;
        this.hormoneList = hormoneList;
    }

    @Override
    public int getItemCount() {
        return hormoneList.size();
    }

    public void setEvent(ItemEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Captured as final so each listener reports the record bound at this position; rebinding
        // a recycled holder replaces both listeners.
        final HormoneListItemBean item = hormoneList.get(position);
        holder.titleView.setText(DateUtils2.getDateMinStr(item.getCheckTime()));
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.clickItem(item);
                }

            }
        });
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.longClickItem(holder.titleView, item);
                }
                // Returns true even with no listener, so the long press is always consumed and no
                // click follows it.
                return true;
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // applies its layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_hormonelist_item, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView titleView;
        public TextView contentView;

        public ViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            titleView = (TextView) view.findViewById(R.id.title);
            contentView = (TextView) view.findViewById(R.id.content);
        }
    }
}
