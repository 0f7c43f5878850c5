/*
 * Shows VIP benefit entries as image tiles and loads each entry's image with Glide. The
 * constructor copies only the entries with a non-empty image URL into a list of its own, so
 * positions index that filtered list and later changes to the caller's list are not seen. Tapping
 * a tile whose entry has a switchToView value sends it through JpushActionHandler, the same way
 * the table adapter does.
 */
package com.jalnolor.shecare.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.AppUiConfigResp;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.utils.JpushActionHandler;

import java.util.ArrayList;

public class VipBenefitGridAdapter extends RecyclerView.Adapter<VipBenefitGridAdapter.ViewHolder> {
    private Activity                         activity; // 上下文
    private ArrayList<AppUiConfigResp.VipConfigData> configs; // 记录列表集
    private String                           source;

    public VipBenefitGridAdapter(Activity activity, ArrayList<AppUiConfigResp.VipConfigData> list, String source) {
        super();
        this.activity = activity;
        // Example: three entries whose image URLs are empty, set and null leave one tile, because
        // TextUtils.isEmpty treats null and empty alike.
        ArrayList<AppUiConfigResp.VipConfigData> configs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AppUiConfigResp.VipConfigData vipConfigData = list.get(i);
            // 过滤图片为空的数据
            if (!TextUtils.isEmpty(vipConfigData.getImageUrl())) {
                configs.add(vipConfigData);
            }
        }
        this.configs = configs;
        this.source = source;

    }

    @Override
    public int getItemCount() {
        return configs.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppUiConfigResp.VipConfigData config = configs.get(position);
        // Each bind starts a new load, which replaces the image a recycled tile was showing.
        Glide.with(activity).load(config.getImageUrl()).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tiles without a switchToView value do nothing when tapped.
                if (!TextUtils.isEmpty(config.getSwitchToView())) {
                    JpushActionHandler.handleJpushContextBean(activity, config, source);
                    // For users without isNewVip1, the config is converted into a JPushContextBean
                    // through fastjson and Gson, its activity is filled from
                    // parseJpushAcitivtyBean, and it is stored through setShowBackViewData.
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

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.vip_benefits_img_iv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // All tiles use one layout, with no separate view types.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_vip_vip_benefit_content_nor, viewGroup, false);
        return new ViewHolder(view);
    }
}
