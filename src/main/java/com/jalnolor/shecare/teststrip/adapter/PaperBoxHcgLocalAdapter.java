/*
 * Feeds a RecyclerView with HCG test-strip rows built from a list of OvulationTestPaperBean, where
 * each bean's getType() doubles as the view type. onCreateViewHolder maps type 1 to the plain box
 * layout, type 2 to the box-with-hint layout and every other value to the cycle-title layout;
 * ViewHolder then looks up whatever views that layout holds, leaving absent ones null.
 * onBindViewHolder fills a title row with its cycle title. For a strip row it fills the date
 * column only on the first row of each date, then sets the time, result text, exception marker and
 * the fixed "HCG" label. The list is held by reference, so the caller owns it and must notify the
 * adapter after changing it.
 */
package com.jalnolor.shecare.teststrip.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;

import java.util.ArrayList;

public class PaperBoxHcgLocalAdapter extends RecyclerView.Adapter<PaperBoxHcgLocalAdapter.ViewHolder> {

    /**
     * Shared by reference with the caller; getItemCount reads its size directly, so it must not be
     * null when RecyclerView queries the adapter.
     */
    private ArrayList<OvulationTestPaperBean> paperBeans;

    private Activity activity;
    private HcgPaperClickListener clickListener;

    public PaperBoxHcgLocalAdapter(ArrayList<OvulationTestPaperBean> paperBeans, Activity activity) {
        this.paperBeans = paperBeans;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return paperBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (paperBeans != null) {
            return paperBeans.get(position).getType();
        } else {
            return super.getItemViewType(position);
        }
    }

    public void setEvent(HcgPaperClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        final OvulationTestPaperBean bean = paperBeans.get(position);
        // Previous row, or null at the first position; it decides whether this row starts a new
        // date.
        final OvulationTestPaperBean previouBean = (position > 0) ? paperBeans.get(position - 1) : null;

        // Type 0 rows carry only a cycle title; every other type is a strip record.
        if (bean.getType() == 0) {
            if (viewHolder.cycleTitleTv != null) {
                viewHolder.cycleTitleTv.setText(bean.getCycleTitle());
            }
        } else {
            if (viewHolder.paperDate1Tv != null && viewHolder.paperDate2Tv != null) {
                // The date column is filled only when this row's item date differs from the row
                // above, or there is no row above, so rows of one day show the date once.
                // getDateArray must return at least two parts: part 1 goes to paperDate1 and part
                // 0 to paperDate2.
                if ((previouBean != null && !previouBean.getItemDate().equals(bean.getItemDate())) || previouBean == null) {
                    String dateSplit[] = bean.getDateArray();
                    viewHolder.paperDate1Tv.setText(dateSplit[1]);
                    viewHolder.paperDate2Tv.setText(dateSplit[0]);

                    if (null != viewHolder.paperTime2Tv) {
                        // With a period the cycle-day line shows either a pregnancy-week string
                        // (day in cycle cast to int) or the day_way_2 format with the day number;
                        // without one it shows the has_no_period text.
                        if (bean.getPeriod()) {
                            viewHolder.paperTime2Tv.setVisibility(View.VISIBLE);
                            String text;
                            if (bean.isPregnancy()) {
                                text = PregnancyWeekUtils.formatPregnancyWeekAll((int) bean.getDayInCycle());
                            } else {
                                text = String.format(App.getAppString(R.string.day_way_2), bean.getDayInCycle());
                            }
                            viewHolder.paperTime2Tv.setText(text);
                        } else {
                            viewHolder.paperTime2Tv.setText(App.getAppString(R.string.has_no_period));
                            viewHolder.paperTime2Tv.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (position == 0) {
                    String dateSplit[] = bean.getDateArray();
                    viewHolder.paperDate1Tv.setText(dateSplit[1]);
                    viewHolder.paperDate2Tv.setText(dateSplit[0]);

                    if (null != viewHolder.paperTime2Tv) {
                        if (bean.getPeriod()) {
                            viewHolder.paperTime2Tv.setVisibility(View.GONE);
                        } else {
                            viewHolder.paperTime2Tv.setText(App.getAppString(R.string.has_no_period));
                            viewHolder.paperTime2Tv.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Later rows of the same date blank the date column and hide the cycle-day
                    // line, which also clears values a recycled holder kept from an earlier row.
                    viewHolder.paperDate1Tv.setText("");
                    viewHolder.paperDate2Tv.setText("");
                    if (null != viewHolder.paperTime2Tv) {
                        viewHolder.paperTime2Tv.setVisibility(View.GONE);
                    }
                }
            }
            if (null != viewHolder.paperTime1Tv) {
                viewHolder.paperTime1Tv.setText(bean.getItemTime());
            }

            if (viewHolder.resultExceptionView != null) {

                // Visibility is set in both directions so a recycled holder does not keep another
                // record's marker.
                viewHolder.resultExceptionView.setVisibility(bean.isResultException() ? View.VISIBLE : View.GONE);
            }

            // No null check here, so every layout used for a non-zero type must contain boxTypeTv.
            viewHolder.boxTypeTv.setText("HCG");


            if (null != viewHolder.boxResultTv) {
               String resultText = bean.getCalcResultDesc();
                // A null or empty description writes an empty string, clearing text left over from
                // a recycled row.
                if (!TextUtils.isEmpty(resultText)) {
                    viewHolder.boxResultTv.setText(resultText);
                } else {
                    viewHolder.boxResultTv.setText("");
                }
            }

            // The hint text is always hidden in this adapter, including in the type-2 layout.
            if (null != viewHolder.paperHintTv) {
                viewHolder.paperHintTv.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public PaperBoxHcgLocalAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_test_paper_box_item, viewGroup, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_test_paper_box_with_hint_item, viewGroup, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_cycle_title, viewGroup, false);
        }

        return new ViewHolder(view);
    }


    /**
     * Caches the child views of whichever layout was inflated; findViewById returns null for ids
     * that layout lacks, which is why binding null-checks most fields. picResult is hidden at once
     * without a null check, so every inflated layout must contain that id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        //cycle title
        public TextView cycleTitleTv;

        public TextView paperDate1Tv;
        public TextView paperDate2Tv;
        public TextView paperTime1Tv;
        public TextView paperTime2Tv;
        public TextView picResultTv;
        private View resultExceptionView;
        public TextView boxResultTv;
        private TextView boxTypeTv; //hcg test strip 类型
        public LinearLayout container;
        private View pregnancyHintView;
        private View pregnancyHintClose;
        private View hcgShareBtn;
        private View hcgShareSwitchBtn;
        private TextView pregnancyHintTv;
        public TextView paperHintTv;
        public View paperHintView;
        public ImageView paperHintArrow;

        public ViewHolder(View view) {
            super(view);

            cycleTitleTv = (TextView) view.findViewById(R.id.cycleTitle);
            paperDate1Tv = (TextView) view.findViewById(R.id.paperDate1);
            paperDate2Tv = (TextView) view.findViewById(R.id.paperDate2);
            paperTime1Tv = (TextView) view.findViewById(R.id.paperTime1);
            paperTime2Tv = (TextView) view.findViewById(R.id.paperTime2);
            picResultTv = (TextView) view.findViewById(R.id.picResult);
            picResultTv.setVisibility(View.GONE);
            resultExceptionView = view.findViewById(R.id.resultExceptionView);
            boxResultTv = (TextView) view.findViewById(R.id.boxResultTv);
            boxTypeTv = (TextView) view.findViewById(R.id.boxTypeTv);
            container = (LinearLayout) view.findViewById(R.id.container);
            pregnancyHintView = view.findViewById(R.id.paperPregnancyHintView);
            pregnancyHintClose = view.findViewById(R.id.paperPregnancyHintClose);
            hcgShareBtn = view.findViewById(R.id.hcg_share_btn);
            hcgShareSwitchBtn = view.findViewById(R.id.hcg_share_switch_btn);
            pregnancyHintTv = (TextView) view.findViewById(R.id.paperPregnancyHint);
            paperHintTv = (TextView) view.findViewById(R.id.paperHint);
            paperHintView = view.findViewById(R.id.paperHintView);
            paperHintArrow = (ImageView) view.findViewById(R.id.paperHintArrow);
        }
    }


    /**
     * Tap and long-press callbacks for a strip row, installed through setEvent.
     */
    public interface HcgPaperClickListener {
        void click(OvulationTestPaperBean bean);

        void onLongClick(View view, OvulationTestPaperBean bean);
    }
}
