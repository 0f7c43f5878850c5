/*
 * Shows a list of LH test-strip records in a RecyclerView, using one layout for strip rows (view
 * type 1) and another for cycle-title rows and any other type. Each record's getType() drives both
 * the layout choice and the binding path. Strip rows show the date only on the day's first record,
 * plus a sex-record or suggestion badge and a result cell coloured by the strip's ratio. The host
 * attaches a PaperEventListener through setEvent.
 */
package com.jalnolor.shecare.teststrip.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.dialog.ServiceQrDialog;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;

import java.util.ArrayList;

public class PaperBoxLhLocalAdapter extends RecyclerView.Adapter<PaperBoxLhLocalAdapter.ViewHolder> {

    /**
     * Callbacks for a tapped or long-pressed strip record.
     */
    public interface PaperEventListener {
        void click(OvulationTestPaperBean params);

        void onLongClick(View view, OvulationTestPaperBean params);
    }

    /**
     * Backing list supplied by the caller; the adapter reads it and never changes it.
     */
    private ArrayList<OvulationTestPaperBean> beans;

    private final int maxItemCount = 1000;

    /**
     * Used to inflate layouts and to resolve colours.
     */
    private Activity activity;

    private ServiceQrDialog serviceQrDialog;

    public PaperBoxLhLocalAdapter(ArrayList<OvulationTestPaperBean> data, Activity context) {
        this.beans = data;
        activity = context;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (beans != null) {
            // The bean's own type becomes the view type, so onCreateViewHolder sees the same
            // value.
            return beans.get(position).getType();
        }
        return super.getItemViewType(position);
    }

    /**
     * One holder serves both layouts, so any view missing from the inflated layout stays null; the
     * binding code checks for null before using each view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView paperDate1, paperDate2, paperTime1, paperTime2, paperHint;

        public View paperHintView;

        public ImageView paperHintArrow;

        public TextView picResult;

        private TextView boxTypeTv;

        public TextView boxResultTv;

        public TextView cycleTitle;

        public LinearLayout container;

        private View paperDateView;

        public View paperSexView;

        public TextView paperSexTv;

        private ImageView paperSexIv;

        public ViewHolder(View itemView) {
            super(itemView);
            cycleTitle = itemView.findViewById(R.id.cycleTitle);
            paperDate1 = itemView.findViewById(R.id.paperDate1);
            paperDate2 = itemView.findViewById(R.id.paperDate2);
            paperTime1 = itemView.findViewById(R.id.paperTime1);
            paperTime2 = itemView.findViewById(R.id.paperTime2);
            paperHint = itemView.findViewById(R.id.paperHint);
            paperHintView = itemView.findViewById(R.id.paperHintView);
            paperHintArrow = itemView.findViewById(R.id.paperHintArrow);
            picResult = itemView.findViewById(R.id.picResult);
            boxTypeTv = itemView.findViewById(R.id.boxTypeTv);
            boxResultTv = itemView.findViewById(R.id.boxResultTv);
            container = itemView.findViewById(R.id.container);
            paperDateView = itemView.findViewById(R.id.paperDateView);
            paperSexView = itemView.findViewById(R.id.paper_sex_view);
            paperSexIv = itemView.findViewById(R.id.paper_sex_iv);
            paperSexTv = itemView.findViewById(R.id.paper_sex_tv);
        }
    }

    private PaperEventListener eventListener;

    public void setEvent(PaperEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every branch below sets or clears each view it touches, so a recycled holder does not
        // keep text or colours from an earlier record.
        final OvulationTestPaperBean bean = beans.get(position);
        // Type 0 is a cycle-title row, and only its title text is bound.
        if (bean.getType() == 0) {
            if (holder.cycleTitle != null) {
                holder.cycleTitle.setText(bean.getCycleTitle());
            }
        } else {
            if (holder.paperDate1 != null && holder.paperDate2 != null) {
                // Only the day's first record shows the date. Later records on the same day blank
                // the date and hide paperTime2, so entries are grouped under one date.
                if (bean.isFirstInDay()) {
                    String[] dateArray = bean.getDateArray();
                    // The date array needs at least two elements; element 1 goes into the top date
                    // view and element 0 into the one below it.
                    holder.paperDate1.setText(dateArray[1]);
                    holder.paperDate2.setText(dateArray[0]);
                    if (holder.paperTime2 != null) {
                        // During a period, the day number inside the cycle is formatted into
                        // day_way_2; otherwise the has_no_period text is shown.
                        if (bean.getPeriod()) {
                            holder.paperTime2.setVisibility(View.VISIBLE);
                            String dayText = String.format(
                                    App.getAppString(R.string.day_way_2),
                                    String.valueOf(bean.getDayInCycle()));
                            holder.paperTime2.setText(dayText);
                        } else {
                            holder.paperTime2.setText(App.getAppString(R.string.has_no_period));
                            holder.paperTime2.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    holder.paperDate1.setText("");
                    holder.paperDate2.setText("");
                    if (holder.paperTime2 != null) {
                        holder.paperTime2.setVisibility(View.GONE);
                    }
                }

            }

            if (holder.paperSexView != null) {
                // The view is made visible first because the last branch below hides it, and a
                // recycled holder must be restored.
                holder.paperSexView.setVisibility(View.VISIBLE);
                // A recorded sex entry takes priority over the suggestion badge; with neither, the
                // icon, text and click listener are cleared and the view is kept INVISIBLE so it
                // still holds its space.
                if (bean.isShowSexRecord()) {
                    holder.paperSexIv.setImageResource(bean.getSexTypeIcon());
                    holder.paperSexTv.setText(bean.getSexTime());
                } else if (bean.isShowSexSug()) {
                    holder.paperSexIv.setImageResource(R.drawable.sex_record_sug);
                    holder.paperSexTv.setText("建议\n同房");
                } else {
                    holder.paperSexIv.setImageResource(0);
                    holder.paperSexTv.setText("");
                    holder.paperSexView.setOnClickListener(null);
                    holder.paperSexView.setVisibility(View.INVISIBLE);
                }
            }

            if (holder.paperTime1 != null) {
                holder.paperTime1.setText(bean.getItemTime());
            }
            if (holder.picResult != null) {
                // Defaults are the negative background with dark text, so any branch that sets
                // only the background keeps the dark text.
                int bgColor = activity.getResources().getColor(R.color.ratio_negative_color);
                int textColor = activity.getResources().getColor(R.color.color_333333);

                // A peak mark (getPeak() == 1) overrides the ratio. Otherwise the ratio picks the
                // band: below 10 is negative, 10 to 19 weak positive, 20 to 44 positive, and 45 or
                // more strong positive. For example, 15 gives the weak-positive background with
                // colour 894058 text.
                if (bean.getPeak() == 1) {
                    bgColor = activity.getResources().getColor(R.color.ratio_peak_color);
                    textColor = activity.getResources().getColor(R.color.white);
                } else if (bean.getCalcRatioResult() < 10) {
                    bgColor = activity.getResources().getColor(R.color.ratio_negative_color);
                } else if (bean.getCalcRatioResult() < 20) {
                    bgColor = activity.getResources().getColor(R.color.ratio_weak_positive_color);
                    textColor = activity.getResources().getColor(R.color.color_894058);
                } else if (bean.getCalcRatioResult() < 45) {
                    bgColor = activity.getResources().getColor(R.color.ratio_positive_color);
                    textColor = activity.getResources().getColor(R.color.white);
                } else {
                    bgColor = activity.getResources().getColor(R.color.ratio_strong_positive_color);
                    textColor = activity.getResources().getColor(R.color.white);
                }

                holder.picResult.setBackgroundColor(bgColor);
                holder.picResult.setTextColor(textColor);

                // The date column is highlighted with white text on the peak colour when either
                // the measured or the manual peak flag equals 1.
                if (bean.getPeak() != 1 && bean.getManualPeak() != 1) {
                    holder.paperDate1.setTextColor(ContextCompat.getColor(activity, R.color.app_primary_light_color));
                    holder.paperDate2.setTextColor(ContextCompat.getColor(activity, R.color.text_B2B2B2));
                    holder.paperTime1.setTextColor(ContextCompat.getColor(activity, R.color.text_black));
                    holder.paperTime2.setTextColor(ContextCompat.getColor(activity, R.color.text_B2B2B2));
                    holder.paperDateView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                } else {
                    holder.paperDate1.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    holder.paperDate2.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    holder.paperTime1.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    holder.paperTime2.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    holder.paperDateView.setBackgroundColor(ContextCompat.getColor(activity, R.color.ratio_peak_color));
                }

                String desc = bean.getCalcResultDesc();
                // The type label is always "LH", and both result texts are cleared before the
                // description is parsed.
                holder.boxTypeTv.setText("LH");
                holder.boxResultTv.setText("");
                holder.picResult.setText("");
                if (!TextUtils.isEmpty(desc)) {
                    // A description with a space is split into label and value. For example, "A
                    // 25" puts "A" in boxResultTv and "25" in picResult. Tokens after the second
                    // are ignored, and if fewer than two tokens come out, both views stay empty.
                    if (desc.contains(" ")) {
                        String[] descArray = desc.split(" ");
                        if (descArray.length >= 2) {
                            holder.boxResultTv.setText(descArray[0]);
                            holder.picResult.setText(descArray[1]);
                        }
                    } else {
                        holder.boxResultTv.setText(desc);
                    }
                }
            }

            if (holder.paperHint != null) {
                // The hint is hidden on every strip row.
                holder.paperHint.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Only view type 1 gets the plain strip layout; every other type, including cycle titles
        // (0), gets the layout with the hint.
        if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_test_paper_box_item, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_test_paper_box_with_hint_item, parent, false);
        }
        return new PaperBoxLhLocalAdapter.ViewHolder(view);
    }

}
