/*
 * Binds a list of image URL strings to grid cells. Each cell loads its URL with Glide, and tapping
 * the cell opens a full-screen preview of that image. On Lollipop and later the preview activity
 * is started directly, with a shared-element transition from the tapped thumbnail. Older versions
 * go through RouteNavigator with the same "title" and "uri" extras and no animation.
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
import com.jalnolor.shecare.record.bean.TestTempClockProgressData;

import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {
    private Activity activity;
    private List<String> imageUrls;
    private ItemClickListener listener;

    public ImagesAdapter(Activity act, List<String> imageUrls) {
        this.activity = act;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    public void setEvent(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.preg_check_report_image_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Captured as final so the click handler previews the URL this row was bound with, not
        // whatever the list holds later.
        final String url = imageUrls.get(position);
        Glide.with(activity).load(url).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared-element transitions need API 21, so older devices take the plain
                // route-based navigation below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(activity, ImagePreview101Activity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("uri", url);
                    // Android pairs shared elements by transition name, so this string resource is
                    // what links the thumbnail to the view it animates into on the preview screen.
                    ActivityOptionsCompat compat = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(activity, holder.imageView, activity.getString(R.string
                                    .transition_home_health_remind_view_beiyun));
                    activity.startActivity(intent, compat.toBundle());
                } else {
                    RouteNavigator.go("/app/image/preview101", "title", "", "uri", url);
                }
            }
        });
    }

    public interface ItemClickListener {
        void clickItem(TestTempClockProgressData itemData, int pos);
    }

    /**
     * Holds the single image view of preg_check_report_image_item_layout, the same layout that
     * ReportImagesAdapter inflates.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.preg_check_report_iv);
        }
    }
}
