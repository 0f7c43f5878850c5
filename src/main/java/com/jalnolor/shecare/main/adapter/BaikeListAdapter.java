/*
 * Binds content entries into list rows, each with a rounded cover image, a title and a summary.
 * Unlike the card adapters, rows keep the size set by their inflated layout. A click records the
 * position in selectedPosition before the listener gets the position and the cover ImageView. The
 * listener can then fetch the entry with getSelectItem, which returns null for a null list or an
 * index past the end. The duration and position fields are plain stored values for callers.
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
import com.jalnolor.shecare.http.model.PregnantBaikeContentResp;

import java.util.List;

import com.jalnolor.shecare.base.utils.DensityUtils;

/**
 * 百科内容列表项适配器
 */
public class BaikeListAdapter extends RecyclerView.Adapter<BaikeListAdapter.ViewHolder> {

    private Context context;
    private List<PregnantBaikeContentResp.Content> items;
    private int reservedValue;
    private int duration;  //视频的总长度
    private int currentPosition;  //视频的当前位置
    /**
     * Index of the last clicked row; defaults to 0 until a click sets it.
     */
    public int selectedPosition;

    /**
     * 构造布局Item点击接口
     */
    private ListItemClickListener listener;

    /**
     * The list must be non-null, because getItemCount reads its size directly.
     */
    public BaikeListAdapter(Context context, List<PregnantBaikeContentResp.Content> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the reference only. Call a RecyclerView notify method afterwards so the rows
     * rebind.
     */
    public void setData(List<PregnantBaikeContentResp.Content> items) {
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

    public void setEvent(ListItemClickListener listener) {
        this.listener = listener;
    }

    public interface ListItemClickListener {
        /**
         * Receives the clicked position and that row's cover ImageView.
         */
        void clickItem(int position, View view);
    }

    public PregnantBaikeContentResp.Content getSelectItem() {
        // Guards against a null list and against an index left past the end after a shorter list
        // was set, returning null in both cases.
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
        View view = LayoutInflater.from(context).inflate(R.layout.layout_baike_list_item, viewGroup, false);
        // No width override here; the row layout's own parameters apply.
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
        final PregnantBaikeContentResp.Content item = items.get(position);
        holder.setArticleReadImage(item.getCover_image(), R.drawable.article_img_default); // 设置文章图片（设置默认图）
        holder.setArticleTitle(item.getTitle());
        // The summary fills the description line below the title.
        holder.setArticleDesc(item.getSummary());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored first so the listener can read the entry back through getSelectItem.
                selectedPosition = position;
                if (listener != null) {
                    listener.clickItem(position, holder.articleImageView);
                }
            }
        });
    }

    /**
     * 内部类，主要缓存条目控件
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView articleImageView;
        private TextView articleDescTextView;
        private TextView articleTitleTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            articleImageView = (ImageView) itemView.findViewById(R.id.articleImageView);
            articleDescTextView = (TextView) itemView.findViewById(R.id.articleDescTextView);
            articleTitleTextView = (TextView) itemView.findViewById(R.id.articleTitleTextView);
        }

        /**
         * 设置文章标题
         *
         */
        public void setArticleTitle(String articleTitle) {
            if (articleTitleTextView == null) {
                return;
            }
            articleTitleTextView.setText(articleTitle);
        }

        /**
         * 设置文章描述
         *
         */
        public void setArticleDesc(String articleDesc) {
            if (articleDescTextView == null) {
                return;
            }
            articleDescTextView.setText(articleDesc);
        }

        /**
         * 设置文章阅读图片
         *
         *
         * @param imageUrl     String 图片路径
         * @param defaultImage 文章预览默认图片
         */
        public void setArticleReadImage(String imageUrl, int defaultImage) {
            // Each setter returns early when its view is missing from the inflated layout.
            if (articleImageView == null) {
                return;
            }
            // Glide shows defaultImage while loading and on failure. CenterCrop runs before the
            // 4dp RoundedCorners, so the corners round the cropped image.
            Glide.with(itemView.getContext())
                    .load(imageUrl)
                    .placeholder(defaultImage)
                    .error(defaultImage)
                    .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(DensityUtils.dip2px(itemView.getContext(), 4.0f))))
                    .into(articleImageView);
        }
    }
}
