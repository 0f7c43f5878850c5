/*
 * Binds the same strip records as PaperBoxHcgLdAdapter, using the same mapping from bean type to
 * layout, the same date grouping and the same time and result text. It does not attach any row
 * listener, link or pregnancy prompt, and it hides the hint text on every bind. The ViewHolder
 * looks up the same view IDs, so it works with the same three layouts.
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

public class PaperBoxHcgLdLocalAdapter extends RecyclerView.Adapter<PaperBoxHcgLdLocalAdapter.ViewHolder> {

    /**
     * Kept by reference and must be non-null, because getItemCount calls size() on it directly.
     */
    private ArrayList<OvulationTestPaperBean> items;
    private Activity activity;

    private LocalItemClickListener listener;

    public PaperBoxHcgLdLocalAdapter(ArrayList<OvulationTestPaperBean> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type becomes the view type, which picks the layout in onCreateViewHolder.
        return items != null ? items.get(position).getType() : super.getItemViewType(position);
    }

    public void setEvent(LocalItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final OvulationTestPaperBean item = items.get(position);
        // Stays null for the first row, so that row always shows its date.
        OvulationTestPaperBean previousItem = null;
        if (position > 0) {
            previousItem = items.get(position - 1);
        }

        // Cycle-title rows only get their title text; the rest of binding is skipped.
        if (item.getType() == 0) {
            // 周期标记
            if (holder.cycleTitle != null) {
                holder.cycleTitle.setText(item.getCycleTitle());
            }

            return;
        }

        if (holder.paperDate1 != null && holder.paperDate2 != null) {
            // The date is shown only on the first row of each date. Example: dates d1, d1, d2
            // label rows 0 and 2 and leave row 1 blank.
            if (previousItem == null || (previousItem != null && !previousItem.getItemDate().equals(item.getItemDate()))) {
                String[] dateArray = item.getDateArray();
                holder.paperDate1.setText(dateArray[1]);
                holder.paperDate2.setText(dateArray[0]);
                if (holder.paperTime2 != null) {
                    if(item.getPeriod()){
                        holder.paperTime2.setVisibility(View.VISIBLE);
                        // In pregnancy the day count is formatted as a pregnancy week; otherwise
                        // it is put into the day_way_2 string.
                        String textTip = item.isPregnancy() ?  PregnancyWeekUtils.formatPregnancyWeekAll((int) item.getDayInCycle()) : String.format(App.getAppString(R.string.day_way_2), item.getDayInCycle());
                        holder.paperTime2.setText(textTip);
                    }else{
                        holder.paperTime2.setText(App.getAppString(R.string.has_no_period));
                        holder.paperTime2.setVisibility(View.VISIBLE);
                    }
                }
            } else if (position == 0) {
                String[] dateArray = item.getDateArray();
                holder.paperDate1.setText(dateArray[1]);
                holder.paperDate2.setText(dateArray[0]);
                if (holder.paperTime2 != null) {
                    if(item.getPeriod()){
                        holder.paperTime2.setVisibility(View.GONE);
                    }else{
                        holder.paperTime2.setText(App.getAppString(R.string.has_no_period));
                        holder.paperTime2.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Clears the date text that a recycled holder may still show and hides the day
                // label.
                holder.paperDate1.setText("");
                holder.paperDate2.setText("");
                if (holder.paperTime2 != null) {
                    holder.paperTime2.setVisibility(View.GONE);
                }
            }
        }

        if (holder.paperTime1 != null) {
            holder.paperTime1.setText(item.getItemTime());
        }

        if (holder.boxResultTv != null) {
            String resultDesc = item.getCalcResultDesc();
            // An empty result is written as "" so that older text does not stay on a recycled row.
            if (!TextUtils.isEmpty(resultDesc)) {
                holder.boxResultTv.setText(resultDesc);
            } else {
                holder.boxResultTv.setText("");
            }
        }

        // Only the hint text view is hidden. The hint block and the pregnancy prompt keep whatever
        // visibility their layout gives them.
        if (holder.paperHint != null) {
            holder.paperHint.setVisibility(View.GONE);
        }
    }

    @Override
    public PaperBoxHcgLdLocalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 1 maps to the plain strip row, type 2 to the row with hint blocks, and anything
        // else to the cycle-title row.
        if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_test_paper_box_ld_item, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_test_paper_box_ld_with_hint_item, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_cycle_title, parent, false);
        }

        return new PaperBoxHcgLdLocalAdapter.ViewHolder(view);
    }

    /**
     * Views missing from the inflated layout stay null, which is why the bind code checks them for
     * null first.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView cycleTitle;

        public TextView paperDate1;
        public TextView paperDate2;
        public TextView paperTime1;
        public TextView paperTime2;
        public TextView picResult;
        public TextView boxResultTv;
        private View resultExceptionView;

        public LinearLayout container;

        private View paperPregnancyHintView, paperPregnancyHintClose, hcgShareBtn, hcgShareSwitchBtn;
        private TextView paperPregnancyHint;

        public TextView paperHint;
        public View paperHintView;
        public ImageView paperHintArrow;

        public ViewHolder(View itemView) {
            super(itemView);

            cycleTitle = (TextView) itemView.findViewById(R.id.cycleTitle);

            paperDate1 = (TextView) itemView.findViewById(R.id.paperDate1);
            paperDate2 = (TextView) itemView.findViewById(R.id.paperDate2);
            paperTime1 = (TextView) itemView.findViewById(R.id.paperTime1);
            paperTime2 = (TextView) itemView.findViewById(R.id.paperTime2);
            picResult = (TextView) itemView.findViewById(R.id.picResult);
            // This call has no null check, so each layout used here must contain a picResult view.
            picResult.setVisibility(View.GONE);
            resultExceptionView = itemView.findViewById(R.id.resultExceptionView);
            boxResultTv = (TextView) itemView.findViewById(R.id.boxResultTv);

            container = (LinearLayout) itemView.findViewById(R.id.container);
            paperPregnancyHintView = itemView.findViewById(R.id.paperPregnancyHintView);
            paperPregnancyHintClose = itemView.findViewById(R.id.paperPregnancyHintClose);
            hcgShareBtn = itemView.findViewById(R.id.hcg_share_btn);
            hcgShareSwitchBtn = itemView.findViewById(R.id.hcg_share_switch_btn);
            paperPregnancyHint = itemView.findViewById(R.id.paperPregnancyHint);

            paperHint = itemView.findViewById(R.id.paperHint);
            paperHintView = itemView.findViewById(R.id.paperHintView);
            paperHintArrow = itemView.findViewById(R.id.paperHintArrow);
        }
    }

    public interface LocalItemClickListener {
        void click(OvulationTestPaperBean item);

        void onLongClick(View view, OvulationTestPaperBean item);
    }
}
