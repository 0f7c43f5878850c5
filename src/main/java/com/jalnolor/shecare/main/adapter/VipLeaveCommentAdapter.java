/*
 * Shows VIP user comments in a RecyclerView. Each row binds an avatar with a placeholder, a name,
 * the message text and up to three coloured labels, and forwards row clicks to an optional
 * listener. The constructor's list stays as a fixed base, and addDatas rebuilds the displayed list
 * as that base followed by the latest extra batch.
 */
package com.jalnolor.shecare.main.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.AppUiConfigResp;

import java.util.ArrayList;

public class VipLeaveCommentAdapter extends RecyclerView.Adapter<VipLeaveCommentAdapter.ViewHolder> {

    /**
     * Assigned by reference from the constructor argument, so later changes to the caller's list
     * appear in the next addDatas rebuild.
     */
    private ArrayList<AppUiConfigResp.VipConfigComment> originalComments;
    /**
     * The list the RecyclerView reads; it always starts with the base comments.
     */
    private ArrayList<AppUiConfigResp.VipConfigComment> displayComments;
    private Context context;

    public VipLeaveCommentAdapter(Context context, ArrayList<AppUiConfigResp.VipConfigComment> datas) {
        this.context = context;
        displayComments = new ArrayList<>();
        originalComments = datas;
        displayComments.addAll(originalComments);
    }

    /**
     * Replaces earlier extras rather than accumulating them: addDatas([A]) followed by
     * addDatas([B]) leaves base + B. No notify method is called here, so the RecyclerView has to
     * be refreshed separately.
     */
    public void addDatas(ArrayList<AppUiConfigResp.VipConfigComment> datas) {
        if (displayComments != null) {
            displayComments.clear();
            displayComments.addAll(originalComments);
            displayComments.addAll(datas);
        }
    }

    @Override
    public int getItemCount() {
        return displayComments.size();
    }

    /**
     * Can be set before or after rows are bound, because the click handler reads listener at click
     * time.
     */
    public void setEvent(OnCommentClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppUiConfigResp.VipConfigComment data = displayComments.get(position);
        // The same default drawable is shown while loading and when the avatar fails to load.
        Glide.with(context).load(data.getUser().getImageUrl()).placeholder(R.drawable.article_img_default).error(R.drawable.article_img_default).into(holder.userImage);
        holder.userName.setText(data.getUser().getName());
        holder.userComment.setText(data.getMessage());

        // All three labels are hidden first because a recycled holder may still show labels from
        // an earlier row.
        holder.labTextView1.setVisibility(View.GONE);
        holder.labTextView2.setVisibility(View.GONE);
        holder.labTextView3.setVisibility(View.GONE);
        if (data.getUser().getLabs() != null) {
            ArrayList<AppUiConfigResp.VipConfigCommentUserLab> labDatas = data.getUser().getLabs();
            // Only the first three labels are displayed and any further ones are skipped. Color
            // and bgColor must be strings Color.parseColor accepts, such as "#RRGGBB", or it
            // throws IllegalArgumentException.
            for (int i = 0; i < labDatas.size(); i++) {
                AppUiConfigResp.VipConfigCommentUserLab labData = labDatas.get(i);
                if (i == 0) {
                    holder.labTextView1.setVisibility(View.VISIBLE);
                    holder.labTextView1.setText(labData.getName());
                    holder.labTextView1.setTextColor(Color.parseColor(labData.getColor()));
                    // setBackgroundTintList exists only from API 21, so older devices keep the
                    // layout's own label background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.labTextView1.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(labData.getBgColor())));
                    }
                } else if (i == 1) {
                    holder.labTextView2.setVisibility(View.VISIBLE);
                    holder.labTextView2.setText(labData.getName());
                    holder.labTextView2.setTextColor(Color.parseColor(labData.getColor()));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.labTextView2.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(labData.getBgColor())));
                    }
                } else if (i == 2) {
                    holder.labTextView3.setVisibility(View.VISIBLE);
                    holder.labTextView3.setText(labData.getName());
                    holder.labTextView3.setTextColor(Color.parseColor(labData.getColor()));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.labTextView3.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(labData.getBgColor())));
                    }
                }
            }
        }

        // Captures this row's comment; each rebind installs a new click listener in place of the
        // old one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickItem(data);
                }
            }
        });


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vip_leave_comment, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView userImage;
        private TextView userName, userComment, labTextView1, labTextView2, labTextView3;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.user_image);
            userName = itemView.findViewById(R.id.user_name_tv);
            userComment = itemView.findViewById(R.id.user_comment_tv);
            labTextView1 = itemView.findViewById(R.id.user_lab_tv1);
            labTextView2 = itemView.findViewById(R.id.user_lab_tv2);
            labTextView3 = itemView.findViewById(R.id.user_lab_tv3);
        }
    }

    /**
     * Receives the comment of the tapped row.
     */
    public interface OnCommentClickListener {
        void clickItem(AppUiConfigResp.VipConfigComment commentData);
    }

    private OnCommentClickListener listener;

}
