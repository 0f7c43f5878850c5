/*
 * Edits a report's images, up to 18 of them. Each image is shown with a delete button, and an add
 * cell appears while fewer than 18 are present. The add cell sits at adapter position 0, so image
 * positions are shifted by one while it is shown. Adding and deleting are only reported to the
 * listener. The caller must change imageUrls and refresh the adapter itself.
 */
package com.jalnolor.shecare.activity.record.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.hormone.ImagePreview101Activity;
import com.jalnolor.shecare.base.utils.RouteNavigator;

import java.util.List;

public class ReportImagesAdapter extends RecyclerView.Adapter<ReportImagesAdapter.ViewHolder> {
    private Activity activity;
    private List<String> imageUrls;
    private ReportImageListener listener;

    public ReportImagesAdapter(Activity act, List<String> imageUrls) {
        this.activity = act;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemCount() {
        // One extra cell is added for the add button while there is still room. For example, 5
        // images give 6 cells, and 18 images give 18 cells with no add cell.
        int realCount = imageUrls.size();
        if (realCount < 18) {
            realCount += 1;
        }
        return realCount;
    }

    public void setEvent(ReportImageListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.preg_check_report_image_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Turns the adapter position into a list index whenever the add cell is present. With 5
        // images, position 0 becomes -1 (the add cell) and position 3 becomes index 2. With 18
        // images nothing shifts, so -1 never occurs.
        if (imageUrls.size() < 18) {
            position -= 1;
        }
        if (position != -1) {   // 非加号处理
            final String url = imageUrls.get(position);
            Glide.with(activity).load(url).into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent(activity, ImagePreview101Activity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("uri", url);
                        ActivityOptionsCompat compat = ActivityOptionsCompat
                                .makeSceneTransitionAnimation(activity, holder.imageView, activity.getString(R.string
                                        .transition_home_health_remind_view_beiyun));
                        activity.startActivity(intent, compat.toBundle());
                    } else {
                        RouteNavigator.go("/app/image/preview101", "title", "", "uri", url);
                    }
                }
            });
            holder.deleteView.setVisibility(View.VISIBLE);

            // The captured value is the list index, not the adapter position, so delete receives
            // an index that can be used on imageUrls directly.
            final int index = position;
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.delete(index);
                    }
                }
            });
        } else {    // 加号图处理
            holder.imageView.setImageResource(R.drawable.feedback_icon_pic_normal);
            holder.deleteView.setVisibility(View.GONE);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.addImage();
                    }
                }
            });

        }

    }

    public interface ReportImageListener {
        void addImage();

        void delete(int position);
    }

    /**
     * deleteView is looked up by its own id in the same item layout that ImagesAdapter uses.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        private View deleteView;
        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.preg_check_report_iv);
            deleteView = view.findViewById(R.id.preg_check_report_delete_iv);
        }
    }
}
