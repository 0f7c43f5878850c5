/*
 * Renders a VIP benefits table as one header row, one row per config entry, and in some cases a
 * footer row that switches between a collapsed and an expanded view. Row types are 0 for the
 * header, 1 for entries and 2 for the footer. getItemCount, getItemViewType and onBindViewHolder
 * must agree on where the footer sits. Layouts and styling depend on UserInfoManager's isNewVip1
 * flag. Tapping an entry that has a switchToView value passes it to JpushActionHandler with the
 * source string.
 */
package com.jalnolor.shecare.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.AppUiConfigResp;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.utils.JpushActionHandler;

import java.util.ArrayList;

public class VipBenefitAdapter extends RecyclerView.Adapter<VipBenefitAdapter.ViewHolder> {
    private Activity                         activity;
    /**
     * It starts false, so a footer, when there is one, first shows the collapsed list.
     */
    private boolean                          expanded;
    private int   initialCount = 5;
    private ArrayList<AppUiConfigResp.VipConfigData> configs;
    private String source;

    public VipBenefitAdapter(Activity activity, ArrayList<AppUiConfigResp.VipConfigData> configs, String source) {
        super();
        this.activity = activity;
        this.configs = configs;
        this.source = source;
        // This replaces the default of 5 with the list size at construction, so a footer appears
        // only if the same list later holds more entries than it did here.
        initialCount = configs.size();
    }

    /**
     * Worked cases: 4 configs with initialCount 4 give 5 rows and no footer; 7 configs with
     * initialCount 4 give 6 rows when collapsed (footer at 5) and 9 when expanded (footer at 8).
     * The +2 counts the header and the footer, and the +1 counts only the header.
     */
    @Override
    public int getItemCount() {
        if (configs.size() > initialCount) {
            if (expanded) {
                return configs.size() + 2;

            } else {
                return initialCount + 2;
            }
        } else {
            return configs.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == configs.size() + 1 || (!expanded && position == initialCount + 1)) {//footer
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            // header
        } else if (position == configs.size() + 1 || (!expanded && position == initialCount + 1)) {//footer
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the flag and calling notifyDataSetChanged makes the RecyclerView
                    // ask again for the count and types, which adds or removes the rows past
                    // initialCount.
                    expanded = !expanded;
                    notifyDataSetChanged();
                }
            });
            holder.footOperateTextView.setText(expanded ? "收起列表" : "展开列表");
            holder.footOperateTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    0,
                    expanded ? R.drawable.home_vip_icon_expand : R.drawable.home_vip_icon_pack_up,
                    0);
        } else {//item
            // Position 0 is the header, so entry rows are shifted by one.
            int index = position - 1;
            AppUiConfigResp.VipConfigData config = configs.get(index);
            holder.nameTextView.setText(config.getName());
            // Each branch sets every style it touches in both of its cases, so a recycled row does
            // not keep colors or backgrounds from the entry it showed before.
            if (UserInfoManager.getInstance().isNewVip1()) {
                if (TextUtils.isEmpty(config.getSwitchToView())) {
                    // 无跳转
                    holder.vipTextView.setText(config.getVip());
                    holder.vipTextView.setTextColor(activity.getResources().getColor(R.color.color_999999));
                    holder.vipTextView.setBackground(null);
                } else {
                    // 有跳转
                    holder.vipTextView.setText(config.getVip()+" >");
                    holder.vipTextView.setTextColor(activity.getResources().getColor(R.color.color_844600));
                    holder.vipTextView.setBackgroundResource(R.drawable.vip_benefits_btn_bg);
                }
            } else {
                if (!TextUtils.isEmpty(config.getSwitchToView())) {
                    // 有跳转
                    holder.nameTextView.setTextColor(ContextCompat.getColor(activity, R.color.app_primary_light_color));
                } else {
                    // 无跳转
                    holder.nameTextView.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
                }
                // Only the final entry gets the bottom background. When the list is collapsed that
                // row is hidden, so the last visible row keeps the middle background.
                if (index == configs.size() - 1) {
                    holder.vipTextView.setBackgroundResource(R.drawable.item_vip_vip_benefit_head_bottom_bg);
                } else {
                    holder.vipTextView.setBackgroundResource(R.drawable.item_vip_vip_benefit_head_middle_bg);
                }
                holder.norTextView.setText(config.getNor());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries without a switchToView value ignore taps. For users without
                    // isNewVip1, the config is also written as JSON with fastjson and read back
                    // with Gson into a JPushContextBean, which copies the fields whose names
                    // match. Its activity is then filled in and it is saved through
                    // setShowBackViewData.
                    if (!TextUtils.isEmpty(config.getSwitchToView())) {
                        JpushActionHandler.handleJpushContextBean(activity, config, source);
                        if (!UserInfoManager.getInstance().isNewVip1()) {
                            String s = JSON.toJSONString(config);
                            Gson gson = new Gson();
                            JPushContextBean pushContextBean = gson.fromJson(s, JPushContextBean.class);
                            pushContextBean.setActivity(JpushActionHandler.parseJpushAcitivtyBean(pushContextBean));
                            UserInfoManager.getInstance().setShowBackViewData(pushContextBean);
                        }
                    }
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;
        private TextView norTextView;
        private TextView vipTextView;
        private TextView footOperateTextView;

        /**
         * findViewById returns null for ids that are not in the inflated layout. The bind code
         * reads footOperateTextView only on footer rows and the text fields only on entry rows.
         */
        public ViewHolder(View view) {
            super(view);
            nameTextView = view.findViewById(R.id.vip_benefits_name_tv);
            norTextView = view.findViewById(R.id.vip_benefits_name_nor_tv);
            vipTextView = view.findViewById(R.id.vip_benefits_name_vip_tv);
            footOperateTextView = view.findViewById(R.id.item_foot_operate);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The footer uses one layout for both user types, while the header and entry layouts
        // depend on isNewVip1.
        View view = null;
        if (UserInfoManager.getInstance().isNewVip1()) {
            if (viewType == 0) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_vip_vip_benefit_head_vip, viewGroup, false);
            } else if (viewType == 2) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_vip_vip_benefit_foot, viewGroup, false);
            } else {
                view = LayoutInflater.from(activity).inflate(R.layout.item_vip_vip_benefit_content_vip, viewGroup, false);
            }
        } else {
            if (viewType == 0) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_vip_vip_benefit_head_nor, viewGroup, false);
            } else if (viewType == 2) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_vip_vip_benefit_foot, viewGroup, false);
            } else {
                view = LayoutInflater.from(activity).inflate(R.layout.item_vip_vip_benefit_content_nor, viewGroup, false);
            }
        }
        return new ViewHolder(view);
    }
}
