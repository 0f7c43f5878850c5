/*
 * Binds each AMH record to a row that shows its formatted date and value with its unit. Taps and
 * long presses on the row go to an optional AmhItemListener that the activity sets. The adapter
 * keeps the caller's list reference and never copies it, so changes made to that list show up
 * after a notify call.
 */
package com.jalnolor.shecare.activity.amh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.hormone.HormoneDetailsActivity;
import com.jalnolor.shecare.http.model.AmhDataInfo;

import java.util.ArrayList;

import date.DateUtils2;

/**
 * @Description: AMH测试记录列表
 */
public class AmhListAdapter extends RecyclerView.Adapter<AmhListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<AmhDataInfo> dataList;
    /**
     * May be null. Each click handler checks it, so setEvent is optional.
     */
    private AmhItemListener listener;

    public interface AmhItemListener {
        void clickItem(AmhDataInfo info);

        void longClickItem(View view, AmhDataInfo info);
    }

    /**
     * 构造器
     */
    public AmhListAdapter(Context context, ArrayList<AmhDataInfo> paperList) {
        this.context = context;
        this.dataList = paperList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setEvent(AmhItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final AmhListAdapter.ViewHolder holder, int position) {
        // Handlers are set again on every bind because recycled holders show different records,
        // and each closure must capture this row's record.
        final AmhDataInfo info = dataList.get(position);
        // 加入每条日期数据
        holder.dateTextView.setText(DateUtils2.getDateYRD(DateUtils2.getStringToDate(info.getRecordDate()) * 1000L));
        // 加入每条AMH数据
        holder.amhTextView.setText(HormoneDetailsActivity.formatContent(String.format("%.4f", info.getValue())) + info.getAmhUnit());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickItem(info);
                }
            }
        });
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // The arrow image, not the whole row, is passed as the anchor for the
                    // activity's popup.
                    listener.longClickItem(holder.arrowImage, info);
                }
                // Returning true consumes the long press, so the normal click does not also fire.
                return true;
            }
        });
    }

    @Override
    public AmhListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_amh_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Each view lookup happens once when a holder is created, not on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView dateTextView;
        public TextView amhTextView;
        public ImageView arrowImage;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            dateTextView = (TextView) itemView.findViewById(R.id.date_tv);
            amhTextView = (TextView) itemView.findViewById(R.id.amh_tv);
            arrowImage = (ImageView) itemView.findViewById(R.id.arrow_tv);
        }
    }
}
