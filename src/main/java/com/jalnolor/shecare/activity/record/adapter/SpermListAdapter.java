/*
 * Backs a RecyclerView list of HcgReport records. Each row gets one of four layouts, chosen from
 * the report's flag, and the adapter fills that layout's views. getItemViewType maps the flag to a
 * type constant, onCreateViewHolder inflates the layout for that type, and onBindViewHolder asks
 * for the same type again to pick which views to fill, so all three must change together when a
 * type is added. One ViewHolder class looks up the views of every layout and leaves null the ones
 * the inflated layout lacks. Taps and long presses go to an optional ItemEventListener, while hint
 * links and result buttons route to web pages or in-app actions directly.
 */
package com.jalnolor.shecare.activity.record.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperSp10AnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.baseview.PaperImageView;
import com.jalnolor.shecare.utils.JpushActionHandler;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.ArrayList;

import hardware.HcgReport;

/**
 * 测精记录列表适配器
 */

public class SpermListAdapter extends RecyclerView.Adapter<SpermListAdapter.ViewHolder> {

    /**
     * Callback for row gestures. The adapter never acts on clickItem or longClickItem itself, and
     * the View passed to longClickItem differs by row type.
     */
    public interface ItemEventListener{
        void clickItem(HcgReport hcgReport);
        void longClickItem(View itemView, HcgReport hcgReport);
    }

    /**
     * Stays null until setEvent is called. Each click handler reads this field when the click
     * happens, so a listener set after rows are bound still receives their events.
     */
    private ItemEventListener listener;
    private Activity activity;
    /**
     * Kept as the list passed in. Row count and row data are read from it on every call, so
     * callers change this list and then notify the adapter.
     */
    private ArrayList<HcgReport> items;
    /**
     * These four values serve as RecyclerView view types and as the branch keys in
     * onBindViewHolder, so each must stay distinct.
     */
    private static final int TYPE_SPERM = 0;
    private static final int TYPE_SP10 = 1;
    private static final int TYPE_GLASS = 2;
    private static final int TYPE_TMZP = 3;

    public SpermListAdapter(Activity activity, ArrayList<HcgReport> items){
        this.activity = activity;
        this.items = items;
    }

    /**
     * Flag 1 maps to TYPE_SP10, 3 to TYPE_TMZP and 2 to TYPE_GLASS. Any other value, such as 0 or
     * 5, falls through to TYPE_SPERM.
     */
    @Override
    public int getItemViewType(int position) {
        HcgReport hcgReport = items.get(position);
        if(hcgReport.getFlag() == 1){
            return TYPE_SP10;
        } else if(hcgReport.getFlag() == 3){
            return TYPE_TMZP;
        } else if(hcgReport.getFlag() == 2){
            return TYPE_GLASS;
        } else {
            return TYPE_SPERM;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces any earlier listener. Passing null silences every row, because each handler checks
     * for null before calling.
     */
    public void setEvent(ItemEventListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates against parent with attachToRoot false, so the row gets the parent's layout params
     * while RecyclerView does the attaching. Unknown view types get the plain sperm layout,
     * matching the fallback in getItemViewType.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(viewType == TYPE_SP10){
            view = LayoutInflater.from(activity).inflate(R.layout.layout_sp10_item, parent, false);
        } else if(viewType == TYPE_TMZP){
            view = LayoutInflater.from(activity).inflate(R.layout.layout_tmzp_item, parent, false);
        }  else if(viewType == TYPE_GLASS){
            view = LayoutInflater.from(activity).inflate(R.layout.layout_glass_item, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_sperm_item, parent, false);
        }
        return new ViewHolder(view);
    }

    /**
     * Each branch fills only the views of its own layout. Because holders are recycled, every
     * branch sets or clears each view state it uses, so a row does not keep an earlier report's
     * look.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HcgReport hcgReport = items.get(position);
        int viewType = getItemViewType(position);
        // The check time string is parsed and reformatted to date plus minutes. The typed branches
        // split this text at spaces, putting the first piece in the date view and the second in
        // the time view.
        String dateMinStr = DateUtils2.getDateMinStr(DateUtils2.getStringToDate(hcgReport.getCheckTime()));

        if(viewType == TYPE_SP10){
            String[] split = dateMinStr.split(" ");
            if(holder.paperDateView != null){
                holder.paperDateView.setText(split[0]);
            }
            if(holder.paperTimeView != null){
                holder.paperTimeView.setText(split[1]);
            }
            if(holder.ovulationPicView != null){
                holder.ovulationPicView.setVisibility(View.VISIBLE);
                String imgUrl = hcgReport.getImgUrl();
                // The application context is used, so the load is not tied to the activity's
                // lifecycle. Loading into the view replaces any earlier request made for it.
                Glide.with(activity.getApplicationContext())
                        .asBitmap()
                        .load(imgUrl)
                        .into(holder.ovulationPicView);
            }
            if(holder.paperItemView != null){
                holder.paperItemView.setVisibility(View.GONE);
            }
            if(holder.picResultView != null){
                // These defaults apply when the ratio is exactly 0, because no band below is
                // entered. A ratio of 0.3 gives the weakest band, 0.6 the next, 0.9 the positive
                // band and 1.2 the strong band. A negative ratio such as -0.2 also lands in the
                // first band.
                int color = activity.getResources().getColor(R.color.positive_color);
                int textColor = activity.getResources().getColor(R.color.black);
                if(hcgReport.getCalcRatioResult() != 0){
                    if(hcgReport.getCalcRatioResult() < 0.5){
                        color = activity.getResources().getColor(R.color.ratio_weak_weak_positive_color);
                        textColor = activity.getResources().getColor(R.color.color_894058);
                    } else if(hcgReport.getCalcRatioResult() < 0.8){
                        color = activity.getResources().getColor(R.color.ratio_weak_positive_color);
                        textColor = activity.getResources().getColor(R.color.color_894058);
                    } else if(hcgReport.getCalcRatioResult() < 1.0){
                        color = activity.getResources().getColor(R.color.ratio_positive_color);
                        textColor = activity.getResources().getColor(R.color.white);
                    } else if(hcgReport.getCalcRatioResult() >= 1.0){
                        color = activity.getResources().getColor(R.color.ratio_strong_positive_color);
                        textColor = activity.getResources().getColor(R.color.white);
                    }
                }

                holder.picResultView.setBackgroundColor(color);
                holder.picResultView.setTextColor(textColor);
                String result = hcgReport.getCalcResultDesc();

                // Cleared first so a recycled row shows nothing when the description has no space,
                // rather than the previous report's result.
                holder.picResultView.setText("");
                if(!TextUtils.isEmpty(result)){
                    if(result.contains(" ")){
                        String[] split1 = result.split(" ");
                        // Only the first two space-separated words are shown, on two lines. For
                        // example "A B C" becomes "A", newline, "B", and "C" is dropped.
                        if(split1.length >= 2){
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(split1[0]);
                            stringBuilder.append("\n");
                            stringBuilder.append(split1[1]);
                            holder.picResultView.setText(stringBuilder);
                        }
                    }
                }
            }
            if(holder.containerLayout != null){
                // A fresh listener is set on every bind so that it captures this position's
                // report, not the report the holder showed before.
                holder.containerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.clickItem(hcgReport);
                        }
                    }
                });
            }
            if(holder.containerLayout != null){
                // Returning true consumes the long press, so the ordinary click does not also fire
                // when the finger lifts.
                holder.containerLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(listener != null){
                            listener.longClickItem(holder.paperItemView, hcgReport);
                        }
                        return true;
                    }
                });
            }
            if(holder.paperHintView != null){
                PaperSp10AnalysisResp.Data paperSp10AnalysisResp = hcgReport.reportAnalyisisResultData();
                // The hint block is shown only when analysis data exists with a non-empty
                // description. Otherwise the whole hint view is hidden.
                if(paperSp10AnalysisResp != null && !TextUtils.isEmpty(paperSp10AnalysisResp.getDesc())){
                    holder.paperHintView.setVisibility(View.VISIBLE);
                    String desc = paperSp10AnalysisResp.getDesc();
                    SpannableString ss;
                    // Without analysis link data the description is shown as plain text with no
                    // spans.
                    if(paperSp10AnalysisResp.getAnalysisTrans() != null){
                        PaperCyclesAnalysisResp.UrlData analysisTrans = paperSp10AnalysisResp.getAnalysisTrans();
                        String highlightTest = analysisTrans.getHighlightTest();
                        ss = new SpannableString(desc);
                        if(!TextUtils.isEmpty(highlightTest)){
                            // The first occurrence of the highlight text becomes the link. For
                            // desc "abcdef" and highlight "cd", start is 2 and the span covers
                            // indexes 2 to 4. If the text is absent, start is -1 and no span is
                            // added.
                            int start = desc.indexOf(highlightTest);
                            if(start >= 0){
                                int color;
                                // Ratios under 0.1 get the blue link color and others the pink
                                // one, the same threshold used for the hint bubble below.
                                if(hcgReport.getCalcRatioResult() < 0.1){
                                    color = ContextCompat.getColor(activity, R.color.color_67A3FF);
                                } else {
                                    color = ContextCompat.getColor(activity, R.color.color_FF7486);
                                }
                                ss.setSpan(new UnderlineSpan(), start, start + highlightTest.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                // The clickable span draws itself bold, underlined and in the
                                // chosen color. Its tap either opens the link's url in the in-app
                                // web route or, when a switch-to-view value is present, hands the
                                // whole link object to handleJpushContextBean as JSON.
                                ss.setSpan(new ClickableSpan() {
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setFakeBoldText(true);
                                        ds.setUnderlineText(true);
                                        ds.setColor(color);
                                    }
                                    @Override
                                    public void onClick(@NonNull View view) {
                                        if(TextUtils.isEmpty(analysisTrans.getSwitchToView())){
                                            RouteNavigator.go("/app/jpush/web", "url", analysisTrans.getUrl());
                                        } else {
                                            JpushActionHandler.handleJpushContextBean(activity, JSON.toJSONString(analysisTrans));
                                        }
                                    }
                                }, start, start+highlightTest.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                // LinkMovementMethod is what delivers taps to the ClickableSpan. A
                                // transparent highlight color stops the link area from flashing a
                                // selection color when pressed.
                                holder.paperHintTextView.setHighlightColor(Color.TRANSPARENT);
                                holder.paperHintTextView.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }
                    } else {
                        ss = new SpannableString(desc);
                    }
                    holder.paperHintTextView.setText(ss);

                    // The bubble arrow, background and text color follow the same 0.1 ratio
                    // threshold as the link color, so a 0.05 ratio shows blue and a 0.3 ratio
                    // pink.
                    int color;
                    if(hcgReport.getCalcRatioResult() < 0.1){
                        color = ContextCompat.getColor(activity, R.color.color_67A3FF);
                        holder.paperHintArrowView.setImageResource(R.drawable.paper_blue_hint_record_arrow);
                        holder.paperHintTextView.setBackgroundResource(R.drawable.paper_blue_hint_drawable_bg);
                    } else {
                        color = ContextCompat.getColor(activity, R.color.color_FF7486);
                        holder.paperHintArrowView.setImageResource(R.drawable.paper_pink_hint_record_arrow);
                        holder.paperHintTextView.setBackgroundResource(R.drawable.paper_pink_hint_drawable_bg);
                    }
                    holder.paperHintTextView.setTextColor(color);

                } else{
                    holder.paperHintView.setVisibility(View.GONE);
                }
            }
        } else if(viewType == TYPE_GLASS){
            // Glass rows assume their layout has the video and hint views, because the views used
            // after the date and time are not null-checked.
            String[] split = dateMinStr.split(" ");
            if(holder.paperDateView != null){
                holder.paperDateView.setText(split[0]);
            }
            if(holder.paperTimeView != null){
                holder.paperTimeView.setText(split[1]);
            }

            // When the report has no image URL, the video URL is loaded instead as the thumbnail.
            // Glide.with(activity) ties the request to that activity's lifecycle, and the
            // thumbnail is center-cropped and then given 8dp rounded corners, converted to pixels.
            Glide.with(activity)
                    .load(TextUtils.isEmpty(hcgReport.getImgUrl()) ? hcgReport.getVideoUrl() : hcgReport.getImgUrl())
                    // CenterCrop() ： 优先填满 ImageView 宽高,其它裁掉（屏幕可见中间部分）
                    .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(DensityUtils.dip2px(activity, 8))))
                    .into(holder.videoImageView);

            // A strip result of -1 shows the waiting style with no tap action. Any other value
            // shows the ready style, which opens the result page.
            if(hcgReport.getStripResult() == -1){
                holder.videoResultView.setText(activity.getString(R.string.sperm_glass_result_wait));
                holder.videoResultView.setTextColor(activity.getResources().getColor(R.color.app_primary_dark_color));
                holder.videoResultView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sperm_report_result_wait_icon, 0, 0, 0);
                holder.videoResultView.setBackgroundResource(R.drawable.sperm_report_result_wait_bg);
                // The click listener is cleared on purpose, because a recycled holder could still
                // carry the handler of an earlier ready report.
                holder.videoResultView.setOnClickListener(null);
            } else {
                holder.videoResultView.setText(activity.getString(R.string.sperm_glass_result_show));
                holder.videoResultView.setTextColor(activity.getResources().getColor(R.color.white));
                holder.videoResultView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sperm_report_result_icon, 0, 0, 0);
                holder.videoResultView.setBackgroundResource(R.drawable.sperm_report_result_bg);
                holder.videoResultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the result URL in the in-app web route with a fixed page title and
                        // the download option turned on.
                        RouteNavigator.go("/app/jpush/web",
                                "url", hcgReport.getResultUrl(),
                                "pageTitle", "报告结果",
                                "open_download", true
                        );
                    }
                });
            }

            holder.videoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the thumbnail opens the video URL, even when the picture came from
                    // the image URL.
                    RouteNavigator.openWeb(hcgReport.getVideoUrl());
                }
            });

            PaperSp10AnalysisResp.Data paperSp10AnalysisResp = hcgReport.reportAnalyisisResultData();
            if(paperSp10AnalysisResp != null && !TextUtils.isEmpty(paperSp10AnalysisResp.getDesc())){
                holder.paperHintView.setVisibility(View.VISIBLE);
                String desc = paperSp10AnalysisResp.getDesc();
                SpannableString ss;
                if(paperSp10AnalysisResp.getAnalysisTrans() != null){
                    PaperCyclesAnalysisResp.UrlData analysisTrans = paperSp10AnalysisResp.getAnalysisTrans();
                    String highlightTest = analysisTrans.getHighlightTest();
                    ss = new SpannableString(desc);
                    if(!TextUtils.isEmpty(highlightTest)){
                        int start = desc.indexOf(highlightTest);
                        if(start >= 0){
                            ss.setSpan(new UnderlineSpan(), start, start + highlightTest.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View view) {
                                    if(TextUtils.isEmpty(analysisTrans.getSwitchToView())){
                                        RouteNavigator.go("/app/jpush/web", "url", analysisTrans.getUrl());
                                    } else {
                                        JpushActionHandler.handleJpushContextBean(activity, JSON.toJSONString(analysisTrans));
                                    }
                                }
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setFakeBoldText(true);
                                    ds.setUnderlineText(true);
                                    // Unlike the other two hint builders, the link color here is
                                    // parsed from the color string sent with the link data, not
                                    // picked from the ratio.
                                    ds.setColor(Color.parseColor(analysisTrans.getColor()));
                                }
                            }, start, start+highlightTest.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.paperHintTextView.setHighlightColor(Color.TRANSPARENT);
                            holder.paperHintTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
                } else {
                    ss = new SpannableString(desc);
                }
                holder.paperHintTextView.setText(ss);

                // Here the bubble color follows the strip result, not the ratio: a result of 1 is
                // blue and every other value, including -1, is pink.
                if(hcgReport.getStripResult() == 1){
                    holder.paperHintArrowView.setImageResource(R.drawable.paper_blue_hint_record_arrow);
                    holder.paperHintTextView.setBackgroundResource(R.drawable.paper_blue_hint_drawable_bg);
                    holder.paperHintTextView.setTextColor(ContextCompat.getColor(activity, R.color.color_67A3FF));
                } else {
                    holder.paperHintArrowView.setImageResource(R.drawable.paper_pink_hint_record_arrow);
                    holder.paperHintTextView.setBackgroundResource(R.drawable.paper_pink_hint_drawable_bg);
                    holder.paperHintTextView.setTextColor(ContextCompat.getColor(activity, R.color.color_FF7486));
                }

            } else{
                holder.paperHintView.setVisibility(View.GONE);
            }

            // Glass rows attach their handlers to the whole row view, and the long press passes
            // that row view to the listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clickItem(hcgReport);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.longClickItem(holder.itemView, hcgReport);
                    }
                    return true;
                }
            });

        } else if(viewType == TYPE_TMZP){
            // TMZP rows repeat the SP10 layout logic, but classify by sign alone: a ratio above 0
            // counts as positive and 0 or below as negative.
            String[] split = dateMinStr.split(" ");
            if(holder.paperDateView != null){
                holder.paperDateView.setText(split[0]);
            }
            if(holder.paperTimeView != null){
                holder.paperTimeView.setText(split[1]);
            }
            if(holder.ovulationPicView != null){
                holder.ovulationPicView.setVisibility(View.VISIBLE);
                String imgUrl = hcgReport.getImgUrl();
                Glide.with(activity.getApplicationContext())
                        .asBitmap()
                        .load(imgUrl)
                        .into(holder.ovulationPicView);
            }
            if(holder.paperItemView != null){
                holder.paperItemView.setVisibility(View.GONE);
            }
            if(holder.picResultView != null){
                // Negative styling is the default. For example a ratio of 0.01 switches to the
                // positive color with white text, while 0 or -1 keeps black on the negative color.
                int color = activity.getResources().getColor(R.color.ratio_negative_color);
                int textColor = activity.getResources().getColor(R.color.black);
                if(hcgReport.getCalcRatioResult() > 0){
                    color = activity.getResources().getColor(R.color.ratio_positive_color);
                    textColor = activity.getResources().getColor(R.color.white);
                }

                holder.picResultView.setBackgroundColor(color);
                holder.picResultView.setTextColor(textColor);
                String result = hcgReport.getCalcResultDesc();

                // The whole description is shown unchanged, unlike SP10 rows, which keep only two
                // words split across two lines.
                holder.picResultView.setText(result);
            }

            if(holder.containerLayout != null){
                holder.containerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.clickItem(hcgReport);
                        }
                    }
                });
            }
            if(holder.containerLayout != null){
                holder.containerLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(listener != null){
                            listener.longClickItem(holder.paperItemView, hcgReport);
                        }
                        return true;
                    }
                });
            }
            if(holder.paperHintView != null){
                PaperSp10AnalysisResp.Data paperSp10AnalysisResp = hcgReport.reportAnalyisisResultData();
                if(paperSp10AnalysisResp != null && !TextUtils.isEmpty(paperSp10AnalysisResp.getDesc())){
                    holder.paperHintView.setVisibility(View.VISIBLE);
                    String desc = paperSp10AnalysisResp.getDesc();
                    SpannableString ss;
                    if(paperSp10AnalysisResp.getAnalysisTrans() != null){
                        PaperCyclesAnalysisResp.UrlData analysisTrans = paperSp10AnalysisResp.getAnalysisTrans();
                        String highlightTest = analysisTrans.getHighlightTest();
                        ss = new SpannableString(desc);
                        if(!TextUtils.isEmpty(highlightTest)){
                            int start = desc.indexOf(highlightTest);
                            if(start >= 0){
                                int color;
                                // The link color uses the same sign test as the row, so a ratio of
                                // 0 gives blue and 0.2 gives pink.
                                if(hcgReport.getCalcRatioResult() <= 0){
                                    color = ContextCompat.getColor(activity, R.color.color_67A3FF);
                                } else {
                                    color = ContextCompat.getColor(activity, R.color.color_FF7486);
                                }
                                ss.setSpan(new UnderlineSpan(), start, start + highlightTest.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                ss.setSpan(new ClickableSpan() {
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setFakeBoldText(true);
                                        ds.setUnderlineText(true);
                                        ds.setColor(color);
                                    }
                                    @Override
                                    public void onClick(@NonNull View view) {
                                        if(TextUtils.isEmpty(analysisTrans.getSwitchToView())){
                                            RouteNavigator.go("/app/jpush/web", "url", analysisTrans.getUrl());
                                        } else {
                                            JpushActionHandler.handleJpushContextBean(activity, JSON.toJSONString(analysisTrans));
                                        }
                                    }
                                }, start, start+highlightTest.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                holder.paperHintTextView.setHighlightColor(Color.TRANSPARENT);
                                holder.paperHintTextView.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }
                    } else {
                        ss = new SpannableString(desc);
                    }
                    holder.paperHintTextView.setText(ss);

                    // The bubble styling follows the same sign rule, which keeps the link and the
                    // bubble in one color family.
                    int color;
                    if(hcgReport.getCalcRatioResult() <= 0){
                        color = ContextCompat.getColor(activity, R.color.color_67A3FF);
                        holder.paperHintArrowView.setImageResource(R.drawable.paper_blue_hint_record_arrow);
                        holder.paperHintTextView.setBackgroundResource(R.drawable.paper_blue_hint_drawable_bg);
                    } else {
                        color = ContextCompat.getColor(activity, R.color.color_FF7486);
                        holder.paperHintArrowView.setImageResource(R.drawable.paper_pink_hint_record_arrow);
                        holder.paperHintTextView.setBackgroundResource(R.drawable.paper_pink_hint_drawable_bg);
                    }
                    holder.paperHintTextView.setTextColor(color);

                } else{
                    holder.paperHintView.setVisibility(View.GONE);
                }
            }

        } else { // 默认：测精记录
            // Plain sperm rows show the full date and minute text in one view and need no
            // splitting.
            holder.dateText.setText(dateMinStr);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clickItem(hcgReport);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        // The long press hands the listener the arrow view of this layout, not the
                        // row.
                        listener.longClickItem(holder.arrowView, hcgReport);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * One holder type serves all four layouts. findViewById returns null for any id missing from
     * the inflated layout, which is why the SP10 and TMZP branches check most fields for null
     * before using them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public ImageView arrowView;

        public TextView paperDateView;
        public TextView paperTimeView;
        public TextView picResultView;
        public ImageView ovulationPicView;
        public LinearLayout containerLayout;
        public PaperImageView paperItemView;
        public View paperHintView;
        public TextView paperHintTextView;
        public ImageView paperHintArrowView;

        public ImageView videoImageView;
        public TextView videoResultView;

        /**
         * All lookups run once, when the holder is created. Binding then only reads these fields,
         * so a view whose id changes in a layout quietly turns into null here.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date_tv);
            arrowView = itemView.findViewById(R.id.arrow_view);

            paperDateView = itemView.findViewById(R.id.paperDate);
            paperTimeView = itemView.findViewById(R.id.paperTime);
            picResultView = itemView.findViewById(R.id.picResult);
            ovulationPicView = itemView.findViewById(R.id.ovulationPic);
            containerLayout = itemView.findViewById(R.id.container);
            paperItemView = itemView.findViewById(R.id.paper_item_view);
            paperHintTextView = itemView.findViewById(R.id.paperHint);
            paperHintView = itemView.findViewById(R.id.paperHintView);
            paperHintArrowView = itemView.findViewById(R.id.paperHintArrow);

            videoImageView = itemView.findViewById(R.id.item_video_image_view);
            videoResultView = itemView.findViewById(R.id.item_video_result_view);
        }
    }
}
