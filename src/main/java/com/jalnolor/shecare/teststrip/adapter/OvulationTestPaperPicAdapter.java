/*
 * Binds a list of ovulation test-strip records into a RecyclerView, where each record is either a
 * cycle heading (type 0) or a strip row. A strip row shows its date, cycle day, an intercourse
 * marker, the strip photo, an optional hint bubble and a colour-coded result badge.
 * onCreateViewHolder picks one of two row layouts by view type, ViewHolder looks up the child
 * views once, and onBindViewHolder fills whichever of those views the layout contains. Photos load
 * through Glide, preferring a local file over the remote URL, and each holder keeps its current
 * Glide target so a recycled row drops its old load first. Taps, long presses and hint links go to
 * a PaperEventListener set through setEvent, or to RouteNavigator routes.
 */
package com.jalnolor.shecare.teststrip.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.baseview.PaperImageView;
import com.jalnolor.shecare.common.dialog.ServiceQrDialog;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.JpushActionHandler;

import date.DateUtils2;

import java.io.File;
import java.util.ArrayList;

/**
 * The item list is stored as passed in, so the caller's list and this adapter share the same
 * records, and the animation flag cleared during binding is written back into those shared beans.
 */
public class OvulationTestPaperPicAdapter extends RecyclerView.Adapter<OvulationTestPaperPicAdapter.ViewHolder>{
    private final int typeCodeBase = 1000;

    /**
     * Of these callbacks, this adapter itself calls only click and onLongClick; the others are
     * declared for the host screen to use.
     */
    public interface PaperEventListener {
        //iconImageView->点击显示对应的悬浮框
        void hint(View iconImageView, OvulationTestPaperBean bean);
        //确认弹出对应的dialog
        void showDialog();
        //已经显示dialog的情况下的取消
        void dissmissDialog();
        //长按事件
        void onLongClick(View v, OvulationTestPaperBean bean);

        void click(OvulationTestPaperBean bean);
    }

    /**
     * Each bean's getType value doubles as the RecyclerView view type, so the list mixes cycle
     * headings and strip rows in display order.
     */
    private ArrayList<OvulationTestPaperBean> items;
    private Activity activity;
    private ServiceQrDialog dialog;
    private PaperEventListener eventListener;



    /**
     * The activity is used to inflate rows, resolve colours and strings, and supply the
     * application context for Glide requests.
     */
    public OvulationTestPaperPicAdapter(ArrayList<OvulationTestPaperBean> items, Activity activity){
        this.items = items;
        this.activity = activity;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    //在getItemViewType(int position)方法中添加判断，返回数据中每一条数据的type
    @Override
    public int getItemViewType(int position) {
        if(items != null){
            // The bean's own type is returned unchanged; onCreateViewHolder maps 1 to the plain
            // strip layout and every other value, including 0 for cycle headings, to the layout
            // with a hint bubble.
            return items.get(position).getType();
        }
        // Falls back to the base implementation, which returns 0, when no list is held.
        return super.getItemViewType(position);
    }

    /**
     * The listener may be set or replaced at any time, because the click handlers read this field
     * when a tap happens rather than when the row is bound, and they skip the call while it is
     * null.
     */
    public void setEvent(PaperEventListener event){
        this.eventListener = event;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Final so the anonymous listeners below can capture the bean that belongs to this
        // position.
        final OvulationTestPaperBean bean = items.get(position);
        // type 0 为周期标题
        if(bean.getType() == 0){
            // View fields are null whenever the inflated layout lacks that id, so each view is
            // checked before use.
            if(holder.cycleTitle != null){
                holder.cycleTitle.setText(bean.getCycleTitle());
            }

        } else {
            //日期根据是否有记录，显示不显示
            if (holder.paperDate1 != null && holder.paperDate2 != null) {
                // The date appears only on the first record of a day; later records of that day
                // leave the date column blank. Index 1 of getDateArray goes to the upper text view
                // and index 0 to the lower one.
                if (bean.isFirstInDay()) {
                    String[] dateA = bean.getDateArray();
                    holder.paperDate1.setText(dateA[1]);
                    holder.paperDate2.setText(dateA[0]);
                    if (holder.paperTime2 != null){
                        if (bean.getPeriod()){
                            holder.paperTime2.setVisibility(View.VISIBLE);
                            // The cycle day is inserted into the day_way_2 format string; for a
                            // day-in-cycle of 12 the string receives "12".
                            String way = String.format(App.getAppString(R.string.day_way_2), String.valueOf(bean.getDayInCycle()));
                            holder.paperTime2.setText(way);
                        }else {
                            holder.paperTime2.setText(App.getAppString(R.string.has_no_period));
                            holder.paperTime2.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Cleared explicitly because a recycled holder still carries the date text of
                    // the row it showed before.
                    holder.paperDate1.setText("");
                    holder.paperDate2.setText("");
                    if (holder.paperTime2 != null) {
                        holder.paperTime2.setVisibility(View.GONE);
                    }
                }
            }

            if (holder.paperSexView != null) {

                // The listener is replaced on every bind. A non-empty sex id opens the sex record
                // route with this bean's date as "dateRecord"; otherwise the detail route opens.
                holder.paperSexView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(bean.getSexId())) {
                            RouteNavigator.go("/app/record/sex", "dateRecord", DateUtils2.getDateYMD(bean.getDate()));
                            return;
                        }
                        RouteNavigator.go("/app/record/sex_detail");
                    }
                });
                // Made visible first because an earlier bind of this holder may have hidden it in
                // the last branch below.
                holder.paperSexView.setVisibility(View.VISIBLE);

                if (bean.isShowSexRecord()) {
                    // A recorded entry shows its type icon and time, a suggestion shows a fixed
                    // two-line label, and with neither the marker is emptied, loses its listener
                    // and is hidden while keeping its space.
                    holder.paperSexIcon.setImageResource(bean.getSexTypeIcon());
                    holder.paperSexText.setText(bean.getSexTime());
                } else if (bean.isShowSexSug()) {
                    holder.paperSexIcon.setImageResource(R.drawable.sex_record_sug);
                    holder.paperSexText.setText("建议\n同房");
                } else {
                    holder.paperSexIcon.setImageResource(0);
                    holder.paperSexText.setText("");
                    holder.paperSexView.setOnClickListener(null);
                    holder.paperSexView.setVisibility(View.INVISIBLE);
                }
            }

            if (holder.paperTime1 != null) {
                holder.paperTime1.setText(bean.getItemTime());
            }
            // 没有定位信息的试纸只显示普通图片
            if (bean.getLocationC() == 0) {
                if (holder.ovulationPic!=null){
                    holder.ovulationPic.setVisibility(View.VISIBLE);
                    // The local file path wins when that file exists; otherwise the remote URL is
                    // loaded. The URL is what gets logged in both cases.
                    File f = new File(bean.getPic());
                    String url = bean.getPicUrl();
                    if (!f.exists()) {
                        Logger.info(String.format("本地不存在该试纸图片:%s",url));
                    }else {
                        Logger.info(String.format("本地存在该试纸图片:%s",url));
                        url  = bean.getPic();
                    }
                    // The holder's previous request is cleared before the new one starts, so a
                    // slow load begun for an earlier bean cannot finish into this recycled row;
                    // clearing also triggers onLoadCleared, which blanks the image.
                    Glide.with(activity.getApplicationContext()).clear(holder.picTarget);
                    holder.picTarget = Glide.with(activity.getApplicationContext())
                            .asBitmap()
                            .load(url)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    holder.ovulationPic.setImageBitmap(resource);
                                }
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    holder.ovulationPic.setImageBitmap(null);
                                }
                            });

                }
                 // Only one of the two image views is visible per row, so the analysed-strip view
                 // is hidden here and the plain photo view in the other branch.
                 if (holder.paperItemView != null) {
                     holder.paperItemView.setVisibility(View.GONE);
                }
            } else { //分析的试纸需要加载具体的图片
                if (holder.ovulationPic != null) {
                    holder.ovulationPic.setVisibility(View.GONE);
                }
                if (holder.paperItemView != null) {
                    holder.paperItemView.setVisibility(View.VISIBLE);
                    holder.paperItemView.setLocationC(bean.getLocationC());
                    holder.paperItemView.setLocationT(bean.getLocationT());


                    // Same source choice as for plain photos: an existing local file is used in
                    // place of the remote URL.
                    File f = new File(bean.getPic());
                    String url = bean.getPicUrl();
                    if (!f.exists()) {
                        Logger.info(String.format("本地不存在该试纸图片:%s",url));
                    }else {
                        Logger.info(String.format("本地存在该试纸图片:%s",url));
                        url  = bean.getPic();
                    }
                    // The old target is cleared first for the same recycling reason as in the
                    // plain-photo branch.
                    Glide.with(activity.getApplicationContext()).clear(holder.picTarget);
                    holder.picTarget = Glide.with(activity.getApplicationContext())
                            .asBitmap()
                            .load(url)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    holder.paperItemView.setImageBitmap(resource);
                                }
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    holder.paperItemView.setImageBitmap(null);
                                }
                            });
                }
            }

            //加载Hint
            if (holder.paperHintView != null) {
                // The hint bubble appears only when the bean has non-empty hint text; otherwise
                // the whole hint view is hidden.
                if (!TextUtils.isEmpty(bean.getPaperHintContent())) {
                    holder.paperHintView.setVisibility(View.VISIBLE);

                    String content = bean.getPaperHintContent();
                    //内容加点击事件
                    SpannableString spannableString = new SpannableString(content);

                    // With link data, the highlight text is appended to the hint and the span from
                    // where that text is found to the end of the string becomes an underlined,
                    // clickable link.
                    if (bean.getPaperHintContentUrl() != null ) {
                        final PaperCyclesAnalysisResp.UrlData urlData = bean.getPaperHintContentUrl();

                        String text = urlData.getHighlightTest();

                        content = content + text;
                        spannableString = new SpannableString(content);

                        int textColor;
                        // Strips whose shape is not 1 are judged by ratio, below 0.8 giving blue
                        // and anything higher pink; shape 1 strips are judged by calcResult, 20 or
                        // less giving blue. For example a ratio of 0.75 gives blue, and a
                        // calcResult of 25 gives pink.
                        if (bean.getPaperShape() != 1) {
                            if (bean.getCalcRatioResult() < 0.8) {
                                textColor = ContextCompat.getColor(activity, R.color.color_67A3FF);
                            } else {
                                textColor = ContextCompat.getColor(activity, R.color.color_FF7486);
                            }
                        } else {
                            if (bean.getCalcResult() <= 20) {
                                textColor = ContextCompat.getColor(activity, R.color.color_67A3FF);
                            } else {
                                textColor = ContextCompat.getColor(activity, R.color.color_FF7486);
                            }
                        }
                        // Copied into a final local so the span's updateDrawState below can
                        // capture the chosen colour.
                        final int i = textColor;
                        spannableString.setSpan(new UnderlineSpan(), content.indexOf(text), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setFakeBoldText(true);
                                ds.setColor(i);
                            }

                            @Override
                            public void onClick(@NonNull View widget) {
                                // 如果为空则根据url跳转
                                if (TextUtils.isEmpty(urlData.getSwitchToView())) {
                                    RouteNavigator.go("/app/jpush/web", "url", urlData.getUrl());
                                    return;
                                }
                                JpushActionHandler.handleJpushContextBean(activity, JSON.toJSONString(urlData));
                            }

                        }, content.indexOf(text), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // A transparent highlight hides the tap colour block, and
                        // LinkMovementMethod is what lets the TextView pass touches to the
                        // ClickableSpan at all.
                        holder.paperHint.setHighlightColor(0x00000000);
                        holder.paperHint.setMovementMethod(LinkMovementMethod.getInstance());
                    }


                    // 局部加粗
                    String boldText = activity.getString(R.string.paper_bold_tips);
                    if (content.contains(boldText)) {
                        int start = content.indexOf(boldText);
                        int end = start + boldText.length();
                        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    holder.paperHint.setText(spannableString);

                    // The arrow, bubble background and text colour follow the same blue/pink
                    // thresholds as the link colour, so the bubble and its link always match.
                    if (bean.getPaperShape() != 1) {
                        if (bean.getCalcRatioResult() < 0.8) {
                            holder.paperHintArrow.setImageResource(R.drawable.paper_blue_hint_record_arrow);
                            holder.paperHint.setBackgroundResource(R.drawable.paper_blue_hint_drawable_bg);
                            holder.paperHint.setTextColor(ContextCompat.getColor(activity, R.color.color_67A3FF));
                        } else {
                            holder.paperHintArrow.setImageResource(R.drawable.paper_pink_hint_record_arrow);
                            holder.paperHint.setBackgroundResource(R.drawable.paper_pink_hint_drawable_bg);
                            holder.paperHint.setTextColor(ContextCompat.getColor(activity, R.color.color_FF7486));
                        }
                    } else {
                        if (bean.getCalcResult() <= 20) {
                            holder.paperHintArrow.setImageResource(R.drawable.paper_blue_hint_record_arrow);
                            holder.paperHint.setBackgroundResource(R.drawable.paper_blue_hint_drawable_bg);
                            holder.paperHint.setTextColor(ContextCompat.getColor(activity, R.color.color_67A3FF));
                        } else {
                            holder.paperHintArrow.setImageResource(R.drawable.paper_pink_hint_record_arrow);
                            holder.paperHint.setBackgroundResource(R.drawable.paper_pink_hint_drawable_bg);
                            holder.paperHint.setTextColor(ContextCompat.getColor(activity, R.color.color_FF7486));
                        }
                    }

                } else {
                    holder.paperHintView.setVisibility(View.GONE);
                }
            }

            //动画设置
            if (bean.showAnim()) {
                bean.setShowAnim(false);
                if (holder.container != null) {
                    AnimatorSet animSet = new AnimatorSet();
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(holder.container, "scaleX", 0.2f, 1f);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(holder.container, "scaleY", 0.2f, 1f);
                    ObjectAnimator animatorA = ObjectAnimator.ofFloat(holder.container, "alpha", 0.2f, 1f);
                    animSet.setDuration(1000);
                    animSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animSet.play(animatorX).with(animatorY).with(animatorA);
                    animSet.start();
                }
            } else {
                if (holder.container != null) {
                    holder.container.clearAnimation();
                }
            }

            if (holder.picResult != null) {
                //试纸分析结果背景
                int bgcolor = activity.getResources().getColor(R.color.ratio_negative_color);
                int textColor = activity.getResources().getColor(R.color.color_333333);
                if (bean.getPaperShape() != 1) {
                    //判断是否为峰值
                    if (bean.getPeak() == 1) {
                        bgcolor = activity.getResources().getColor(R.color.ratio_peak_color);
                        textColor = activity.getResources().getColor(R.color.white);
                    } else if (bean.getCalcRatioResult() < 0.5) {
                        bgcolor = activity.getResources().getColor(R.color.ratio_negative_color);
                    } else if (bean.getCalcRatioResult() < 0.8) {
                        bgcolor = activity.getResources().getColor(R.color.ratio_weak_positive_color);
                        textColor = activity.getResources().getColor(R.color.color_894058);
                    } else if (bean.getCalcRatioResult() < 1) {
                        bgcolor = activity.getResources().getColor(R.color.ratio_positive_color);
                        textColor = activity.getResources().getColor(R.color.white);
                    } else {
                        bgcolor = activity.getResources().getColor(R.color.ratio_strong_positive_color);
                        textColor = activity.getResources().getColor(R.color.white);
                    }

                } else {
                    if (bean.getPeak() == 1) {
                        bgcolor = activity.getResources().getColor(R.color.ratio_peak_color);
                        textColor = activity.getResources().getColor(R.color.white);
                    } else {
                        // Shape 1 results come as fixed steps 0, 5, 10, 15, 20, 25, 45, 65 and 80,
                        // each mapped to its own seekBar colour; from 20 upward the text turns
                        // white, and any other value keeps the default background.
                        if (bean.getCalcResult() == 0) {
                            bgcolor = activity.getResources().getColor(R.color.seekBar1);
                        } else if (bean.getCalcResult() == 5) {
                            bgcolor = activity.getResources().getColor(R.color.seekBar2);
                        } else if (bean.getCalcResult() == 10) {
                            bgcolor = activity.getResources().getColor(R.color.seekBar3);
                        } else if (bean.getCalcResult() == 15) {
                            bgcolor = activity.getResources().getColor(R.color.seekBar4);
                        } else if (bean.getCalcResult() == 20) {
                            bgcolor = activity.getResources().getColor(R.color.seekBar5);
                            textColor = activity.getResources().getColor(R.color.white);
                        } else if (bean.getCalcResult() == 25) {
                            bgcolor = activity.getResources().getColor(R.color.seekBar6);
                            textColor = activity.getResources().getColor(R.color.white);
                        } else if (bean.getCalcResult() == 45) {
                            bgcolor = activity.getResources().getColor(R.color.seekBar7);
                            textColor = activity.getResources().getColor(R.color.white);
                        } else if (bean.getCalcResult() == 65) {
                            bgcolor = activity.getResources().getColor(R.color.seekBar8);
                            textColor = activity.getResources().getColor(R.color.white);
                        } else if (bean.getCalcResult() == 80) {
                            bgcolor = activity.getResources().getColor(R.color.seekBar9);
                            textColor = activity.getResources().getColor(R.color.white);
                        }
                    }
                }

                holder.picResult.setBackgroundColor(bgcolor);
                holder.picResult.setTextColor(textColor);

                //是否是排卵日，对时间显示变色
                if (bean.getPeak() == 1 || bean.getManualPeak() == 1) {
                    holder.paperDate1.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    holder.paperDate2.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    holder.paperTime1.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    holder.paperTime2.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    holder.paperDateView.setBackgroundColor(ContextCompat.getColor(activity, R.color.ratio_peak_color));
                } else {
                    holder.paperDate1.setTextColor(ContextCompat.getColor(activity, R.color.app_primary_light_color));
                    holder.paperDate2.setTextColor(ContextCompat.getColor(activity, R.color.text_B2B2B2));
                    holder.paperTime1.setTextColor(ContextCompat.getColor(activity, R.color.text_black));
                    holder.paperTime2.setTextColor(ContextCompat.getColor(activity, R.color.text_B2B2B2));
                    holder.paperDateView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                }

                String result = bean.getCalcResultDesc();
                // The result text is cleared first, so a description with no space, or one that
                // splits into a single piece, leaves the badge empty.
                holder.picResult.setText("");
                if (!TextUtils.isEmpty(result) && result.contains(" ")) {
                    // The first word is always shown, and the second goes on a new line unless the
                    // strip is shape 1 without a peak. For example "Low 0.3" shows as "Low",
                    // newline, "0.3" for a shape 2 strip, and as just "Low" for a shape 1 non-peak
                    // strip.
                    String[] r = result.split(" ");
                    if (r.length >= 2) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(r[0]);
                        if (bean.getPaperShape() != 1 || (bean.getPeak() == 1 || bean.getManualPeak() == 1)) {
                            stringBuilder.append("\n");
                            stringBuilder.append(r[1]);
                        }
                        holder.picResult.setText(stringBuilder);
                    }
                }
            }

            //item 点击事件
            if (holder.container != null) {
                // A tap on the row hands the bound bean to the listener's click callback.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(eventListener != null){
                            eventListener.click(bean);
                        }
                    }
                });
            }

            if (holder.container != null) {
                // The long press passes paperTime2 as the anchor view and returns true, which
                // consumes the event so no normal click follows it.
                holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(eventListener != null){
                            eventListener.onLongClick(holder.paperTime2,bean);
                        }
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // View type 1 gets the plain strip layout; every other type, cycle headings included, gets
        // the layout with a hint bubble, and views a layout lacks stay null in the holder.
        if(viewType == 1){
            view = LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_pic_item,parent,false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_pic_with_hint_item,parent,false);
        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Any field stays null when the inflated layout has no view with that id, which is why binding
     * checks most views before use.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView cycleTitle;
        public TextView paperDate1;
        public TextView paperDate2;
        public TextView paperTime1;
        public TextView paperTime2;
        public TextView paperHint;
        public ImageView paperHintArrow;
        public TextView picResult;
        public ImageView ovulationPic;
        public LinearLayout container;
        private TextView paperHintDesc;
        public PaperImageView paperItemView;
        private View paperDateView;
        public View paperSexView;
        private ImageView paperSexIcon;
        public TextView paperSexText;
        public View paperHintView;
        /**
         * Holds the Glide target of this row's latest image request so the next bind can clear it.
         * It is not looked up in the constructor and starts as null until the first photo load.
         */
        private CustomTarget<Bitmap> picTarget;

        public ViewHolder(View view){
            super(view);
            cycleTitle = view.findViewById(R.id.cycleTitle);
            paperDate1 = view.findViewById(R.id.paperDate1);
            paperDate2 = view.findViewById(R.id.paperDate2);
            paperTime1 = view.findViewById(R.id.paperTime1);
            paperTime2 = view.findViewById(R.id.paperTime2);
            paperHint = view.findViewById(R.id.paperHint);
            paperHintView = view.findViewById(R.id.paperHintView);
            paperHintArrow = view.findViewById(R.id.paperHintArrow);
            picResult = view.findViewById(R.id.picResult);
            ovulationPic = view.findViewById(R.id.ovulationPic);
            container = view.findViewById(R.id.container);
            paperHintDesc = view.findViewById(R.id.paperHintDesc);
            paperItemView = view.findViewById(R.id.paper_item_view);
            paperDateView = view.findViewById(R.id.paperDateView);
            paperSexView = view.findViewById(R.id.paper_sex_view);
            paperSexIcon = view.findViewById(R.id.paper_sex_iv);
            paperSexText = view.findViewById(R.id.paper_sex_tv);
        }
    }
}
