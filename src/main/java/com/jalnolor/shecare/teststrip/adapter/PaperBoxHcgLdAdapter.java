/*
 * Shows a list of OvulationTestPaperBean records in a RecyclerView, using each bean's type as the
 * view type: type 1 and 2 rows are test-strip rows and any other type gets the cycle-title layout.
 * onBindViewHolder compares each row with the row above it, so the date column appears only on the
 * first row of each date. It then fills the time and result text, an optional coloured hint with a
 * tappable link, and an optional pregnancy prompt with share, switch and close buttons. Taps and
 * long presses go to the ItemClickListener set through setEvent.
 */
package com.jalnolor.shecare.teststrip.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.ShareBitmapUtils;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;
import com.jalnolor.shecare.utils.ShareHelper;
import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PaperBoxHcgLdAdapter extends RecyclerView.Adapter<PaperBoxHcgLdAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied, so the caller's list and this adapter see the same data. It
     * must be non-null, because getItemCount calls size() on it directly.
     */
    private ArrayList<OvulationTestPaperBean> items;
    /**
     * Used to inflate rows, resolve colours and dp sizes, and as the context for the link, share
     * and pregnancy-switch calls.
     */
    private Activity activity;

    /**
     * Optional; every handler checks it for null before calling it, so rows work before setEvent
     * is called.
     */
    private ItemClickListener listener;

    public PaperBoxHcgLdAdapter(ArrayList<OvulationTestPaperBean> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is handed straight to onCreateViewHolder as viewType, so a bean's type
        // decides which layout its row inflates.
        return items != null ? items.get(position).getType() : super.getItemViewType(position);
    }

    public void setEvent(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final OvulationTestPaperBean item = items.get(position);
        // Stays null for the first row; the date check below then treats that row as the start of
        // a new date.
        OvulationTestPaperBean previousItem = null;
        if (position > 0) {
            previousItem = items.get(position - 1);
        }

        // Cycle-title rows only show their title, so the rest of binding is skipped for them.
        if (item.getType() == 0) {
            // 周期标记
            if (holder.cycleTitle != null) {
                holder.cycleTitle.setText(item.getCycleTitle());
            }

            return;
        }

        if (holder.paperDate1 != null && holder.paperDate2 != null) {
            // A row shows the date when it is the first row or its date differs from the row
            // above. Example: dates d1, d1, d2 show the date on rows 0 and 2, and row 1 is left
            // blank.
            if (previousItem == null || (previousItem != null && !previousItem.getItemDate().equals(item.getItemDate()))) {
                String[] dateArray = item.getDateArray();
                // Element 1 of the date array goes to paperDate1 and element 0 to paperDate2.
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
                // Recycled holders may still show an earlier row's date, so it is cleared here and
                // the day label is hidden.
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
            // An empty description is written as "" so that a recycled holder does not keep an
            // older result.
            if (!TextUtils.isEmpty(resultDesc)) {
                holder.boxResultTv.setText(resultDesc);
            } else {
                holder.boxResultTv.setText("");
            }
        }

        if (holder.container != null) {
            // The listener is set again on every bind, so a recycled holder reports its current
            // bean and not the one captured earlier.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PaperBoxHcgLdAdapter.this.listener != null) {
                        PaperBoxHcgLdAdapter.this.listener.click(item);
                    }
                }
            });
        }

        if (holder.container != null) {
            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (PaperBoxHcgLdAdapter.this.listener != null) {
                        // The paperTime2 view is passed instead of the row. Returning true
                        // consumes the press, so no click follows the long press.
                        PaperBoxHcgLdAdapter.this.listener.onLongClick(holder.paperTime2, item);
                    }
                    return true;
                }
            });
        }

        // When paperHintView exists, paperHint and paperHintArrow are used without null checks, so
        // a layout that has the hint block must contain all three.
        if (holder.paperHintView != null) {
            if (!TextUtils.isEmpty(item.getHcgPaperHintContent())) {
                holder.paperHintView.setVisibility(View.VISIBLE);
                String paperHintContent = item.getHcgPaperHintContent();
                SpannableString spannableString = new SpannableString(paperHintContent);
                // With link data, the highlight text is appended after the hint. The underline and
                // the clickable span run from the first match of that text to the end of the
                // string.
                if (item.getPaperHintContentUrl() != null) {
                    final PaperCyclesAnalysisResp.UrlData urlData = item.getPaperHintContentUrl();
                    String highlightText = urlData.getHighlightTest();
                    String content = paperHintContent + highlightText;
                    spannableString = new SpannableString(content);
                    int color;
                    // The link colour threshold is 1.0 on page 4 and 0.8 elsewhere; below it the
                    // link is blue, otherwise pink. Example: a ratio of 0.9 is blue on page 4 and
                    // pink on any other page.
                    if (item.getPage() == 4) {
                        color = item.getCalcRatioResult() < 1.0 ? ContextCompat.getColor(activity, R.color.color_67A3FF) : ContextCompat
                                .getColor(activity, R.color.color_FF7486);
                    } else {
                        color = item.getCalcRatioResult() < 0.8 ? ContextCompat.getColor(activity, R.color.color_67A3FF) : ContextCompat
                                .getColor(activity, R.color.color_FF7486);
                    }
                    spannableString.setSpan(new UnderlineSpan(), content.indexOf(highlightText), spannableString.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ClickableSpan() {

                        // Draws the link in bold, in the colour chosen above, on top of the
                        // default link styling.
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setFakeBoldText(true);
                            ds.setColor(color);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            if (android.text.TextUtils.isEmpty(urlData.getSwitchToView())) {
                                RouteNavigator.go("/app/jpush/web", "url", urlData.getUrl());
                            } else {
                                JpushActionHandler.handleJpushContextBean(activity, JSON.toJSONString(urlData));
                            }
                        }
                    }, content.indexOf(highlightText), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // A highlight colour of 0 removes the tint shown while the link is pressed.
                    // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                    holder.paperHint.setHighlightColor(0);
                    holder.paperHint.setMovementMethod(LinkMovementMethod.getInstance());
                }
                holder.paperHint.setText(spannableString);
                // The bubble is pink when the value is positive: the ratio in pregnancy, the
                // result otherwise. The exception is page 4 with a ratio below 1.0, which stays
                // blue, and zero or negative values are also blue. Example: pregnant with ratio
                // 0.5 is blue on page 4 and pink on page 2.
                if ((item.isPregnancy() && item.getCalcRatioResult() > 0) || (!item.isPregnancy() && item.getCalcResult() > 0)) {
                    if(item.getPage() == 4 && item.getCalcRatioResult() < 1.0){
                        holder.paperHintArrow.setImageResource(R.drawable.paper_blue_hint_record_arrow);
                        holder.paperHint.setBackgroundResource(R.drawable.paper_blue_hint_drawable_bg);
                        holder.paperHint.setTextColor(ContextCompat.getColor(activity, R.color.color_67A3FF));
                    }else{
                        holder.paperHintArrow.setImageResource(R.drawable.paper_pink_hint_record_arrow);
                        holder.paperHint.setBackgroundResource(R.drawable.paper_pink_hint_drawable_bg);
                        holder.paperHint.setTextColor(ContextCompat.getColor(activity, R.color.color_FF7486));
                    }
                } else {
                    holder.paperHintArrow.setImageResource(R.drawable.paper_blue_hint_record_arrow);
                    holder.paperHint.setBackgroundResource(R.drawable.paper_blue_hint_drawable_bg);
                    holder.paperHint.setTextColor(ContextCompat.getColor(activity, R.color.color_67A3FF));
                }
            } else {
                holder.paperHintView.setVisibility(View.GONE);
            }
        }
        // As with the hint block, the prompt's text, close, share and switch views are used
        // without null checks once paperPregnancyHintView exists.
        if (holder.paperPregnancyHintView != null) {
            if (!TextUtils.isEmpty(item.getPaperHintContent())) {
                holder.paperPregnancyHintView.setVisibility(View.VISIBLE);
                holder.paperPregnancyHint.setText(Html.fromHtml(item.getPaperHintContent()));
                // When the prompt is the share tip, the switch button is shown and the share
                // button's width is set to -1, which means MATCH_PARENT. For any other prompt the
                // share button is fixed at 180dp and the switch button is hidden.
                if (android.text.TextUtils.equals(item.getPaperHintContent(), activity.getString(R.string.hcg_list_share_tips))) {
                    holder.hcgShareSwitchBtn.setVisibility(View.VISIBLE);
                    holder.hcgShareBtn.getLayoutParams().width = -1;
                } else {
                    holder.hcgShareBtn.getLayoutParams().width = DensityUtils.dip2px(activity, 180.0F);
                    holder.hcgShareSwitchBtn.setVisibility(View.GONE);
                }
                holder.hcgShareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // All three prompt buttons first clear the saved analysis info and the
                        // bean's hint text, then hide the prompt. So the prompt is dismissed even
                        // if the action after that fails.
                        ReminderManager.getInstance(activity).saveHcgPaperAnalysisInfoToLocal("", "");
                        item.setPaperHintContent("");
                        holder.paperPregnancyHintView.setVisibility(View.GONE);
                        try {
                            // Renders layout_hcg_share to a bitmap and keeps its left 210dp at
                            // full height, then shares it with the paper's ID. Any exception is
                            // printed and ignored.
                            View shareView = ShareBitmapUtils.loadView(activity, R.layout.layout_hcg_share);
                            ImageView paperImg = shareView.findViewById(R.id.paperImg);
                            Bitmap bitmapSrc = ShareBitmapUtils.loadWrapBitmap(shareView);
                            Bitmap bitmap = BitmapUtils.cropBitmap(bitmapSrc, 0, 0, DensityUtils.dip2px(activity, 210.0F), bitmapSrc.getHeight());
                            ShareHelper.sharePaperMiniProgram(activity, bitmap, item.getPaperID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.hcgShareSwitchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReminderManager.getInstance(activity).saveHcgPaperAnalysisInfoToLocal("", "");
                        item.setPaperHintContent("");
                        holder.paperPregnancyHintView.setVisibility(View.GONE);
                        // Uses the first stored pregnancy record, or passes null when there is
                        // none.
                        List<PregnancyInfo> pregnancyInfoDataList = PregnancyInfoRepository.obtainPregnancyInfoData();
                        PregnancyInfo pregnancyInfo = null;
                        if (!pregnancyInfoDataList.isEmpty()) {
                            pregnancyInfo = pregnancyInfoDataList.get(0);
                        }
                        ShecareServerHelper.switchPregnancyState(activity, pregnancyInfo);
                    }
                });
                holder.paperPregnancyHintClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReminderManager.getInstance(activity).saveHcgPaperAnalysisInfoToLocal("", "");
                        item.setPaperHintContent("");
                        holder.paperPregnancyHintView.setVisibility(View.GONE);
                    }
                });
            } else {
                holder.paperPregnancyHintView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public PaperBoxHcgLdAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 1 maps to the plain strip row, type 2 to the row with hint blocks, and any other
        // value to the cycle-title row.
        if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_test_paper_box_ld_item, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_test_paper_box_ld_with_hint_item, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_cycle_title, parent, false);
        }

        return new PaperBoxHcgLdAdapter.ViewHolder(view);
    }

    /**
     * Looks up every view by ID, whichever layout was inflated, so views missing from that layout
     * stay null; this is why binding checks them for null.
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
            // This call has no null check, so every layout this holder wraps must contain a
            // picResult view.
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

    public interface ItemClickListener {
        void click(OvulationTestPaperBean item);

        void onLongClick(View view, OvulationTestPaperBean item);

        /**
         * Part of the callback contract that implementers must provide, alongside click and
         * long-click.
         */
        void im();
    }
}
