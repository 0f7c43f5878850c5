/*
 * Shows home articles as rows with a rounded image, a title in a color carried by the article, and
 * a read count. Each ViewHolder setter returns early when its view is missing from the layout, so
 * the shared base-module layout may leave views out. A row click goes to ArticleClickListener with
 * the article and its position, and then every row is bound again.
 */
package com.jalnolor.shecare.main.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.jalnolor.shecare.http.model.HomeArticleResp;

import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.ArrayList;

public class KnowledgeAdapter extends RecyclerView.Adapter<KnowledgeAdapter.ViewHolder> {

    /**
     * Held by reference, and the positions passed to the listener index into it.
     */
    private ArrayList<HomeArticleResp.Data> articles;

    private Context context;

    private ArticleClickListener listener;

    public KnowledgeAdapter(Context context, ArrayList<HomeArticleResp.Data> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public void setEvent(ArticleClickListener listener) {
        this.listener = listener;
    }

    public interface ArticleClickListener {
        void clickItem(HomeArticleResp.Data data, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView articleImage;

        private TextView titleText;

        /**
         * Captured once when the holder is created, before any bind changes the title color. The
         * parse fallback in setArticleTitleTextView can then restore the layout's own colors on a
         * recycled row.
         */
        private ColorStateList defaultTitleColors;

        private TextView dateText;

        private TextView readText;

        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            articleImage = view.findViewById(R.id.articleImageView);
            titleText = view.findViewById(R.id.articleTitleTextView);
            if (titleText != null) {
                defaultTitleColors = titleText.getTextColors();
            }
            dateText = view.findViewById(R.id.articleDateTextView);
            readText = view.findViewById(R.id.articleReadTextView);
        }

        /**
         * The click target that onBindViewHolder sets, found by R.id.layout in the constructor.
         */
        public View layout;

        public void setArticleDateTextView(String date) {
            if (dateText == null) {
                return;
            }
            dateText.setText(date);
        }

        /**
         * resId serves as both the placeholder and the error image. CenterCrop runs before
         * RoundedCorners, so the 4 dp corners are rounded on the cropped bitmap.
         */
        public void setArticleReadImage(String url, int resId) {
            if (articleImage == null) {
                return;
            }
            Glide.with(itemView.getContext())
                    .load(url)
                    .placeholder(resId)
                    .error(resId)
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(DensityUtils.dip2px(itemView.getContext(), 4))))
                    .into(articleImage);
        }

        public void setArticleReadTextView(String number) {
            if (readText == null) {
                return;
            }
            readText.setText(number);
        }

        public void setArticleTitleTextView(String title, String color) {
            if (titleText == null) {
                return;
            }
            titleText.setText(title);
            // The color string comes with the article. If it cannot be parsed, the title goes
            // back to the color the layout gave it.
            try {
                titleText.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
                titleText.setTextColor(defaultTitleColors);
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final HomeArticleResp.Data article = articles.get(position);
        holder.setArticleReadImage(article.getPartitionImgUrl(), R.drawable.article_img_default);
        holder.setArticleTitleTextView(article.getPartitionTitle(), article.getTitleFontColor());
        // Article type 3 hides the read count with INVISIBLE, which keeps its space in the row.
        // Other types show bbsReadNum converted to a string.
        if (article.getArticleType() == 3) {
            holder.readText.setVisibility(View.INVISIBLE);
        } else {
            holder.readText.setVisibility(View.VISIBLE);
            holder.setArticleReadTextView("" + article.getBbsReadNum());
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickItem(article, position);
                }
                // Runs after the listener, so any change the listener made to the article data
                // shows in every row.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.jalnolor.shecare.base.R.layout.layout_home_article_item_layout, parent, false);
        return new ViewHolder(view);
    }
}
