/*
 * Shows a course list in a RecyclerView in which each Data entry's type picks the row kind: a
 * header row with title and subtitle that ignores taps, or a lesson row. Lesson rows show a lock
 * icon when status is 0. Otherwise they show a play icon, and the row at selectPosition gets the
 * dark title color and tint, with a stop icon while playing. Tapping a lesson row updates the
 * shared selectPosition and playing fields, reports the bean, position and new playing state to
 * the ItemClickListener, and then rebinds every row. Those two fields are read during binding and
 * written both by taps and by the public setters.
 */
package com.jalnolor.shecare.activity.course.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.PregnantGuideCourseBean.Data;

import java.util.ArrayList;

public class PregnantGuideCourseAdapter extends RecyclerView.Adapter<PregnantGuideCourseAdapter.ViewHolder> {

    private static final int                 VIEW_TYPE_HEAD = 1;
    private static final int                 VIEW_TYPE_ITEM = 2;
    private              Activity            activity;
    private              ArrayList<Data>     data;
    /**
     * -1 means no row is selected, because no adapter position equals -1.
     */
    private              int                 selectPosition = -1;
    /**
     * 0 locks every lesson row; any other value unlocks them all.
     */
    private              int                 status;
    private              boolean             playing;
    private              ItemClickListener   clickListener;

    public PregnantGuideCourseAdapter(Activity activity, ArrayList<Data> data, int status) {
        this.activity = activity;
        this.data = data;
        this.status = status;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 1 is treated as a header here and in onCreateViewHolder; every other value is
        // bound and inflated as a lesson row.
        return data.get(position).getType();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public int getStatus() {
        return status;
    }

    public boolean isPlay() {
        return playing;
    }

    public void setEvent(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * These setters do not redraw rows, so the caller must notify the adapter before icons and
     * colors change.
     */
    public void setPlay(boolean play) {
        playing = play;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int           type = getItemViewType(position);
        final Data bean = data.get(position);
        if (type == VIEW_TYPE_HEAD) {
            holder.title.setText(bean.getTitle());
            holder.subtitle.setText(bean.getSubTitle());
            // Header rows carry no click listener, so tapping them changes no selection.
            holder.layout.setOnClickListener(null);
        } else {
            holder.title.setText(bean.getTitle());
            // A locked row gets only the lock icon; this branch sets no color, tint or click
            // listener.
            if (status == 0) {//锁定
                holder.playIcon.setImageResource(R.drawable.curriculum_banner_item_icon_lock);
            } else {
                holder.playIcon.setImageResource(R.drawable.curriculum_banner_item_icon_play);
                if (selectPosition == position) {
                    if (playing) {
                        holder.playIcon.setImageResource(R.drawable.curriculum_banner_item_icon_stop);
                    } else {
                        holder.playIcon.setImageResource(R.drawable.curriculum_banner_item_icon_play);
                    }
                    holder.title.setTextColor(ContextCompat.getColor(activity, R.color.app_primary_dark_color));
                    // Image tint lists need API 23, so below it the selected row is marked only by
                    // its title color.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.playIcon.setImageTintList(ColorStateList.valueOf(activity.getColor(R.color.app_primary_dark_color)));
                    }
                } else {
                    holder.title.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Holders are recycled, so the tint is cleared here; otherwise a holder
                        // that last showed the selected row would keep the dark tint.
                        holder.playIcon.setImageTintList(null);
                    }
                }
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected row toggles playback, and tapping another row
                        // starts it. For example, with selectPosition 3 and playing true, tapping
                        // row 3 sets playing to false, while tapping row 5 sets selectPosition to
                        // 5 and playing to true.
                        if (selectPosition == position) {
                            playing = !playing;
                        } else {
                            playing = true;
                        }
                        selectPosition = position;
                        if (clickListener != null) {
                            clickListener.clickItem(bean, selectPosition, playing);
                        }
                        // A full refresh is needed so the previously selected row loses its
                        // highlight and the new one gains it; it also rebinds the position
                        // captured by each listener.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_HEAD) {
            view = LayoutInflater.from(activity).inflate(R.layout.pregnant_guide_course_head_layout, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.pregnant_guide_course_item_layout, parent, false);
        }
        return new ViewHolder(view);
    }

    /**
     * Receives the tapped bean, its position and the playing state after the tap.
     */
    public interface ItemClickListener {
        void clickItem(Data bean, int position, boolean isPlay);
    }

    /**
     * One holder type serves both layouts. Header binding uses layout, title and subtitle, and
     * lesson binding uses layout, title and playIcon.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layout;
        public TextView     title;
        public TextView     subtitle;
        public ImageView    playIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            title = itemView.findViewById(R.id.pregnant_guide_course_item_title_tv);
            subtitle = itemView.findViewById(R.id.pregnant_guide_course_item_subtitle_tv);
            playIcon = itemView.findViewById(R.id.pregnant_guide_course_item_play_iv);
        }
    }
}
