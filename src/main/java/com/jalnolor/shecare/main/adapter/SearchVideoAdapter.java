/*
 * Shows video search results as rows with a title and a cover image loaded by Glide. A tap records
 * the row index in selectedPosition and reports it to the ItemClickListener. getSelectItem then
 * maps that index back to the video and returns null when the index no longer fits the list.
 * setData swaps the list reference without notifying the RecyclerView.
 */
package com.jalnolor.shecare.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.ToolVideoResp;

import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.ArrayList;

public class SearchVideoAdapter extends RecyclerView.Adapter<SearchVideoAdapter.ViewHolder> {

    private Context                      mContext;
    /**
     * These are kept only for callers through the getters and setters; nothing in the adapter
     * reads currentPosition or duration.
     */
    private int                          currentPosition;
    private int                          duration; // 视频的长度
    private int lastIndex;
    public  int                          selectedPosition;
    private ArrayList<ToolVideoResp.Video> videos;

    // events
    private ItemClickListener clickListener;

    public SearchVideoAdapter(Context context, ArrayList<ToolVideoResp.Video> videos) {
        super();
        mContext = context;
        this.videos = videos;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * The bounds check covers a list that setData replaced with a shorter one after the last tap;
     * for example, selectedPosition 5 with 3 videos gives null.
     */
    public ToolVideoResp.Video getSelectItem() {
        if (videos != null && selectedPosition < videos.size()) {
            return videos.get(selectedPosition);
        }

        return null;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setData(ArrayList<ToolVideoResp.Video> videos) {
        this.videos = videos;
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

        private ImageView coverImageView;
        private TextView  contentTextView;

        public ViewHolder(View view) {
            super(view);
            coverImageView = (ImageView) view.findViewById(R.id.articleImageView); // 查找子控件
            contentTextView = (TextView) view.findViewById(R.id.content_tv); // 查找子控件
        }

        /**
         * Glide applies CenterCrop before RoundedCorners, so the corners are cut on the cropped
         * bitmap, and the radius comes from DensityUtils.dip2px with 4. The same drawable is the
         * placeholder while loading and the image on failure. The method returns early when the
         * layout has no cover view.
         */
        public void setArticleReadImage(String imageUrl, int resID) {
            if (coverImageView == null) return;
            Glide.with(itemView.getContext()).load(imageUrl).placeholder(resID).error(resID).transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(DensityUtils.dip2px(itemView.getContext(), 4)))).into(coverImageView);
        }

        public void setArticleTitleTextView(String title) {
            if (contentTextView == null) return;
            contentTextView.setText(title);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ToolVideoResp.Video article = videos.get(position);
        holder.setArticleTitleTextView(article.getTitle());
        // Every bind starts a new load into the cover view, so a recycled row shows the
        // placeholder until this video's image arrives.
        holder.setArticleReadImage(article.getVideo_cover_app(), R.drawable.article_img_default);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when this row was bound, not a live lookup.
                selectedPosition = position;
                if (clickListener != null) {
                    clickListener.clickItem(position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_tool_search_video_item, viewGroup, false);
        return new ViewHolder(view);
    }
}
