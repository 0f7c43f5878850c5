/*
 * Binds a list of Hcg blood test records into RecyclerView rows. Each row shows the test time, a
 * cycle title, the Hcg, E2 and P values with their units, and colored state labels.
 * onCreateViewHolder inflates the row layout. onBindViewHolder hands the record to
 * ViewHolder.binData and wires row and edit-button clicks to an optional OnItemEventListener set
 * through setEvent. The Hcg label comes from a daily increase percentage clamped to 0..100; the P
 * label comes from unit-dependent thresholds.
 */
package com.jalnolor.shecare.activity.hcgbloodtest.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.hormone.HormoneDetailsActivity;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;

import date.DateUtils2;

import java.util.ArrayList;

public class HcgBloodTestListAdapter extends RecyclerView.Adapter<HcgBloodTestListAdapter.ViewHolder> {

    private Context context;
    /**
     * The list passed to the constructor is kept as the same reference, so getItemCount and
     * onBindViewHolder read whatever the caller later puts in it; the caller must notify the
     * adapter after changing it.
     */
    private ArrayList<HcgBloodTestListItemBean> dataList;
    /**
     * May stay null; the click handlers check it at click time, so clicks before setEvent is
     * called do nothing.
     */
    private OnItemEventListener eventListener;

    public HcgBloodTestListAdapter(Context context, ArrayList<HcgBloodTestListItemBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Can be called after rows are bound, because the listeners created in onBindViewHolder read
     * this field only when a click happens.
     */
    public void setEvent(OnItemEventListener event) {
        this.eventListener = event;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the anonymous listeners below capture the record for this position as it was at
        // bind time.
        final HcgBloodTestListItemBean bean = dataList.get(position);
        holder.binData(context, bean);
        // A fresh listener is installed on every bind, so a recycled row never reports the record
        // it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.clickItem(bean);
                }
            }
        });
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转编辑界面
                if (eventListener != null) {
                    eventListener.editItem(bean);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_hcg_blood_test_list_item, parent, false);
        return new ViewHolder(view);
    }

    public interface OnItemEventListener {

        void clickItem(HcgBloodTestListItemBean bean);

        void longClickItem(View view, HcgBloodTestListItemBean test);

        void editItem(HcgBloodTestListItemBean test);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Containers for each hormone value; binData hides a whole container with INVISIBLE,
         * keeping its layout space, when the value is the -1 sentinel.
         */
        public View hcgAddView;
        public View e2AddView;
        public View pAddView;

        private TextView testTimeText;  // 测量时间
        private TextView weekText;      // 测量时周期号(周数)
        private TextView hcgValueText;  // Hcg值
        private TextView e2ValueText;   // E2值
        private TextView pValueText;    // P值
        private TextView hcgUnitText;   // Hcg单位
        private TextView e2UnitText;    // E2单位
        private TextView pUnitText;     // P单位
        private View editView;          // 编辑按钮布局
        public TextView hcgStateText;   // Hcg状态（基于100分Hcg上升百分比计算）
        public TextView pStateText;     // P状态

        public ViewHolder(View itemView) {
            super(itemView);
            hcgAddView = itemView.findViewById(R.id.hcg_blood_test_add_hcg_view);
            e2AddView = itemView.findViewById(R.id.hcg_blood_test_add_e2_view);
            pAddView = itemView.findViewById(R.id.hcg_blood_test_add_p_view);
            testTimeText = (TextView) itemView.findViewById(R.id.hcg_blood_test_test_time);
            weekText = (TextView) itemView.findViewById(R.id.hcg_blood_test_week);
            hcgValueText = (TextView) itemView.findViewById(R.id.hcg_blood_test_add_hcg_tv);
            e2ValueText = (TextView) itemView.findViewById(R.id.hcg_blood_test_add_e2_tv);
            pValueText = (TextView) itemView.findViewById(R.id.hcg_blood_test_add_p_tv);
            hcgUnitText = (TextView) itemView.findViewById(R.id.hcg_blood_test_add_hcg_unit_tv);
            e2UnitText = (TextView) itemView.findViewById(R.id.hcg_blood_test_add_e2_unit_tv);
            pUnitText = (TextView) itemView.findViewById(R.id.hcg_blood_test_add_p_unit_tv);
            editView = itemView.findViewById(R.id.hcg_blood_test_item_edit);

            hcgStateText = (TextView) itemView.findViewById(R.id.hcg_blood_test_add_hcg_state_tv);
            pStateText = (TextView) itemView.findViewById(R.id.hcg_blood_test_add_p_state_tv);
        }

        /**
         * Fills every text from the record, then chooses the Hcg and P state labels. Any value
         * other than exactly -1 is shown. The labels use the increase percentage and analysis
         * flags that HcgBloodTestHelper sets on the record.
         */
        public void binData(Context context, HcgBloodTestListItemBean bean) {
            testTimeText.setText(DateUtils2.getDateTimeStr2bitYMD(DateUtils2.getStringToDate(bean.getTestTime())));
            weekText.setText(bean.getCycleTitle());
            if (bean.getHcgResult() == -1.0) {
                hcgAddView.setVisibility(View.INVISIBLE);
            } else {
                hcgAddView.setVisibility(View.VISIBLE);
                // Formatted to four decimals first, so 12.5 becomes "12.5000" before formatContent
                // is applied; %.4f uses the default locale's decimal separator.
                hcgValueText.setText(HormoneDetailsActivity.formatContent(String.format("%.4f", bean.getHcgResult())));
                hcgUnitText.setText(bean.getHcgUnit());
            }
            if (bean.getE2Result() == -1) {
                e2AddView.setVisibility(View.INVISIBLE);
            } else {
                e2AddView.setVisibility(View.VISIBLE);
                e2ValueText.setText(HormoneDetailsActivity.formatContent(String.format("%.4f", bean.getE2Result())));
                e2UnitText.setText(bean.getE2Unit());
            }
            if (bean.getpResult() == -1) {
                pAddView.setVisibility(View.INVISIBLE);
            } else {
                pAddView.setVisibility(View.VISIBLE);
                pValueText.setText(HormoneDetailsActivity.formatContent(String.format("%.4f", bean.getpResult())));
                pUnitText.setText(bean.getpUnit());
            }

            // The label is hidden only when the Hcg result is strictly above 10000; exactly 10000
            // still shows it.
            double hcgMax = 10000.0;    // 10000以上，不再显示上升标签
            double hcgResult = bean.getHcgResult(); // hcg值
            double hcg = bean.getHcgIncrease(); // 上升百分比
            // Clamps the percentage to 0..100, so an increase of 150 is treated as 100 and a drop
            // of -20 as 0.
            if (hcg > 100) {
                hcg = 100;
            }
            if (hcg < 0) {
                hcg = 0;
            }

            if (bean.isShowHcgIncrease()) {
                String hcgText;
                int hcgColor;
                // Three bands: below 29 gives tip0 with color1, 29 through 66 inclusive gives tip3
                // with color3, and anything above 66 gives tip4 with color4. For example, 66 gives
                // tip3 and 67 gives tip4.
                if (hcg < 29) {
                    hcgText = context.getString(R.string.hcg_progress_tip0);
                    hcgColor = context.getResources().getColor(R.color.hcg_progress_color1);
                } else if (hcg <= 66) {
                    hcgText = context.getString(R.string.hcg_progress_tip3);
                    hcgColor = context.getResources().getColor(R.color.hcg_progress_color3);
                } else {
                    hcgText = context.getString(R.string.hcg_progress_tip4);
                    hcgColor = context.getResources().getColor(R.color.hcg_progress_color4);
                }
                hcgStateText.setText(hcgText);
                // Background tint needs API 21; older devices keep the layout's own background for
                // the label.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    hcgStateText.setBackgroundTintList(ColorStateList.valueOf(hcgColor));
                }
                if (hcgResult > hcgMax) {
                    hcgStateText.setVisibility(View.GONE);
                } else {
                    hcgStateText.setVisibility(View.VISIBLE);
                }
            } else {
                hcgStateText.setVisibility(View.GONE);
            }

            // P值（黄体酮状态）显示标签
            if (bean.getpResult() > -1) {
                int pColor;
                int pValue = 0;
                String pText;
                double pResult = bean.getpResult(); // 黄体酮值
                String pUnit = bean.getpUnit(); // 黄体酮单位
                // nmol/L 的分级阈值为另一单位阈值的3.12倍
                if (TextUtils.equals(pUnit, "nmol/L")) {
                    if (pResult > 700) {
                        pResult = 700;
                    }
                    if (pResult < 31.2) {
                        pValue = 1;
                    } else if (pResult < 46.8) {
                        pValue = 2;
                    } else if (pResult < 78) {
                        pValue = 3;
                    } else {
                        pValue = 4;
                    }
                } else {
                    // The thresholds are 10, 15 and 25. For example, 12 gives level 2, and 30 is
                    // at least 25, giving level 4.
                    if (pResult > 70) {
                        pResult = 70;
                    }
                    if (pResult < 10) {
                        pValue = 1;
                    } else if (pResult < 15) {
                        pValue = 2;
                    } else if (pResult < 25) {
                        pValue = 3;
                    } else {
                        pValue = 4;
                    }
                }
                // Levels 1 to 4 map to tip1..tip4 and color1..color4. Levels 3 and 4 reuse the
                // same strings and colors as the Hcg label's upper bands.
                if (pValue == 1) {
                    pText = context.getString(R.string.hcg_progress_tip1);
                    pColor = context.getResources().getColor(R.color.hcg_progress_color1);
                } else if (pValue == 2) {
                    pText = context.getString(R.string.hcg_progress_tip2);
                    pColor = context.getResources().getColor(R.color.hcg_progress_color2);
                } else if (pValue == 3) {
                    pText = context.getString(R.string.hcg_progress_tip3);
                    pColor = context.getResources().getColor(R.color.hcg_progress_color3);
                } else {
                    pText = context.getString(R.string.hcg_progress_tip4);
                    pColor = context.getResources().getColor(R.color.hcg_progress_color4);
                }
                pStateText.setText(pText);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    pStateText.setBackgroundTintList(ColorStateList.valueOf(pColor));
                }
            }
        }
    }
}
