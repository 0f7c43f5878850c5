/*
 * Binds a list of test-strip records into a RecyclerView, where each record's type picks the row
 * layout and how the row is filled. Type 0 rows only show a cycle title. Other rows show the strip
 * photo, loaded through Glide into either a plain image or a PaperImageView, plus date and time
 * labels, a hint with a clickable tail and a coloured result badge. Taps, long presses and the
 * swipe menu's save or delete go to a PaperItemActionListener set through setEvent. The adapter
 * also remembers one open SlidingMenu that the host reports, so it can close it again.
 */
package com.jalnolor.shecare.teststrip.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.baseview.PaperImageView;
import com.jalnolor.shecare.common.dialog.ServiceQrDialog;
import com.jalnolor.shecare.common.swipemenu.OvulationLHMenuView;
import com.jalnolor.shecare.common.swipemenu.SlidingMenu;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.WebUrls;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class OvulationTestPaperPicOtherAdapter extends RecyclerView.Adapter<OvulationTestPaperPicOtherAdapter.ViewHolder> {

    private final int defaultLimit = 1000;
    private ArrayList<OvulationTestPaperBean> items;
    private PaperItemActionListener listener;
    private Activity activity;
    private ServiceQrDialog dialog;
    /**
     * Stored only for the host through setScrollingMenu and getScrollingMenu; binding never reads
     * it.
     */
    private SlidingMenu scrollingMenu;
    /**
     * The swipe menu the host reports as open through holdOpenMenu. closeOpenMenu closes and
     * forgets it, and a save with status 0 calls closeOpenMenu before reporting a peak.
     */
    private SlidingMenu openMenu;

    /**
     * The list is kept by reference, so later changes the host makes to it are seen by
     * getItemCount and by binding. It must not be null, because getItemCount calls size on it
     * directly.
     */
    public OvulationTestPaperPicOtherAdapter(ArrayList<OvulationTestPaperBean> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * Receives the row actions. Bound rows call only click, onLongClick, delete and peak. The
     * adapter reads the listener field when an event fires, not when a row is bound.
     */
    public interface PaperItemActionListener {
        void click(OvulationTestPaperBean bean);

        void onLongClick(View viewAnchor, OvulationTestPaperBean bean);

        void delete(OvulationTestPaperBean bean);

        void hint(View view, OvulationTestPaperBean bean);

        void showDialog();

        void dissmissDialog();

        /**
         * The position passed here comes from the menu view's clickSave callback, not from the
         * adapter position of the bound row.
         */
        void peak(OvulationTestPaperBean bean,int position);
    }

    /**
     * Acts only while the held menu is still open. The reference is cleared only in that case, so
     * a held menu that has already closed stays held until holdOpenMenu replaces it.
     */
    public void closeOpenMenu() {
        if (openMenu != null && openMenu.isOpen()) {
            openMenu.closeMenu();
            openMenu = null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The record's own type value is the view type, and onCreateViewHolder maps it to a layout.
     * For example, type 2 gets the row layout with a hint and type 0 gets the cycle title.
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null) {
            return items.get(position).getType();
        }
        return super.getItemViewType(position);
    }

    public SlidingMenu getScrollingMenu() {
        return scrollingMenu;
    }

    public void holdOpenMenu(SlidingMenu menu) {
        openMenu = menu;
    }

    public void setEvent(PaperItemActionListener listener) {
        this.listener = listener;
    }

    public void setScrollingMenu(SlidingMenu scrollingMenu) {
        this.scrollingMenu = scrollingMenu;
    }

    /**
     * Type 0 only sets the cycle title, and every other type runs the full record binding below.
     * Holders are recycled, so most view states here are set on both branches of each condition;
     * otherwise a row would keep the previous record's visibility, text or colours.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        final OvulationTestPaperBean bean = items.get(position);

        OvulationTestPaperBean preBean = null;
        if (position > 0) {
            preBean = items.get(position - 1);
        }

        if (bean.getType() == 0) {
            if (holder.cycleTitle != null) {
                holder.cycleTitle.setText(bean.getCycleTitle());
            }
        } else {
            // closeOther below repeats this exact call, so the menu's status is rebuilt from the
            // record's peak and manualPeak values each time.
            holder.menuView.setStatus(bean.getPeak(),  bean.getManualPeak(), 1);
            holder.menuView.setCallbackListener(new OvulationLHMenuView.OvulationMenuListener() {
                @Override
                public void clickSave(int type,int status,int position) {
                    if (listener != null) {
                        if (status == 0) {
                            closeOpenMenu();
                            listener.peak(bean, position);
                        } else {
                            listener.delete(bean);
                        }
                    }
                }

                @Override
                public void clickEdit() {

                }
            });
            holder.slidingMenu.setCustomOnClickListener(new SlidingMenu.SlidingMenuListener() {
                @Override
                public void setRightState(boolean isFlag) {
                }

                @Override
                public void closeOther() {
                    holder.menuView.setStatus(bean.getPeak(), bean.getManualPeak(), 1);
                }

                @Override
                public void onClick() {
                }
            });
            // Only the first record of a day shows the date. Element 1 of getDateArray goes to the
            // day label and element 0 to the month label, so the array needs at least two entries.
            // Later records of the same day get empty date text and a hidden time2, so a day's
            // records read as one group.
            if (bean.isFirstInDay()) {
                String[] dateArray = bean.getDateArray();
                holder.dateDay.setText(dateArray[1]);
                holder.dateMonth.setText(dateArray[0]);

                if (holder.time2 != null) {
                    // With a period, time2 shows the cycle day through the day_way_2 format
                    // string; without one it shows the has_no_period text. Both branches set it
                    // visible, because the other-day branch below hides it on a recycled holder.
                    if (bean.getPeriod()) {
                        holder.time2.setVisibility(View.VISIBLE);
                        String dayInCycle = String.format(App.getAppString(R.string.day_way_2), String.valueOf(bean.getDayInCycle()));
                        holder.time2.setText(dayInCycle);
                    } else {
                        holder.time2.setText(App.getAppString(R.string.has_no_period));
                        holder.time2.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.dateDay.setText("");
                holder.dateMonth.setText("");
                if (holder.time2 != null) {
                    holder.time2.setVisibility(View.GONE);
                }
            }

            if (holder.time1 != null) {
                holder.time1.setText(bean.getItemTime());
            }
            // A C-line location of exactly 0.0 selects the plain ImageView and hides the
            // PaperImageView. Any other value does the opposite and hands the C and T locations to
            // the PaperImageView.
            if (bean.getLocationC() == 0.0) {//没有C线定位信息时显示原图
                if (holder.ovulationPic != null) {
                    holder.ovulationPic.setVisibility(View.VISIBLE);
                    // The local file at getPic is preferred when it exists, and getPicUrl is used
                    // otherwise. Both log lines print getPicUrl, because the reassignment comes
                    // after the log call.
                    File picFile = new File(bean.getPic());
                    String file_url = bean.getPicUrl();
                    if (!picFile.exists()) {
                        Logger.i(String.format("本地不存在该试纸图片:%s", file_url));
                    } else {
                        Logger.i(String.format("本地存在该试纸图片:%s", file_url));
                        file_url = bean.getPic();
                    }

                    // Glide is given the application context, so the load is not bound to the
                    // activity lifecycle. A pending load from an earlier bind of this holder is
                    // cleared first, so only the current record's bitmap reaches the holder.
                    if (holder.imageTarget != null) {
                        Glide.with(activity.getApplicationContext()).clear(holder.imageTarget);
                    }
                    holder.imageTarget = Glide.with(activity.getApplicationContext())
                            .asBitmap()
                            .load(file_url)
                            .into(new CustomTarget<Bitmap>() {
                                // When Glide clears the load, the bitmap is removed from the view,
                                // so the view no longer shows a bitmap Glide may reuse.
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    holder.ovulationPic.setImageBitmap(null);
                                }

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    holder.ovulationPic.setImageBitmap(resource);
                                }
                            });
                }
                if (holder.paperItemView != null) {
                    holder.paperItemView.setVisibility(View.GONE);
                }
            } else {
                if (holder.ovulationPic != null) {
                    holder.ovulationPic.setVisibility(View.GONE);
                }
                if (holder.paperItemView != null) {
                    holder.paperItemView.setVisibility(View.VISIBLE);
                    // The C and T locations are set before the asynchronous bitmap arrives, so
                    // they are in place when the image is drawn.
                    holder.paperItemView.setLocationC(bean.getLocationC());
                    holder.paperItemView.setLocationT(bean.getLocationT());
                    File picFile = new File(bean.getPic());
                    String file_url = bean.getPicUrl();
                    if (!picFile.exists()) {
                        Logger.i(String.format("本地不存在该试纸图片:%s", file_url));
                    } else {
                        Logger.i(String.format("本地存在该试纸图片:%s", file_url));
                        file_url = bean.getPic();
                    }

                    // The same clear-then-load order as the plain-image branch, here targeting the
                    // PaperImageView, so a recycled holder cannot receive the previous record's
                    // bitmap.
                    if (holder.imageTarget != null) {
                        Glide.with(activity.getApplicationContext()).clear(holder.imageTarget);
                    }
                    holder.imageTarget = Glide.with(activity.getApplicationContext())
                            .asBitmap()
                            .load(file_url)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    holder.paperItemView.setImageBitmap(null);
                                }

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    holder.paperItemView.setImageBitmap(resource);
                                }
                            });
                }
            }

            // hintView comes from findViewById and is null in layouts without it, so those rows
            // skip the whole hint.
            if (holder.hintView != null) {
                if (!TextUtils.isEmpty(bean.getPaperHintContent())) {
                    holder.hintView.setVisibility(View.VISIBLE);
                    SpannableString spannable;
                    final int mColor;
                    // A ratio below 0.8 picks the blue link colour, and anything else picks pink.
                    // For example, 0.79 gives color_67A3FF and 0.8 gives color_FF7486. The same
                    // threshold later picks the arrow, background and text colour.
                    if (bean.getCalcRatioResult() < 0.8) {
                        mColor = ContextCompat.getColor(activity, R.color.color_67A3FF);
                    } else {
                        mColor = ContextCompat.getColor(activity, R.color.color_FF7486);
                    }
                    String noPeakHint = activity.getString(R.string.other_paper_no_peak_hint1);
                    String targetText = bean.getPaperHintContent();
                    spannable = new SpannableString(targetText);
                    // If the hint ends with the no-peak text, the range from that text's first
                    // occurrence to the end is coloured, underlined and made clickable. If the
                    // same text also appears earlier in the hint, indexOf makes the range start
                    // there. The click posts a ChangeTabEvent through EventBus with a URL built
                    // from WebUrls.getShopGoodsPre.
                    if ((bean.getPaperHintContent()).endsWith(noPeakHint)) {//其他试纸未测到峰值提示

                        spannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.app_primary_light_color))
                                , targetText.indexOf(noPeakHint), spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // 下划线
                        spannable.setSpan(new UnderlineSpan(), targetText.indexOf(noPeakHint), spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // super keeps the span's default link styling, such as the
                                // underline, and then the paint colour is replaced with the
                                // ratio-based mColor.
                                super.updateDrawState(ds);
                                ds.setColor(mColor);
                            }

                            @Override
                            public void onClick(@NonNull View widget) {
                                EventBus.getDefault().post(new ChangeTabEvent("shecare_market", WebUrls.getShopGoodsPre() + "81&s=APP_PAPER_ADD_CARD_LH_OTHER"));
                            }
                        }, targetText.indexOf(noPeakHint), spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // LinkMovementMethod is what routes touches to ClickableSpan.onClick. The
                        // transparent highlight stops the pressed link from being tinted.
                        holder.hintText.setHighlightColor(Color.TRANSPARENT);
                        holder.hintText.setMovementMethod(LinkMovementMethod.getInstance());
                        holder.hintText.setTextColor(activity.getResources().getColor(R.color.color_333333));
                    } else {
                        // Otherwise, when the record carries URL data, its highlight text is
                        // appended to the hint. The appended part becomes a bold link that opens
                        // the URL through RouteNavigator. The range starts at the first occurrence
                        // of the highlight text, which may fall inside the original hint.
                        if (bean.getPaperHintContentUrl() != null) {
                            final PaperCyclesAnalysisResp.UrlData urlData = bean.getPaperHintContentUrl();
                            String highlightString = urlData.getHighlightTest();
                            targetText = targetText + highlightString;
                            spannable = new SpannableString(targetText);
                            spannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.app_primary_light_color)), targetText.indexOf(highlightString), spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            // 下划线
                            spannable.setSpan(new UnderlineSpan(), targetText.indexOf(highlightString), spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(mColor);
                                    // 加粗
                                    ds.setFakeBoldText(true);
                                }

                                @Override
                                public void onClick(@NonNull View widget) {
                                    RouteNavigator.go("/app/jpush/web", "url", urlData.getUrl());
                                }
                            }, targetText.indexOf(highlightString), spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.hintText.setHighlightColor(Color.TRANSPARENT);
                            holder.hintText.setMovementMethod(LinkMovementMethod.getInstance());
                            holder.hintText.setTextColor(activity.getResources().getColor(R.color.color_333333));
                        } else {
                            // With no link, the hint stays plain text, which is why spannable
                            // holds the unmodified hint here.
                            holder.hintText.setTextColor(activity.getResources().getColor(R.color.app_primary_light_color));
                        }
                    }
                    holder.hintText.setText(spannable);
                    // These text colours replace any set in the branches above, so every hint ends
                    // up in the threshold colour and only the spans differ. For example, a ratio
                    // of 0.5 gives the blue arrow, background and text.
                    if (bean.getCalcRatioResult() < 0.8) {
                        holder.hintArrow.setImageResource(R.drawable.paper_blue_hint_record_arrow);
                        holder.hintText.setBackgroundResource(R.drawable.paper_blue_hint_drawable_bg);
                        holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.color_67A3FF));
                    } else {
                        holder.hintArrow.setImageResource(R.drawable.paper_pink_hint_record_arrow);
                        holder.hintText.setBackgroundResource(R.drawable.paper_pink_hint_drawable_bg);
                        holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.color_FF7486));
                    }

                } else {
                    holder.hintView.setVisibility(View.GONE);
                }
            }

            // The peak flags win over the ratio: a peak or manualPeak of 1 gives the peak colour
            // with white text. Otherwise the ratio picks a band: below 0.5 negative, from 0.5 up
            // to 0.8 weak positive with color_894058 text, from 0.8 up to 1.0 positive, and 1.0 or
            // more strong positive. For example, 0.65 gives weak positive.
            if (holder.resultText != null) {
                int resultBackgroundColor = activity.getResources().getColor(R.color.ratio_negative_color);

                int resultTextColor = activity.getResources().getColor(R.color.color_333333);
                if (bean.getPeak() == 1 || bean.getManualPeak() == 1) {
                    resultBackgroundColor = activity.getResources().getColor(R.color.ratio_peak_color);
                    resultTextColor = activity.getResources().getColor(R.color.white);
                } else {
                    if (bean.getCalcRatioResult() < 0.5) {
                        resultBackgroundColor = activity.getResources().getColor(R.color.ratio_negative_color);
                    } else if (bean.getCalcRatioResult() < 0.8) {
                        resultBackgroundColor = activity.getResources().getColor(R.color.ratio_weak_positive_color);
                        resultTextColor = activity.getResources().getColor(R.color.color_894058);
                    } else if (bean.getCalcRatioResult() < 1.0) {
                        resultBackgroundColor = activity.getResources().getColor(R.color.ratio_positive_color);
                        resultTextColor = activity.getResources().getColor(R.color.white);
                    } else {
                        resultBackgroundColor = activity.getResources().getColor(R.color.ratio_strong_positive_color);
                        resultTextColor = activity.getResources().getColor(R.color.white);
                    }
                }
                holder.resultText.setBackgroundColor(resultBackgroundColor);
                holder.resultText.setTextColor(resultTextColor);

                // A peak record also paints the date column in the peak colour with white labels.
                // The else branch restores the normal colours, which a recycled peak holder would
                // otherwise keep.
                if (bean.getPeak() == 1 || bean.getManualPeak() == 1) {
                    holder.dateDay.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    holder.dateMonth.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    holder.time1.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    holder.time2.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    holder.dateView.setBackgroundColor(ContextCompat.getColor(activity, R.color.ratio_peak_color));
                } else {
                    holder.dateDay.setTextColor(ContextCompat.getColor(activity, R.color.app_primary_light_color));
                    holder.dateMonth.setTextColor(ContextCompat.getColor(activity, R.color.text_B2B2B2));
                    holder.time1.setTextColor(ContextCompat.getColor(activity, R.color.text_black));
                    holder.time2.setTextColor(ContextCompat.getColor(activity, R.color.text_B2B2B2));
                    holder.dateView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                }

                // A description containing a space is split on spaces, and its first two pieces
                // are joined with a newline. For example, "A B C" shows as "A\nB" and the third
                // piece is dropped.
                String calcDesc = bean.getCalcResultDesc();
                if (TextUtils.isEmpty(calcDesc) || !calcDesc.contains(" ")) {
                    holder.resultText.setText(calcDesc);
                } else {
                    if (calcDesc.contains(" ")) {
                        String[] calcDescs = calcDesc.split(" ");
                        if (calcDescs.length >= 2) {
                            calcDesc = calcDescs[0] + "\n" + calcDescs[1];
                            holder.resultText.setText(calcDesc);
                        }
                    } else {
                        holder.resultText.setText(calcDesc);
                    }
                }
            }
            View container = holder.container;
            if (container != null) {
                // A new listener is set on each bind, so a click always reports the record
                // currently bound to this holder.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.click(bean);
                        }
                    }
                });
            }

            if (holder.container != null) {
                View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onLongClick(holder.time2, bean);
                        }
                        return true;
                    }
                };
                holder.container.setOnLongClickListener(onLongClick);
            }
        }
    }

    /**
     * Type 1 inflates the plain record row and type 2 the record row with a hint area. Every other
     * value inflates the cycle title layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {//试纸条目
            view = LayoutInflater.from(activity).inflate(R.layout.layout_other_ovulation_test_paper_pic_item, parent, false);
        } else if (viewType == 2) {//试纸条目带提示
            view = LayoutInflater.from(activity).inflate(R.layout.layout_other_ovulation_test_paper_pic_with_hint_item, parent, false);
        } else {//周期标题
            view = LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_cycle_title, parent, false);
        }
        return new ViewHolder(view);
    }

    /**
     * Each view is looked up by id once per holder. Views a layout lacks stay null, which is why
     * binding checks most of them. imageTarget remembers the holder's current Glide target so the
     * next bind can clear it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView cycleTitle;
        public PaperImageView paperItemView;
        public TextView dateDay;
        public TextView time1;
        public TextView hintText;
        public TextView dateMonth;
        public TextView time2;
        public TextView resultText;
        public ImageView ovulationPic;
        public LinearLayout container;
        private View hintView;
        private ImageView hintArrow;


        private View dateView;
        private SlidingMenu slidingMenu;
        private OvulationLHMenuView menuView;
        /**
         * The pending or finished Glide target for this holder; binding clears it before starting
         * a new load.
         */
        private CustomTarget<Bitmap> imageTarget;

        public ViewHolder(View itemView) {
            super(itemView);
            cycleTitle = (TextView) itemView.findViewById(R.id.cycleTitle);
            paperItemView = (PaperImageView) itemView.findViewById(R.id.paper_item_view);
            dateDay = (TextView) itemView.findViewById(R.id.paperDate1);
            dateMonth = (TextView) itemView.findViewById(R.id.paperDate2);
            time1 = (TextView) itemView.findViewById(R.id.paperTime1);
            time2 = (TextView) itemView.findViewById(R.id.paperTime2);
            hintText = (TextView) itemView.findViewById(R.id.paperHint);
            resultText = (TextView) itemView.findViewById(R.id.picResult);
            ovulationPic = (ImageView) itemView.findViewById(R.id.ovulationPic);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            hintView = (View) itemView.findViewById(R.id.paperHintView);
            hintArrow = (ImageView) itemView.findViewById(R.id.paperHintArrow);

            dateView = itemView.findViewById(R.id.paperDateView);
            slidingMenu = (SlidingMenu) itemView.findViewById(R.id.slidingMenu);
            menuView = (OvulationLHMenuView) itemView.findViewById(R.id.item_menu);

            // slidingMenu and menuView are used without a null check, so every layout this adapter
            // inflates, the cycle title included, must contain the slidingMenu and item_menu ids.
            slidingMenu.setScreenWidth(24);
            slidingMenu.setMenuWidth(98);
            menuView.setShow(true);
        }
    }
}
