/*
 * Binds a list of content items to rows that show only each item's title, using the search layout.
 * Tapping a row stores its index in selectedPosition and passes it to the registered
 * ItemClickListener, so a caller can later get the tapped item through getSelectItem. The list is
 * held by reference and is only replaced through setData.
 */
package com.jalnolor.shecare.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.PregnantBaikeContentResp;

import java.util.ArrayList;

public class SearchBaikeAdapter extends RecyclerView.Adapter<SearchBaikeAdapter.ViewHolder> {

    private Context                mContext;
    /**
     * These values are kept for callers; nothing in the adapter reads currentPosition or duration.
     */
    private int                    currentPosition;
    private int                    duration;        // 视频的长度
    private int lastIndex;
    /**
     * It starts at 0, so getSelectItem returns the first item before any tap if the list is not
     * empty.
     */
    public  int                    selectedPosition;
    private ArrayList<PregnantBaikeContentResp.Content> items;

    // events
    private ItemClickListener clickListener;

    public SearchBaikeAdapter(Context context, ArrayList<PregnantBaikeContentResp.Content> items) {
        super();
        mContext = context;
        this.items = items;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null when the list is null or the stored index is past the end, for example index 3
     * on a list of 2 after setData put in a shorter list.
     */
    public PregnantBaikeContentResp.Content getSelectItem() {
        if (items != null && selectedPosition < items.size()) {
            return items.get(selectedPosition);
        }
        return null;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Only the reference is swapped and no notify call is made, so the rows on screen change only
     * after the caller triggers a refresh.
     */
    public void setData(ArrayList<PregnantBaikeContentResp.Content> items) {
        this.items = items;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEvent(ItemClickListener event) {
        this.clickListener = event;
    }

    public interface ItemClickListener {
        void clickItem(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView contentTextView;

        public ViewHolder(View view) {
            super(view);
            contentTextView = (TextView) view.findViewById(R.id.content_tv); // 查找子控件
        }

        public void setArticleTitleTextView(String title) {
            if (contentTextView == null) return;
            contentTextView.setText(title);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PregnantBaikeContentResp.Content item = items.get(position);
        holder.setArticleTitleTextView(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the position captured when the row was bound, so the recorded index is
                // the one this row was last bound with.
                selectedPosition = position;
                if (clickListener != null) {
                    clickListener.clickItem(position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_baike_search_video_item, viewGroup, false);
        return new ViewHolder(view);
    }
}
