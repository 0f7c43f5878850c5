package com.jalnolor.shecare.common.baseview.collectionList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.util.ImageCacheUtil;
import com.jalnolor.shecare.log.Logger;

import java.io.File;
import java.util.List;

/**
 * Rows of the collected articles: the cached cover image, the title and the collection date. The
 * title view carries the article id as a String tag, which the context menu of the list reads.
 */
public class CollectionListAdapter extends BaseAdapter {

    private List<CollectionArticleBean> collections;
    private LayoutInflater inflater;

    public CollectionListAdapter(Context context, List<CollectionArticleBean> list) {
        collections = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return collections != null ? collections.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return collections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return collections.get(position).getArticleId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_personal_collection_item_layout, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.articleImageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.articleTitleTextView);
            holder.dateView = (TextView) convertView.findViewById(R.id.articleDateTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CollectionArticleBean bean = collections.get(position);
        holder.titleView.setText(bean.getCollectionTitle());
        holder.titleView.setTag(String.valueOf(bean.getArticleId()));
        holder.dateView.setText(bean.getCollectionDate());

        // The cover was saved when the article was collected, as collectedArticle<id>.jpg.
        File cover = new File(ImageCacheUtil.getExternalCacheDir() + "collectedArticle" + bean.getArticleId() + ".jpg");
        try {
            Glide.with(parent.getContext())
                    .load(cover)
                    .placeholder(R.drawable.article_img_default)
                    .error(R.drawable.article_img_default)
                    .into(holder.imageView);
        } catch (Exception e) {
            Logger.error("Exception e = " + e.getMessage());
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView dateView;
    }
}
