/*
 * Feeds a RecyclerView with LH test-strip rows from a list of OvulationTestPaperBean, where
 * getType() is the view type: type 1 uses the plain box layout and any other type uses the
 * box-with-hint layout. For each strip row, onBindViewHolder fills the date column on a day's
 * first record and shows the intercourse record or suggestion. It also builds the hint text with
 * an optional tappable link and bold phrase, colors the ratio badge and peak date column, and
 * splits the result text. Tap and long-press handlers forward the bean to the LhPaperClickListener
 * set through setEvent. Most branches write both states of a view, so recycled holders drop stale
 * content, and navigation goes through RouteNavigator routes or JpushActionHandler.
 */
package com.jalnolor.shecare.teststrip.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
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
import com.jalnolor.shecare.common.dialog.ServiceQrDialog;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.utils.JpushActionHandler;

import date.DateUtils2;

import java.util.ArrayList;

public class PaperBoxLhAdapter extends RecyclerView.Adapter<PaperBoxLhAdapter.ViewHolder>{

    private ArrayList<OvulationTestPaperBean> paperBeans;

    private Activity activity;
    private LhPaperClickListener clickListener; //click event
    private ServiceQrDialog serviceQrDialog;
    /**
     * Divided by 50 in integer arithmetic, giving the threshold 20 that splits blue from pink hint
     * styling.
     */
    private final int sentinelValue = 1000;

    public PaperBoxLhAdapter(ArrayList<OvulationTestPaperBean> paperBeans, Activity activity) {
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

    /**
     * Replaces the listener; the row handlers read this field when the tap happens, so a listener
     * set after binding still receives taps.
     */
    public void setEvent(LhPaperClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Handlers created below capture this final bean, so each tap reports the record that was
        // bound to the row.
        final OvulationTestPaperBean bean = paperBeans.get(position);

        if (bean.getType() == 0) {
            if (viewHolder.cycleTitleTv != null) {
                viewHolder.cycleTitleTv.setText(bean.getCycleTitle());
            }
        } else {
            if (viewHolder.paperDate1Tv != null && viewHolder.paperDate2Tv != null) {
                // The bean itself says whether it is the first record of its day, and only that
                // row shows the date parts (part 1 into paperDate1, part 0 into paperDate2) and
                // the cycle-day line.
                if (bean.isFirstInDay()) {
                    String dateSplit[] = bean.getDateArray();
                    viewHolder.paperDate1Tv.setText(dateSplit[1]);
                    viewHolder.paperDate2Tv.setText(dateSplit[0]);

                    if (null != viewHolder.paperTime2Tv) {
                        if (bean.getPeriod()) {
                            viewHolder.paperTime2Tv.setVisibility(View.VISIBLE);
                            String text;
                            // The day number is turned into a String before formatting, so
                            // day_way_2 is filled with its text form.
                            text = String.format(App.getAppString(R.string.day_way_2), String.valueOf(bean.getDayInCycle()));
                            viewHolder.paperTime2Tv.setText(text);
                        } else {
                            viewHolder.paperTime2Tv.setText(App.getAppString(R.string.has_no_period));
                            viewHolder.paperTime2Tv.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    // Later rows of the same day blank the date and hide the cycle-day line,
                    // clearing values from a recycled holder.
                    viewHolder.paperDate1Tv.setText("");
                    viewHolder.paperDate2Tv.setText("");
                    if (null != viewHolder.paperTime2Tv) {
                        viewHolder.paperTime2Tv.setVisibility(View.GONE);
                    }
                }
            }

            if (null != viewHolder.sexView) {
                // A tap opens the sex record screen for this bean's date, formatted as
                // year-month-day, when a sex record id exists, and the sex detail screen
                // otherwise.
                viewHolder.sexView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(bean.getSexId())) {
                            RouteNavigator.go("/app/record/sex", "dateRecord", DateUtils2.getDateYMD(bean.getDate()));
                        } else {
                            RouteNavigator.go("/app/record/sex_detail");
                        }

                    }
                });

                viewHolder.sexView.setVisibility(View.VISIBLE);

                // There are three states: a saved record shows its type icon and time, a
                // suggestion shows the suggestion icon and a two-line label, and otherwise the
                // slot is cleared.
                if (bean.isShowSexRecord()) {
                    viewHolder.sexIv.setImageResource(bean.getSexTypeIcon());
                    viewHolder.sexTv.setText(bean.getSexTime());
                } else if (bean.isShowSexSug()) {
                    viewHolder.sexIv.setImageResource(R.drawable.sex_record_sug);
                    viewHolder.sexTv.setText("建议\n同房");
                } else {


                    viewHolder.sexIv.setImageResource(0);
                    viewHolder.sexTv.setText("");

                    // The listener set above is removed and the view made INVISIBLE rather than
                    // GONE, so the row keeps the slot's space while nothing in it can be tapped.
                    viewHolder.sexView.setOnClickListener(null);
                    viewHolder.sexView.setVisibility(View.INVISIBLE);
                }

            }

            if (null != viewHolder.paperTime1Tv) {
                viewHolder.paperTime1Tv.setText(bean.getItemTime());
            }


            if (viewHolder.paperHintView != null) {
                // A null or empty hint hides the whole hint area; otherwise the hint is styled and
                // shown.
                if(!TextUtils.isEmpty(bean.getPaperHintContent())) {
                    viewHolder.paperHintView.setVisibility(View.VISIBLE);

                    String hintContent = bean.getPaperHintContent();
                    SpannableString spannableString = new SpannableString(hintContent);
                    // With link data, the link's highlight text is appended to the hint, and the
                    // appended part gets an underline and a clickable span that run from where
                    // that text is found to the end of the string.
                    if(null!=bean.getPaperHintContentUrl()){
                        final PaperCyclesAnalysisResp.UrlData urlData =bean.getPaperHintContentUrl();
                        String urlText = urlData.getHighlightTest();
                        hintContent = hintContent+urlText;
                        spannableString = new SpannableString(hintContent);

                        int temp = 0;
                        // For the link color, paper shapes other than 1 compare the ratio result
                        // and shape 1 compares the raw result; below 20 gives color_67A3FF and
                        // anything else color_FF7486. For example, a value of 19 gives the first
                        // color and 20 gives the second.
                        if (bean.getPaperShape() != 1) {
                            if (bean.getCalcRatioResult() < sentinelValue / 50) {
                                temp = ContextCompat.getColor(activity, R.color.color_67A3FF);
                            } else {
                                temp = ContextCompat.getColor(activity, R.color.color_FF7486);
                            }
                        } else {
                            if (bean.getCalcResult() < sentinelValue / 50) {
                                temp = ContextCompat.getColor(activity, R.color.color_67A3FF);
                            } else {
                                temp = ContextCompat.getColor(activity, R.color.color_FF7486);
                            }
                        }
                        // Copied into a final local because temp is reassigned and the anonymous
                        // span can only read final values.
                        final int finalColor = temp;

                        UnderlineSpan underlineSpan = new UnderlineSpan();
                        spannableString.setSpan(underlineSpan, hintContent.indexOf(urlText), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setFakeBoldText(true);
                                ds.setColor(finalColor);
                            }

                            @Override
                            public void onClick(@NonNull View widget) {
                                // Without a target view name, the link URL opens in the in-app web
                                // route; with one, the whole link data is serialized with fastjson
                                // and handed to the push action handler.
                                if (TextUtils.isEmpty(urlData.getSwitchToView())) {
                                    RouteNavigator.go("/app/jpush/web", "url", urlData.getUrl());
                                } else {
                                    JpushActionHandler.handleJpushContextBean(activity, JSON.toJSONString(urlData));
                                }
                            }

                        }, hintContent.indexOf(urlText), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // LinkMovementMethod lets the ClickableSpan receive taps, and the
                        // transparent highlight color keeps the tapped span from being tinted.
                        viewHolder.paperHintTv.setHighlightColor(Color.TRANSPARENT);
                        viewHolder.paperHintTv.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    // The first occurrence of the paper_bold_tips string in the final text,
                    // appended link text included, is set in bold.
                    String bold = activity.getString(R.string.paper_bold_tips);
                    if (hintContent.contains(bold)) {
                        int start = hintContent.indexOf(bold);
                        int end = start + bold.length();
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    viewHolder.paperHintTv.setText(spannableString);

                    // Arrow, background and text color follow only the ratio result against the
                    // same threshold of 20, whatever the paper shape.
                    if (bean.getCalcRatioResult() < sentinelValue / 50) {
                        viewHolder.paperHintArrow.setImageResource(R.drawable.paper_blue_hint_record_arrow);
                        viewHolder.paperHintTv.setBackgroundResource(R.drawable.paper_blue_hint_drawable_bg);
                        viewHolder.paperHintTv.setTextColor(ContextCompat.getColor(activity, R.color.color_67A3FF));
                    } else {
                        viewHolder.paperHintArrow.setImageResource(R.drawable.paper_pink_hint_record_arrow);
                        viewHolder.paperHintTv.setBackgroundResource(R.drawable.paper_pink_hint_drawable_bg);
                        viewHolder.paperHintTv.setTextColor(ContextCompat.getColor(activity, R.color.color_FF7486));
                    }
                }else{
                    viewHolder.paperHintView.setVisibility(View.GONE);
                }
            }

            // The picResult badge is colored by peak first, then by ratio band. Below 10 is
            // negative, below 20 is weak positive with dark text, below 45 is positive, and 45 and
            // above is strong positive. The last two, and a peak, use white text; for example, a
            // ratio of 30 gets ratio_positive_color with white text.
            if(null != viewHolder.picResultTv) {
                // 根据记录类型设置颜色
                // 设置背景色
                int backgroundColor = activity.getResources().getColor(R.color.ratio_negative_color);
                // 设置文本颜色
                int textColor = activity.getResources().getColor(R.color.color_333333);
                if (bean.getPeak() == 1) {
                    backgroundColor = activity.getResources().getColor(R.color.ratio_peak_color);
                    textColor = activity.getResources().getColor(R.color.white);
                } else {
                    if (bean.getCalcRatioResult() < 10) {
                        backgroundColor = activity.getResources().getColor(R.color.ratio_negative_color);
                    } else if (bean.getCalcRatioResult() < 20) {
                        backgroundColor = activity.getResources().getColor(R.color.ratio_weak_positive_color);
                        textColor = activity.getResources().getColor(R.color.color_894058);
                    } else if (bean.getCalcRatioResult() < 45) {
                        backgroundColor = activity.getResources().getColor(R.color.ratio_positive_color);
                        textColor = activity.getResources().getColor(R.color.white);
                    } else {
                        backgroundColor = activity.getResources().getColor(R.color.ratio_strong_positive_color);
                        textColor = activity.getResources().getColor(R.color.white);
                    }
                }
                viewHolder.picResultTv.setBackgroundColor(backgroundColor);
                viewHolder.picResultTv.setTextColor(textColor);

                // A detected or manually set peak turns the date column to white text on the peak
                // color, and other rows get the default colors back. These views are used without
                // null checks, so a layout holding picResult must also hold them.
                if (bean.getPeak() == 1 || bean.getManualPeak() == 1) {
                    viewHolder.paperDate1Tv.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    viewHolder.paperDate2Tv.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    viewHolder.paperTime1Tv.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    viewHolder.paperTime2Tv.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    viewHolder.paperDateView.setBackgroundColor(ContextCompat.getColor(activity, R.color.ratio_peak_color));
                } else {
                    viewHolder.paperDate1Tv.setTextColor(ContextCompat.getColor(activity, R.color.app_primary_light_color));
                    viewHolder.paperDate2Tv.setTextColor(ContextCompat.getColor(activity, R.color.text_B2B2B2));
                    viewHolder.paperTime1Tv.setTextColor(ContextCompat.getColor(activity, R.color.text_black));
                    viewHolder.paperTime2Tv.setTextColor(ContextCompat.getColor(activity, R.color.text_B2B2B2));
                    viewHolder.paperDateView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                }

                String resultText = bean.getCalcResultDesc();

                viewHolder.boxTypeTv.setText("LH");


                // Both result views are cleared first, so rows whose text does not split into two
                // parts never show old values.
                viewHolder.boxResultTv.setText("");
                viewHolder.picResultTv.setText("");

                if (!TextUtils.isEmpty(resultText)) {

                    // A description with a space is split on single spaces: part 0 goes to
                    // boxResultTv and part 1 to the picResult badge, so "A B" shows A and B, and
                    // parts past the second are dropped. Text without a space goes whole into
                    // boxResultTv.
                    if (resultText.contains(" ")) {
                        String resultExText[] = resultText.split(" ");
                        if (resultExText.length >= 2) {
                            viewHolder.boxResultTv.setText(resultExText[0]);
                            viewHolder.picResultTv.setText(resultExText[1]);
                        }
                    } else {
                        viewHolder.boxResultTv.setText(resultText);
                    }
                }
            }

            if(null!=viewHolder.container){
                // Listeners are installed on every bind so they carry the current bean, and the
                // tap forwards it only when a listener is set.
                viewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.click(bean);
                        }
                    }
                });
            }

            if(null!=viewHolder.container){
                viewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (clickListener != null) {
                            // The long press passes the paperTime2 view along with the bean, and
                            // returning true consumes the event so no tap follows it.
                            clickListener.onLongClick(viewHolder.paperTime2Tv,bean);
                        }
                        return true;
                    }
                });
            }

        }
    }

    @Override
    public PaperBoxLhAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view;
        // Type 1 gets the plain box layout; every other type, type 0 title rows included, gets the
        // with-hint layout.
        if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_test_paper_box_item, viewGroup, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_test_paper_box_with_hint_item, viewGroup, false);
        }
        return new ViewHolder(view);

    }


    /**
     * Looks up views by id, and an id missing from the inflated layout leaves its field null.
     * Fields the binding uses without a check, such as paperDateView, sexIv, sexTv, paperHintTv,
     * paperHintArrow, boxResultTv and boxTypeTv, must exist whenever the view guarding them does.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView cycleTitleTv;  //cycle title

        public TextView paperDate1Tv;
        public TextView paperDate2Tv;
        public TextView paperTime1Tv;
        public TextView paperTime2Tv;

        public TextView paperHintTv; //hint content
        public View paperHintView; //hint view
        public ImageView paperHintArrow; //hint arrow
        public TextView picResultTv;
        public TextView boxResultTv;
        public TextView boxTypeTv;  //lh "LH"

        public LinearLayout container;
        private View paperDateView;
        public View sexView;
        private ImageView sexIv;
        public TextView sexTv;


        public ViewHolder(View view) {

            super(view);

            cycleTitleTv = (TextView) view.findViewById(R.id.cycleTitle);
            paperDate1Tv = (TextView) view.findViewById(R.id.paperDate1);
            paperDate2Tv = (TextView) view.findViewById(R.id.paperDate2);
            paperTime1Tv = (TextView) view.findViewById(R.id.paperTime1);
            paperTime2Tv = (TextView) view.findViewById(R.id.paperTime2);
            paperHintTv = (TextView) view.findViewById(R.id.paperHint);
            paperHintView = view.findViewById(R.id.paperHintView);
            paperHintArrow = (ImageView) view.findViewById(R.id.paperHintArrow);
            picResultTv = (TextView) view.findViewById(R.id.picResult);
            boxResultTv = (TextView) view.findViewById(R.id.boxResultTv);
            boxTypeTv = (TextView) view.findViewById(R.id.boxTypeTv);
            container = (LinearLayout) view.findViewById(R.id.container);
            paperDateView = view.findViewById(R.id.paperDateView);
            sexView = view.findViewById(R.id.paper_sex_view);
            sexIv = (ImageView) view.findViewById(R.id.paper_sex_iv);
            sexTv = (TextView) view.findViewById(R.id.paper_sex_tv);
        }
    }


    /**
     * Callbacks fired from a strip row's container: a tap with the bean, and a long press with the
     * paperTime2 view and the bean.
     */
    public interface LhPaperClickListener {
        void click(OvulationTestPaperBean bean);
        void onLongClick(View view, OvulationTestPaperBean bean);
    }
}
