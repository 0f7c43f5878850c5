package com.jalnolor.shecare.teststrip.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.base.utils.DensityUtils;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;

import java.io.File;
import java.util.List;

/**
 * HCG列表：标题行（isTitle 1）显示周期，记录行显示试纸照片、日期和结果；点击记录行展开或收起大图
 */
public class ViewInflater extends BaseAdapter {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_RECORD = 1;

    /**
     * Inverts the RGB channels and keeps alpha, so faint lines of a strip stand out.
     */
    private static final float[] INVERT_MATRIX = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0};

    private final Context context;
    private final List<RecordInfo> items;
    private final boolean reverseColor;
    private OnEditItemClickListener listener;

    public ViewInflater(Context context, List<RecordInfo> items, boolean reverseColor) {
        this.context = context;
        this.items = items;
        this.reverseColor = reverseColor;
    }

    public void setOnEditItemClickListener(OnEditItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecordInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getIsTitle() == 1 ? TYPE_TITLE : TYPE_RECORD;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecordInfo item = items.get(position);
        if (getItemViewType(position) == TYPE_TITLE) {
            TextView titleView = convertView instanceof TextView ? (TextView) convertView : createTitleView();
            titleView.setText(item.getTitleMsg());
            return titleView;
        }
        RecordHolder holder;
        if (convertView != null && convertView.getTag() instanceof RecordHolder) {
            holder = (RecordHolder) convertView.getTag();
        } else {
            holder = createRecordView();
        }
        final boolean open = item.getItemIsOpen() == 1;
        holder.dateView.setText(item.getHCGDate());
        holder.resultView.setText(String.valueOf(item.getHCGResult()));
        ViewGroup.LayoutParams params = holder.paperView.getLayoutParams();
        params.height = DensityUtils.dp2px(context, open ? 120 : 40);
        holder.paperView.setLayoutParams(params);
        holder.paperView.setColorFilter(reverseColor ? new ColorMatrixColorFilter(new ColorMatrix(INVERT_MATRIX)) : null);
        File paperFile = new File(context.getExternalFilesDir(null), "PlayCamera" + File.separator + item.getHCGPaperID() + ".jpg");
        if (paperFile.exists()) {
            Glide.with(context).load(paperFile).into(holder.paperView);
        } else {
            holder.paperView.setImageDrawable(null);
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, !open);
                }
            }
        });
        return holder.root;
    }

    private TextView createTitleView() {
        TextView titleView = new TextView(context);
        int padding = DensityUtils.dp2px(context, 12);
        titleView.setPadding(padding, padding, padding, padding / 2);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        return titleView;
    }

    private RecordHolder createRecordView() {
        RecordHolder holder = new RecordHolder();
        int padding = DensityUtils.dp2px(context, 12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER_VERTICAL);
        holder.dateView = new TextView(context);
        line.addView(holder.dateView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        holder.resultView = new TextView(context);
        line.addView(holder.resultView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(line);
        holder.paperView = new ImageView(context);
        holder.paperView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(holder.paperView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 40)));
        holder.root = root;
        root.setTag(holder);
        return holder;
    }

    private static class RecordHolder {
        View root;
        TextView dateView;
        TextView resultView;
        ImageView paperView;
    }

    public interface OnEditItemClickListener {
        /**
         * @param flag 行位置
         * @param b    true 展开，false 收起
         */
        void onItemClick(int flag, boolean b);
    }
}
