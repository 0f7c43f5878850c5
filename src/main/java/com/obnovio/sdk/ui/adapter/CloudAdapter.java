/*
 * Binds a list of CloudListResp.DataBean entries to item_record rows for a list view, reusing
 * inflated rows through a holder kept in the view's tag. Each row shows yunzhou, a formatted
 * jianceshichang duration and jiancetime. The bean's status, warning, showAi, showAsk and outDate
 * values then decide which icons and notices appear. Taps on the AI and status icons go back to
 * the owning screen as Handler messages carrying the bean. A tap on the warning label opens
 * MorWarnActivity directly.
 */
package com.obnovio.sdk.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.model.CloudListResp;
import com.obnovio.sdk.ui.activity.MorWarnActivity;
import com.obnovio.sdk.utils.DateTimeTool;

import java.util.List;

public class CloudAdapter extends BaseAdapter {
    public Context mContext;
    public Handler handler;
    /**
     * The list is held by reference. getCount treats null as empty, but getItem and getView index
     * the list directly.
     */
    public List<CloudListResp.DataBean> list;

    public CloudAdapter(Context mContext, Handler handler, List<CloudListResp.DataBean> list) {
        this.mContext = mContext;
        this.handler = handler;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        CloudViewHolder viewHolder = null;
        // Child views are looked up only when a row is first inflated. The holder then rides on
        // the view's tag, so a recycled row is rebound without calling findViewById again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_record, null);
            viewHolder = new CloudViewHolder();
            viewHolder.weeksView = (TextView) convertView.findViewById(R.id.tv_weeks);
            viewHolder.daysView = (TextView) convertView.findViewById(R.id.tv_days);
            viewHolder.durationView = (TextView) convertView.findViewById(R.id.tv_duration);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.statusView = (ImageView) convertView.findViewById(R.id.tv_status);
            viewHolder.emptyView = convertView.findViewById(R.id.empty_view);
            viewHolder.tipsView = (TextView) convertView.findViewById(R.id.tv_tips);
            viewHolder.warnView = (TextView) convertView.findViewById(R.id.warn_view);
            viewHolder.aiView = (ImageView) convertView.findViewById(R.id.iv_ai);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CloudViewHolder) convertView.getTag();
        }
        final CloudListResp.DataBean bean = list.get(position);
        // Any exception in this block, such as a non-numeric jianceshichang, ends binding early.
        // Views not yet reached keep what the recycled row last showed, and the click listeners
        // below are still attached.
        try {
            viewHolder.weeksView.setText(bean.getYunzhou());
            viewHolder.daysView.setVisibility(View.GONE);
            viewHolder.durationView.setText(DateTimeTool.million2mmss(Long.valueOf(bean.getJianceshichang())));
            viewHolder.timeView.setText(bean.getJiancetime());
            int status = bean.getStatus();
            viewHolder.statusView.setVisibility(View.VISIBLE);
            // For status 1 the icon stays visible only when inside is "1" or jianceshichang parses
            // to at least 600000. A status outside 1 to 3 keeps whatever background the recycled
            // view already had.
            if (status == 1) {
                viewHolder.statusView.setBackgroundResource(R.mipmap.icon_m_ask_doctor);
                if("1".equals(bean.getInside())||Integer.valueOf(bean.getJianceshichang()) >= 600000){
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.statusView.setVisibility(View.GONE);
                }
            } else if(status == 2) {
                viewHolder.statusView.setBackgroundResource(R.mipmap.icon_m_ask_doctor_reply);
            } else if(status == 3) {
                viewHolder.statusView.setBackgroundResource(R.mipmap.icon_m_ask_doctor_replys);
            }
            if (bean.getWarning() == 1) {
                viewHolder.emptyView.setVisibility(View.VISIBLE);
                viewHolder.warnView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.emptyView.setVisibility(View.GONE);
                viewHolder.warnView.setVisibility(View.GONE);
            }
            if (bean.getShowAi() == 0) {
                viewHolder.aiView.setVisibility(View.GONE);
            } else {
                viewHolder.aiView.setVisibility(View.VISIBLE);

            }
            // These checks run after the status block, so showAsk and then a nonzero outDate
            // decide the icon's final visibility. For example, status 1 with jianceshichang 700000
            // but showAsk 0 ends up hidden.
            if (bean.getShowAsk() == 0) {
                viewHolder.statusView.setVisibility(View.GONE);
            } else {
                viewHolder.statusView.setVisibility(View.VISIBLE);
            }
            if (bean.getOutDate() == 0) {
                viewHolder.tipsView.setVisibility(View.GONE);
            } else {
                // The tip embeds outDate as the number of hours exceeded. In this case the status
                // icon is hidden even if showAsk made it visible.
                viewHolder.tipsView.setText("此图已超出" + bean.getOutDate() + "小时，不能用于远程问医");
                viewHolder.tipsView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are replaced on every bind, so a recycled row reports the bean at its current
        // position rather than the one it first showed. The AI icon sends message 1121 and the
        // status icon sends 1111, each with the bean as obj.
        viewHolder.aiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendMessage(handler.obtainMessage(1121, bean));
            }
        });
        viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendMessage(handler.obtainMessage(1111, bean));
            }
        });
        viewHolder.warnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The warning label bypasses the Handler and starts MorWarnActivity from mContext.
                // It passes jiancetime as "time" and jianceId as "adviceId".
                Intent intent = new Intent(mContext, MorWarnActivity.class);
                intent.putExtra("time", bean.getJiancetime());
                intent.putExtra("adviceId", bean.getJianceId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views. daysView is looked up but is set to GONE on every bind.
     */
    public class CloudViewHolder {
        public TextView weeksView;
        public TextView daysView;
        public TextView durationView;
        public TextView timeView;
        public ImageView statusView;
        public View emptyView;
        public TextView tipsView;
        public TextView warnView;
        public ImageView aiView;
    }
}
