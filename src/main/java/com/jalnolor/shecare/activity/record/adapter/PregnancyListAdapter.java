/*
 * Lists pregnancy records, one row per record, showing its start and end dates as a range. Taps
 * are forwarded to an optional listener: a row tap goes to clickItem, a long press goes to
 * longClickItem with the row's arrow view, and a tap on the arrow goes to deleteItem. Each handler
 * does nothing when no listener is set.
 */
package com.jalnolor.shecare.activity.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.PregnancyInfo;

import date.DateUtils2;

import java.util.ArrayList;

public class PregnancyListAdapter extends RecyclerView.Adapter<PregnancyListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<PregnancyInfo> items;
    private PregnancyListener listener;

    public PregnancyListAdapter(Context ctx, ArrayList<PregnancyInfo> items) {
        this.context = ctx;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setEvent(PregnancyListener listener) {
        this.listener = listener;
    }

    @Override
    public PregnancyListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pregnancy_item, parent, false);
        return new ViewHolder(view);
    }

    public interface PregnancyListener {
        void clickItem(PregnancyInfo info);

        void longClickItem(View longClickTipsHookView, PregnancyInfo info);

        void deleteItem(PregnancyInfo info);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PregnancyInfo info = items.get(position);

        // Both ends are formatted the same way and joined with a hyphen to form the displayed
        // range.
        String startDate = DateUtils2.getDateNYRFormat(info.getPregStart());
        String endDate = DateUtils2.getDateNYRFormat(info.getPregEnd());
        holder.dateText.setText(startDate + "-" + endDate);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickItem(info);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // The arrow view is passed as the view argument that longClickItem receives
                    // along with the record.
                    listener.longClickItem(holder.arrowView, info);
                }
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });

        // Tapping the arrow asks the listener to delete this row's record; the adapter does not
        // change its own list.
        holder.arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.deleteItem(info);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public ImageView arrowView;

        public ViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.date_tv);
            arrowView = view.findViewById(R.id.arrow_view);
        }
    }
}
