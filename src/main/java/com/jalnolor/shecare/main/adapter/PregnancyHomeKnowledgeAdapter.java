/*
 * Lists pregnancy knowledge entries in one of two row layouts. Entries of type "video" use the
 * video layout and also load a thumbnail, and all other entries use the plain layout. Every row's
 * title gets an icon loaded from imageUrl, drawn as its left compound drawable at 28×15 dp. A
 * click notifies the listener first. The entry is then copied into a JPushContextBean by a Gson
 * round trip and passed to JpushActionHandler with the activity.
 */
package com.jalnolor.shecare.main.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.PregnancyKnowledgeInfo;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.utils.JpushActionHandler;

import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.ArrayList;

public class PregnancyHomeKnowledgeAdapter extends RecyclerView.Adapter<PregnancyHomeKnowledgeAdapter.ViewHolder> {

    private Activity activity;

    private ArrayList<PregnancyKnowledgeInfo> items;

    private OnKnowledgeClickListener listener;

    /**
     * Pixel size computed once in the constructor and requested for every title icon load.
     */
    private int thumbWidth;

    private int thumbHeight;

    public PregnancyHomeKnowledgeAdapter(Activity activity, ArrayList<PregnancyKnowledgeInfo> items) {
        this.activity = activity;
        this.items = items;
        thumbWidth = DensityUtils.dip2px(activity, 28);
        thumbHeight = DensityUtils.dip2px(this.activity, 15);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 only when the type equals "video" exactly, compared case-sensitively. A null
        // type or any other value falls through to super, which returns 0.
        if (items != null) {
            if (TextUtils.equals(items.get(position).getType(), "video")) {
                return 1;
            }
        }
        return super.getItemViewType(position);
    }

    public void setEvent(OnKnowledgeClickListener listener) {
        this.listener = listener;
    }

    public interface OnKnowledgeClickListener {
        void clickItem(PregnancyKnowledgeInfo knowledgeInfo, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbImage;

        private TextView titleText;

        public ViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.pregnancyKnowledgeItemView);
            thumbImage = view.findViewById(R.id.pregnancyKnowledgeImageView);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PregnancyKnowledgeInfo info = items.get(position);
        final TextView finalTitleText = holder.titleText;
        finalTitleText.setText(info.getTitle());
        // The title's drawable is removed before each load and again in onLoadCleared, so a
        // recycled row shows no icon until the new one arrives.
        finalTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // The target is sized to thumbWidth × thumbHeight, so Glide delivers the icon at that size
        // before it is set as the left drawable.
        Glide.with(activity).load(info.getImageUrl()).into(new CustomTarget<Drawable>(thumbWidth, thumbHeight) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                finalTitleText.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                finalTitleText.setCompoundDrawablesWithIntrinsicBounds(placeholder, null, null, null);
            }
        });
        // The thumbnail loads only for video rows, and only when the inflated layout contains the
        // image view.
        if (getItemViewType(position) == 1 && holder.thumbImage != null) {
            Glide.with(activity).load(info.getThumbUrl()).into(holder.thumbImage);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs first. The action handler below runs whether or not a
                    // listener is set.
                    listener.clickItem(info, position);
                }
                // The entry is serialized and parsed back, so JSON fields whose names match
                // JPushContextBean are copied. Fields with no match are dropped, and fields the
                // entry lacks keep the bean's defaults.
                String json = new Gson().toJson(info);
                JPushContextBean bean = new Gson().fromJson(json, JPushContextBean.class);
                JpushActionHandler.handleJpushContextBean(activity, bean);
            }
        });
    }

    @Override
    public PregnancyHomeKnowledgeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // View type 1, meaning video, inflates the video layout. Any other type inflates the plain
        // layout.
        if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_pregnancy_home_knowledge_video, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.item_pregnancy_home_knowledge, parent, false);
        }
        return new PregnancyHomeKnowledgeAdapter.ViewHolder(view);
    }
}
