/*
 * Binds health-task cards, each with a title, a description, a Glide image center-cropped to
 * 112×80 dp, and a status badge. The badge and the click routing come from the session's vip
 * record in AppSessionState rather than from the item. The record is read again on every bind, so
 * all rows show the same state at a given moment. Each click reports a statistics event carrying
 * the item id and then passes the item to OnTaskClickListener. A row in an active state goes to
 * clickItem, and otherwise the click goes to clickItemState.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.AppConfigInfoResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.StatisticsReporter;

import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.ArrayList;

public class HealthTaskAdapter extends RecyclerView.Adapter<HealthTaskAdapter.ViewHolder> {

    /**
     * Held by reference. Changes show up only after the caller notifies the adapter.
     */
    private ArrayList<TaskItem> tasks;

    private Context context;

    /**
     * May be null. In that case every click handler does nothing, and no statistics event is sent
     * either.
     */
    private OnTaskClickListener listener;

    public HealthTaskAdapter(Context context, ArrayList<TaskItem> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public void setEvent(OnTaskClickListener listener) {
        this.listener = listener;
    }

    public interface OnTaskClickListener {
        void clickItem(TaskItem item);
        void clickItemState(TaskItem item);
    }

    /**
     * A plain holder for five strings. The id is sent as the parameter of every statistics event
     * fired from a row.
     */
    public static class TaskItem {

        private String id;

        private String title;

        private String imageUrl;

        private String desc;

        private String url;

        public TaskItem(String id, String title, String imageUrl, String desc, String url) {
            this.id = id;
            this.title = title;
            this.imageUrl = imageUrl;
            this.desc = desc;
            this.url = url;
        }

        public String getDesc() {
            return desc;
        }

        public String getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        private TextView title;

        private TextView desc;

        private TextView state;

        private ImageView stateImage;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_health_task_img);
            title = view.findViewById(R.id.item_health_task_title);
            desc = view.findViewById(R.id.item_health_task_desc);
            state = view.findViewById(R.id.item_health_task_state);
            stateImage = view.findViewById(R.id.item_health_task_state_img);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // 0未开启或已过期   1非vip   2非vip且2天内过期
        // 3vip   4vip且5天内过期
        final HealthTaskAdapter.TaskItem item = tasks.get(position);
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getDesc());
        holder.title.setText(item.getTitle());
        {
            // Final, so the click listeners below capture the state from bind time. endTime is
            // compared with currentTimeMillis()/1000, so it is in epoch seconds. For example, take
            // endTime = now + 3 days: type 1 gives state 1 because it is more than 2 days away,
            // and any other type gives state 4 because it is within 5 days. A null record, or an
            // endTime at or before now, gives state 0.
            final int state;
            AppConfigInfoResp.AppUserFlpVip appUserFlpVip = AppSessionState.getInstance().getAppUserFlpVip();
            if (appUserFlpVip != null && appUserFlpVip.getEndTime() > System.currentTimeMillis() / 1000) {// 当前未过期
                // Only type 1 counts as non-vip. Every other type value takes the vip branch.
                if (appUserFlpVip.getType() == 1) {// 非vip
                    if (appUserFlpVip.getEndTime() < System.currentTimeMillis() / 1000 + 2 * 24 * 3600) {// 2天内就要过期
                        state = 2;
                    } else {
                        state = 1;
                    }
                } else {// 是vip
                    if (appUserFlpVip.getEndTime() < System.currentTimeMillis() / 1000 + 5 * 24 * 3600) {// 5天内就要过期
                        state = 4;
                    } else {
                        state = 3;
                    }
                }
            } else {
                state = 0;
            }
            // Both views are reset first because holders are recycled, and an earlier bind may
            // have hidden one of them.
            holder.state.setVisibility(View.VISIBLE);
            holder.stateImage.setVisibility(View.GONE);
            // State 0 replaces the text badge with the image badge.
            if (state == 0) {
                holder.state.setVisibility(View.GONE);
                holder.stateImage.setVisibility(View.VISIBLE);
            } else if (state == 1) {
                // The background tint is applied only on API 21 and above. On older versions, only
                // the text and its color change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.state.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E0F8EC")));
                }
                holder.state.setTextColor(Color.parseColor("#00CC66"));
                holder.state.setText(R.string.flp_vip_free);
            } else if (state == 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.state.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFEEF0")));
                }
                holder.state.setTextColor(Color.parseColor("#FF7486"));
                holder.state.setText(R.string.flp_vip_free_expire);
            } else if (state == 3) {
                // State 3 shows neither the text badge nor the image badge.
                holder.state.setVisibility(View.GONE);
            } else if (state == 4) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.state.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFEEF0")));
                }
                holder.state.setTextColor(Color.parseColor("#FF7486"));
                holder.state.setText(R.string.flp_vip_nor_expire);
            }
            Glide.with(context)
                    .load(item.getImageUrl())
                    .apply(RequestOptions.overrideOf(
                            DensityUtils.dip2px(context, 112f),
                            DensityUtils.dip2px(context, 80f))
                            .centerCrop())
                    .into(holder.image);
            // In states 1 to 4, a row click reports APP_FLP_DETAIL and calls clickItem. In state
            // 0, it reports APP_FLP_MALL and calls clickItemState.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (state != 0) {
                        if (listener != null) {
                            StatisticsReporter.statisticsCommon("APP_FLP_DETAIL", item.getId());
                            listener.clickItem(item);
                        }
                    } else {
                        if (listener != null) {
                            StatisticsReporter.statisticsCommon("APP_FLP_MALL", item.getId());
                            listener.clickItemState(item);
                        }
                    }
                }
            });
            // The text badge reacts only in states 2 and 4, each with its own event name. In state
            // 1 it is visible, but tapping it does nothing.
            holder.state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        if (state == 2) {
                            StatisticsReporter.statisticsCommon("APP_FLP_EXPIRED_FREE", item.getId());
                            listener.clickItemState(item);
                        } else if (state == 4) {
                            StatisticsReporter.statisticsCommon("APP_FLP_EXPIRED_VIP", item.getId());
                            listener.clickItemState(item);
                        }
                    }
                }
            });

            // The image badge is visible only in state 0. It calls clickItemState without
            // reporting a statistics event.
            holder.stateImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.clickItemState(item);
                    }
                }
            });
        }
    }

    @Override
    public HealthTaskAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // and RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_health_task, parent, false);
        return new HealthTaskAdapter.ViewHolder(view);
    }
}
