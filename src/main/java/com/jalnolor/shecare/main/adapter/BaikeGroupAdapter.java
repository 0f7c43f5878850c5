/*
 * Binds album groups into fixed-width cards, each with a rounded cover, a title and an icon that
 * marks video or text content. A click stores the position in selectedPosition, then passes the
 * position, cover view and title view to the listener. The listener can read the group back
 * through getSelectItem, which returns null when the index is out of range. The duration and
 * position fields are only stored and returned for callers.
 */
package com.jalnolor.shecare.main.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.jalnolor.shecare.http.model.PregnantBaikeResp;
import com.jalnolor.shecare.info.AppSessionState;

import java.util.List;

import com.jalnolor.shecare.base.utils.DensityUtils;

/**
 * 百科专辑适配器
 */
public class BaikeGroupAdapter extends RecyclerView.Adapter<BaikeGroupAdapter.ViewHolder> {

    private Context context;
    private List<PregnantBaikeResp.Group> items;
    private int reservedValue;
    private int duration;  //视频的总长度
    private int currentPosition;  //视频的当前位置
    /**
     * Index of the last clicked card, set in the click handler; defaults to 0.
     */
    public int selectedPosition;

    /**
     * 构造布局Item点击接口
     */
    private GroupItemClickListener listener;

    public BaikeGroupAdapter(Context context, List<PregnantBaikeResp.Group> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only the reference changes. The caller must invoke a RecyclerView notify method for the new
     * list to appear.
     */
    public void setData(List<PregnantBaikeResp.Group> items) {
        this.items = items;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setEvent(GroupItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Gives the clicked position together with that card's cover ImageView and title TextView.
     */
    public interface GroupItemClickListener {
        void clickItem(int position, View imageView, View titleView);
    }

    public PregnantBaikeResp.Group getSelectItem() {
        // Returns null rather than throwing when the list is null or the stored index is past its
        // end. For example, this happens after setData swapped in a shorter list.
        if (items != null && selectedPosition < items.size()) {
            return items.get(selectedPosition);
        } else {
            return null;
        }
    }

    /**
     * 获取Item项数量
     */
    @Override
    public int getItemCount() {
        // Requires a non-null list.
        return items.size();
    }

    /**
     * Item子项数据初始化
     *
     * @param viewGroup ViewGroup 父View
     * @param viewType  int Item项布局类型
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_baike_group_item, viewGroup, false);
        // Same width rule as the video card adapters: screen width minus 48dp, divided by 2.7. For
        // example, 1080 px at density 3 gives 346 px.
        int itemWidth = (int) ((AppSessionState.getInstance().getScreenWidth() - DensityUtils.dip2px(context, 48.0f)) / 2.7f); // 条目宽度
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    /**
     * Item子项数据填充
     *
     * @param holder   ViewHolder 视窗对象
     * @param position int 位置
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PregnantBaikeResp.Group item = items.get(position);
        holder.setArticleReadImage(item.getCover_image_v(), R.drawable.article_img_default); // 设置文章图片（设置默认图）
        holder.setArticleTitleTextView(item.getTitle()); // 设置标题
        // The type decides which badge icon the card shows.
        holder.setArticleType(item.getType());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the listener runs, so getSelectItem inside it returns this group.
                selectedPosition = position;
                if (listener != null) {
                    listener.clickItem(position, holder.articleImageView, holder.articleTitleTextView);
                }
            }
        });
    }

    /**
     * 内部类，主要缓存条目控件
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView articleImageView;
        private ImageView articleTypeView;
        private TextView articleTitleTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            articleImageView = (ImageView) itemView.findViewById(R.id.articleImageView);
            articleTypeView = (ImageView) itemView.findViewById(R.id.articleTypeView);
            articleTitleTextView = (TextView) itemView.findViewById(R.id.articleTitleTextView);
        }

        /**
         * 设置文章标题
         *
         */
        public void setArticleTitleTextView(String articleTitle) {
            if (articleTitleTextView == null) {
                return;
            }
            articleTitleTextView.setText(articleTitle);
        }

        /**
         * 设置文章阅读图片
         *
         *
         * @param imageUrl     String 图片路径
         * @param defaultImage 文章预览默认图片
         */
        public void setArticleReadImage(String imageUrl, int defaultImage) {
            if (articleImageView == null) {
                return;
            }
            // Placeholder and error both fall back to defaultImage. The image is cropped to the
            // view first, then its corners are rounded by 4dp.
            Glide.with(itemView.getContext())
                    .load(imageUrl)
                    .placeholder(defaultImage)
                    .error(defaultImage)
                    .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(DensityUtils.dip2px(itemView.getContext(), 4.0f))))
                    .into(articleImageView);
        }

        public void setArticleType(String type) {
            // Compares case-sensitively with "Video". Any other value, including null, shows the
            // text icon.
            articleTypeView.setImageResource(TextUtils.equals(type, "Video") ? R.drawable.tool_video_play_icon : R.drawable.baike_text_icon);
        }
    }
}
