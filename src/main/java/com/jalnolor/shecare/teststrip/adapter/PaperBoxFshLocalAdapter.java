/*
 * Binds the same mix of cycle title rows and FSH result rows as the hint-capable adapter, using
 * the same three layouts chosen by each bean's type. Result rows show the date only when it
 * changes from the row above, a cycle-day, pregnancy-week or no-period label, the FSH label and
 * the computed result. Unlike that adapter, binding attaches no click handlers and always hides
 * the hint text.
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

public class PaperBoxFshLocalAdapter extends RecyclerView.Adapter<PaperBoxFshLocalAdapter.ViewHolder> {
    private Activity activity;
    private LocalItemClickListener clickListener;
    /**
     * The caller's list is stored itself, not copied, so edits to it show on the next bind once
     * the caller notifies the adapter.
     */
    private ArrayList<OvulationTestPaperBean> beans;

    public PaperBoxFshLocalAdapter(ArrayList<OvulationTestPaperBean> beans, Activity activity) {
        this.beans = beans;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * The bean type is the view type: 0 is a title row, while 1 and 2 pick the two result layouts.
     */
    @Override
    public int getItemViewType(int position) {
        if (beans != null) {
            return beans.get(position).getType();
        }
        return super.getItemViewType(position);
    }

    public void setEvent(LocalItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OvulationTestPaperBean bean = beans.get(position);
        OvulationTestPaperBean preBean = null;
        if (position > 0) {
            preBean = beans.get(position - 1);
        }
        //cycle title
        if (bean.getType() == 0) {
            if (holder.cycleTitle != null) {
                String cycleTitle = bean.getCycleTitle();
                holder.cycleTitle.setText(cycleTitle);
            }
            return;
        }

        if (holder.paperDate1 != null && holder.paperDate2 != null) {
            // The header appears on the first row and wherever the date changes; for example,
            // three readings on one day show the date only on the first of them.
            if ((preBean != null && !(preBean.getItemDate()).equals(bean.getItemDate())) || (preBean == null)) {
                // getDateArray must return at least two parts: index 1 goes to paperDate1 and
                // index 0 to paperDate2.
                String[] arr = bean.getDateArray();
                holder.paperDate1.setText(arr[1]);
                holder.paperDate2.setText(arr[0]);
                if (holder.paperTime2 != null) {
                    if (bean.getPeriod()) {
                        holder.paperTime2.setVisibility(View.VISIBLE);
                        // day_way_2 is a format string filled with the day in cycle; in pregnancy
                        // it is replaced by the pregnancy week computed from the same day count.
                        String tmp = App.getAppString(R.string.day_way_2);
                        if (bean.isPregnancy()) {
                            tmp = PregnancyWeekUtils.formatPregnancyWeekAll((int) bean.getDayInCycle());
                        } else {
                            tmp = String.format(tmp, bean.getDayInCycle());
                        }
                        holder.paperTime2.setText(tmp);
                    } else {
                        holder.paperTime2.setText(App.getAppString(R.string.has_no_period));
                        holder.paperTime2.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                if (position == 0) {
                    String[] arr = bean.getDateArray();
                    holder.paperDate1.setText(arr[1]);
                    holder.paperDate2.setText(arr[0]);
                    if (holder.paperTime2 != null) {
                        if (bean.getPeriod()) {
                            holder.paperTime2.setVisibility(View.GONE);
                        } else {
                            holder.paperTime2.setText(App.getAppString(R.string.has_no_period));
                            holder.paperTime2.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Cleared so a recycled holder does not keep a date from its earlier row.
                    holder.paperDate1.setText("");
                    holder.paperDate2.setText("");
                    if (holder.paperTime2 != null) {
                        holder.paperTime2.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (holder.paperTime1 != null) {
            holder.paperTime1.setText(bean.getItemTime());
        }

        // typeText is used without a null check, so every non-title layout must contain boxTypeTv.
        holder.typeText.setText("FSH");
        if (holder.resultText != null) {
            String calcResultDesc = bean.getCalcResultDesc();
            // A null or empty description clears the text, so no older result lingers in a
            // recycled row.
            if (!TextUtils.isEmpty(calcResultDesc)) {
                holder.resultText.setText(calcResultDesc);
            } else {
                holder.resultText.setText("");
            }
        }

        // Only the hint text view is hidden; hintView and hintArrow keep whatever visibility the
        // layout gives them.
        if (holder.hintText != null) {
            holder.hintText.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any type other than 1 or 2, including 0, inflates the cycle title layout.
        if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_test_paper_box_item, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_test_paper_box_with_hint_item, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_cycle_title, parent, false);
        }
        return new ViewHolder(view);
    }

    /**
     * click takes the row's bean; onLongClick takes a view and the bean.
     */
    public interface LocalItemClickListener {
        void click(OvulationTestPaperBean bean);

        void onLongClick(View v, OvulationTestPaperBean bean);
    }

    /**
     * Looks up the views of all three layouts; ids a layout lacks stay null, hence the null checks
     * in binding. picResult is hidden unconditionally, so each inflated layout must contain it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView cycleTitle;
        public TextView paperDate1;
        public TextView paperDate2;
        public TextView paperTime1;
        public TextView paperTime2;
        public TextView picResult;
        private View exceptionView;
        public TextView resultText;
        private TextView typeText;
        public LinearLayout container;
        private View pregnancyHintView;
        private View pregnancyHintClose;
        private View shareButton;
        private View shareSwitchButton;
        private TextView pregnancyHint;

        public TextView hintText;
        public View hintView;
        public ImageView hintArrow;

        public ViewHolder(View itemView) {
            super(itemView);
            cycleTitle = (TextView) itemView.findViewById(R.id.cycleTitle);
            paperDate1 = (TextView) itemView.findViewById(R.id.paperDate1);
            paperDate2 = (TextView) itemView.findViewById(R.id.paperDate2);
            paperTime1 = (TextView) itemView.findViewById(R.id.paperTime1);
            paperTime2 = (TextView) itemView.findViewById(R.id.paperTime2);
            picResult = (TextView) itemView.findViewById(R.id.picResult);
            picResult.setVisibility(View.GONE);
            exceptionView = itemView.findViewById(R.id.resultExceptionView);
            resultText = (TextView) itemView.findViewById(R.id.boxResultTv);
            typeText = (TextView) itemView.findViewById(R.id.boxTypeTv);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            pregnancyHintView = itemView.findViewById(R.id.paperPregnancyHintView);
            pregnancyHintClose = itemView.findViewById(R.id.paperPregnancyHintClose);
            shareButton = itemView.findViewById(R.id.hcg_share_btn);
            shareSwitchButton = itemView.findViewById(R.id.hcg_share_switch_btn);
            pregnancyHint = (TextView) itemView.findViewById(R.id.paperPregnancyHint);

            hintText = (TextView) itemView.findViewById(R.id.paperHint);
            hintView = itemView.findViewById(R.id.paperHintView);
            hintArrow = (ImageView) itemView.findViewById(R.id.paperHintArrow);
        }
    }
}
