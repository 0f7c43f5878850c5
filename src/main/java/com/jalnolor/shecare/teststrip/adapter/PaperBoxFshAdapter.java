/*
 * Binds a flat list of test-paper records to a RecyclerView. Each bean's type picks one of three
 * row layouts: a cycle title row, a plain result row, or a result row with a hint area. Result
 * rows show a date header only when the date changes from the row above, along with a cycle-day or
 * pregnancy-week label, a fixed FSH label and the computed result text. Taps and long presses go
 * to a listener set through setEvent. A hint may end with a link that opens a web route or a push
 * action.
 */
package com.jalnolor.shecare.teststrip.adapter;

import android.app.Activity;
import android.graphics.Color;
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
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;

import java.util.ArrayList;

public class PaperBoxFshAdapter extends RecyclerView.Adapter<PaperBoxFshAdapter.ViewHolder> {
    /**
     * The caller's list is stored itself, not copied, so changes to it appear on the next bind and
     * must be followed by the usual notify calls.
     */
    private ArrayList<OvulationTestPaperBean> beans;
    private Activity activity;
    /**
     * Read when a row is tapped, not when it is bound, so a listener set after binding still gets
     * events; while it is null, taps and long presses do nothing.
     */
    private ItemClickListener clickListener;

    public PaperBoxFshAdapter(ArrayList<OvulationTestPaperBean> beans, Activity activity) {
        this.beans = beans;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * The bean's type doubles as the view type: 0 is a cycle title, 1 a plain result row, 2 a row
     * with a hint, and any other value falls to the title layout in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (beans != null) {
            return beans.get(position).getType();
        }
        return super.getItemViewType(position);
    }

    public void setEvent(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Holders are recycled, so each branch below sets text and visibility explicitly instead of
     * relying on the inflated defaults or on an earlier bind.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OvulationTestPaperBean bean = beans.get(position);
        OvulationTestPaperBean preBean = null;
        // The previous bean is needed to decide whether this row repeats the date of the row above
        // it.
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
            // The date header is drawn for the first row and whenever the date differs from the
            // previous row; for example, two readings on the same day show the date only on the
            // first and blank it on the second.
            if ((preBean != null && !(preBean.getItemDate()).equals(bean.getItemDate())) || preBean == null) {
                // getDateArray must return at least two parts: index 1 goes to paperDate1 and
                // index 0 to paperDate2.
                String[] arr = bean.getDateArray();
                holder.paperDate1.setText(arr[1]);
                holder.paperDate2.setText(arr[0]);
                if (holder.paperTime2 != null) {
                    if (bean.getPeriod()) {
                        holder.paperTime2.setVisibility(View.VISIBLE);
                        // day_way_2 is used as a format string that takes the day in cycle; in
                        // pregnancy the label is instead the pregnancy week computed from that
                        // same day count.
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
                    // Repeated dates are cleared so a recycled holder does not keep the date it
                    // showed before.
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

        // typeText has no null check, so every non-title layout must contain boxTypeTv or binding
        // throws.
        holder.typeText.setText("FSH");
        if (holder.resultText != null) {
            String calcResultDesc = bean.getCalcResultDesc();
            // An empty or null description clears the text, so a recycled row never keeps an older
            // result.
            if (!TextUtils.isEmpty(calcResultDesc)) {
                holder.resultText.setText(calcResultDesc);
            } else {
                holder.resultText.setText("");
            }
        }

        if (holder.container != null) {
            // The listener is set again on every bind so that the captured bean matches the row's
            // current position after recycling.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.click(bean);
                    }
                }
            });
        }

        if (holder.container != null) {
            // Returning true consumes the long press, so no tap follows it; the listener gets the
            // row's paperTime2 view, not the pressed container.
            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (clickListener != null) {
                        clickListener.onLongClick(holder.paperTime2, bean);
                    }
                    return true;
                }
            });
        }

        if (holder.hintView != null) {
            final int color;
            // The hint area is shown only when the bean carries hint content; otherwise it is
            // hidden.
            if (!TextUtils.isEmpty(bean.getHcgPaperHintContent())) {
                holder.hintView.setVisibility(View.VISIBLE);

                SpannableString ss;
                if (bean.getPaperHintContentUrl() != null) {
                    String hintText = bean.getHcgPaperHintContent();
                    final PaperCyclesAnalysisResp.UrlData urlData = bean.getPaperHintContentUrl();
                    String highlightTest = urlData.getHighlightTest();
                    // The link text is appended after the hint text. The underline and clickable
                    // span both run from the first occurrence of the link text in the combined
                    // string to its end, so if the hint already contains that text, the span
                    // starts earlier.
                    hintText = hintText + highlightTest;
                    ss = new SpannableString(hintText);
                    // Held in a final local so the span's updateDrawState can paint the link bold
                    // in this color.
                    color = ContextCompat.getColor(activity, R.color.color_67A3FF);

                    ss.setSpan(new UnderlineSpan(), hintText.indexOf(highlightTest), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ClickableSpan exclusivePushClickableSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setFakeBoldText(true);
                            ds.setColor(color);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            // With no target view set, the URL opens through the web route;
                            // otherwise the whole URL data is serialized to JSON and handed to the
                            // push action handler.
                            if (TextUtils.isEmpty(urlData.getSwitchToView())) {
                                RouteNavigator.go("/app/jpush/web", "url", urlData.getUrl());
                            } else {
                                JpushActionHandler.handleJpushContextBean(activity, JSON.toJSONString(urlData));
                            }
                        }
                    };
                    ss.setSpan(exclusivePushClickableSpan, hintText.indexOf(highlightTest), ss.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // LinkMovementMethod is needed for the ClickableSpan to receive touches, and a
                    // transparent highlight color stops a colored box from appearing on press.
                    holder.hintText.setHighlightColor(Color.TRANSPARENT);
                    holder.hintText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    ss = new SpannableString(bean.getHcgPaperHintContent());
                }
                holder.hintText.setText(ss);
                // The arrow, background and text color get the blue style every time a hint is
                // shown.
                holder.hintArrow.setImageResource(R.drawable.paper_blue_hint_record_arrow);
                holder.hintText.setBackgroundResource(R.drawable.paper_blue_hint_drawable_bg);
                holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.color_67A3FF));
            } else {
                holder.hintView.setVisibility(View.GONE);
            }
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
     * Looks up every view id used by the three layouts; ids missing from a layout stay null, which
     * is why binding checks most fields first. picResult is hidden without a null check, so each
     * inflated layout must contain it.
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

    /**
     * click receives the tapped row's bean; onLongClick receives the row's paperTime2 view and its
     * bean.
     */
    public interface ItemClickListener {
        void click(OvulationTestPaperBean bean);

        void im();

        void onLongClick(View v, OvulationTestPaperBean bean);

    }
}
