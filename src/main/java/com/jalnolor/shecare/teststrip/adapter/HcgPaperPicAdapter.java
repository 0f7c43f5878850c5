/*
 * Binds a list of test-strip records to a RecyclerView, where each record's type picks one of
 * three row layouts: a strip row (1), a strip row with hint panels (2) or a cycle title row (any
 * other type). onCreateViewHolder inflates the layout, the single ViewHolder looks up every
 * possible child view and leaves absent ones null, and onBindViewHolder fills whichever views are
 * present. A strip row shows a date heading only on the first row of each date, loads the strip
 * image through Glide from a local file when one exists and from its URL otherwise, and colours a
 * result badge from the record's ratio or result. Taps and long taps go to the PaperEventListener
 * set by setEvent, while hint panels run their own share, state-switch, close and link actions.
 */
package com.jalnolor.shecare.teststrip.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.baseview.PaperImageView;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.ShareBitmapUtils;
import com.jalnolor.shecare.utils.ShareHelper;
import com.jalnolor.shecare.base.utils.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HcgPaperPicAdapter extends RecyclerView.Adapter<HcgPaperPicAdapter.ViewHolder> {

    /**
     * Backing list read by position in every callback; getItemCount reads its size directly, so it
     * must be set before the adapter is attached, and changes show only after the caller notifies
     * the adapter.
     */
    private ArrayList<OvulationTestPaperBean> paperList;
    /**
     * Receiver for row taps and long taps; it may stay null, in which case the touch handlers do
     * nothing except consume the long tap.
     */
    private PaperEventListener listener;
    private Activity activity;

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list reach the adapter.
     */
    public HcgPaperPicAdapter(ArrayList<OvulationTestPaperBean> list, Activity activity) {
        this.paperList = list;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return paperList.size();
    }

    /**
     * Returns the record's own type, which onCreateViewHolder maps to a layout: 1 and 2 are strip
     * rows, anything else a cycle title.
     */
    @Override
    public int getItemViewType(int position) {
        if (paperList != null) {
            return paperList.get(position).getType();
        }
        return super.getItemViewType(position);
    }

    /**
     * Can be called after rows are bound, because the click handlers read this field when the
     * touch happens, not when the row is bound.
     */
    public void setEvent(PaperEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final OvulationTestPaperBean bean = paperList.get(position);
        // Holds the record one position earlier, not later; comparing its date with this record's
        // date decides whether this row starts a new date group.
        OvulationTestPaperBean nextBean = null;
        if (position > 0) {
            nextBean = paperList.get(position - 1);
        }
        // Type 0 rows are cycle titles and only carry a title text; every other type is bound as a
        // strip row.
        if (bean.getType() == 0) {
            if (holder.cycleTitle != null) {
                holder.cycleTitle.setText(bean.getCycleTitle());
            }
        } else {
            // Date labels exist only in strip layouts, and both must be present for the heading
            // logic to run.
            if (holder.paperDate1 != null && holder.paperDate2 != null) {
                // Taken for the first row (no earlier record) or when the earlier record has a
                // different date, e.g. rows dated A, A, B show the heading on rows 0 and 2 only.
                // && binds tighter than ||, so the null check guards the equals call.
                if (nextBean != null && !nextBean.getItemDate().equals(bean.getItemDate()) || nextBean == null) {
                    String[] date = bean.getDateArray();
                    holder.paperDate1.setText(date[1]);
                    holder.paperDate2.setText(date[0]);
                    if (holder.paperTime2 != null) {
                        if (bean.getPeriod()) {
                            holder.paperTime2.setVisibility(View.VISIBLE);
                            // Shows the cycle day through the day_way_2 format string, e.g. day 12
                            // is passed in as the text "12".
                            String dayInCycle = String.format(App.getAppString(R.string.day_way_2), String.valueOf(bean.getDayInCycle()));
                            holder.paperTime2.setText(dayInCycle);
                        } else {
                            holder.paperTime2.setText(App.getAppString(R.string.has_no_period));
                            holder.paperTime2.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (position == 0) {
                        String[] date = bean.getDateArray();
                        holder.paperDate1.setText(date[1]);
                        holder.paperDate2.setText(date[0]);
                        if (holder.paperTime2 != null) {
                            if (bean.getPeriod()) {
                                holder.paperTime2.setVisibility(View.GONE);
                            } else {
                                holder.paperTime2.setText(App.getAppString(R.string.has_no_period));
                                holder.paperTime2.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Later rows of an already-headed date blank both labels and hide the
                        // cycle-day label, so a recycled view does not keep an older row's
                        // heading.
                        holder.paperDate1.setText("");
                        holder.paperDate2.setText("");
                        if (holder.paperTime2 != null) {
                            holder.paperTime2.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // The time is set on every strip row, including rows under a shared date heading.
            if (holder.paperTime1 != null) {
                holder.paperTime1.setText(bean.getItemTime());
            }
            // A C location of 0 selects the plain image view; any other value selects the
            // PaperImageView, which is also given the strip's C and T locations.
            if (bean.getLocationC() == 0) {
                if (holder.ovulationPic != null) {
                    holder.ovulationPic.setVisibility(View.VISIBLE);
                    // Prefers the local file path when that file exists and falls back to the
                    // remote URL otherwise; the logs record which source was chosen.
                    File file = new File(bean.getPic());
                    String url = bean.getPicUrl();
                    if (!file.exists()) {
                        Logger.i(String.format("本地不存在该试纸图片:%s", url));
                    } else {
                        Logger.i(String.format("本地存在该试纸图片:%s", url));
                        url = bean.getPic();
                    }
                    // Rows are recycled, so the previous load on this holder is cleared first;
                    // without this a slow earlier load could finish into the new row's image.
                    // Using the application context ties the load to the app rather than to the
                    // activity's lifecycle.
                    if (holder.picTarget != null) {
                        Glide.with(activity.getApplicationContext()).clear(holder.picTarget);
                    }
                    // The target is stored on the holder so the next bind of this holder can
                    // cancel it.
                    holder.picTarget = Glide.with(activity.getApplicationContext())
                            .asBitmap()
                            .load(url)
                            .into(new CustomTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    holder.ovulationPic.setImageBitmap(resource);
                                }

                                // Drops the bitmap when Glide clears the load, so the view stops
                                // drawing a bitmap Glide may reuse.
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    holder.ovulationPic.setImageBitmap(null);
                                }
                            });
                }
                if (holder.paperItemView != null) {
                    holder.paperItemView.setVisibility(View.GONE);
                }
            } else {
                // Hides the plain view so only one of the two image views shows per row.
                if (holder.ovulationPic != null) {
                    holder.ovulationPic.setVisibility(View.GONE);

                }
                if (holder.paperItemView != null) {
                    holder.paperItemView.setVisibility(View.VISIBLE);
                    // The C and T locations are handed to the custom view before its bitmap
                    // arrives.
                    holder.paperItemView.setLocationC(bean.getLocationC());
                    holder.paperItemView.setLocationT(bean.getLocationT());
                    File file = new File(bean.getPic());
                    String url = bean.getPicUrl();
                    if (!file.exists()) {
                        Logger.i(String.format("本地不存在该试纸图片:%s", url));
                    } else {
                        Logger.i(String.format("本地存在该试纸图片:%s", url));
                        url = bean.getPic();
                    }
                    if (holder.picTarget != null) {
                        Glide.with(activity.getApplicationContext()).clear(holder.picTarget);
                    }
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
            if (holder.picResult != null) {
                // Pregnancy records and page 4 records are coloured by the ratio result; all
                // others by the plain result.
                if (bean.isPregnancy() || bean.getPage() == 4) {
                    int bg = activity.getResources().getColor(R.color.positive_color);
                    int textColor = activity.getResources().getColor(R.color.black);
                    // A ratio of exactly 0 keeps the default positive colour with black text.
                    // Otherwise the bands are below 0.5, below 0.8, below 1, and 1 or more; e.g.
                    // 0.6 lands in the weak-positive band with the 894058 text colour, and 1.2 in
                    // the strong band with white text.
                    if (bean.getCalcRatioResult() != 0) {
                        if (bean.getCalcRatioResult() < 0.5) {
                            bg = activity.getResources().getColor(R.color.ratio_weak_weak_positive_color);
                            textColor = activity.getResources().getColor(R.color.color_894058);
                        } else if (bean.getCalcRatioResult() < 0.8) {
                            bg = activity.getResources().getColor(R.color.ratio_weak_positive_color);
                            textColor = activity.getResources().getColor(R.color.color_894058);
                        } else if (bean.getCalcRatioResult() < 1) {
                            bg = activity.getResources().getColor(R.color.ratio_positive_color);
                            textColor = activity.getResources().getColor(R.color.white);
                        } else if (bean.getCalcRatioResult() >= 1) {
                            bg = activity.getResources().getColor(R.color.ratio_strong_positive_color);
                            textColor = activity.getResources().getColor(R.color.white);
                        }
                    }
                    holder.picResult.setBackgroundColor(bg);
                    holder.picResult.setTextColor(textColor);
                    // Only a description containing a space is shown, as its first two
                    // space-separated parts on two lines; e.g. "A B C" shows "A" over "B", while a
                    // single word leaves the badge empty.
                    String result = bean.getCalcResultDesc();
                    holder.picResult.setText("");
                    if (!TextUtils.isEmpty(result) && result.contains(" ")) {
                        String[] results = result.split(" ");
                        if (results.length >= 2) {
                            holder.picResult.setText(results[0] + "\n" + results[1]);
                        }
                    }
                } else {
                    int bg = activity.getResources().getColor(R.color.positive_color);
                    int textColor = activity.getResources().getColor(R.color.black);
                    // A result of 1 or more switches to the negative colour with white text;
                    // anything below keeps the positive colour and black text.
                    if (bean.getCalcResult() >= 1) {
                        bg = activity.getResources().getColor(R.color.negative_color);
                        textColor = activity.getResources().getColor(R.color.white);
                    }
                    holder.picResult.setBackgroundColor(bg);
                    holder.picResult.setTextColor(textColor);
                    String result = bean.getCalcResultDesc();
                    // Cleared first so a recycled badge never keeps older text when this record's
                    // description is empty.
                    holder.picResult.setText("");
                    if (!TextUtils.isEmpty(result)) {
                        holder.picResult.setText(result);
                    }
                }
            }
            if (holder.container != null) {
                // Listeners are replaced on every bind so they capture this row's record, and they
                // read the listener field only at tap time.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.click(bean);
                        }
                    }
                });
            }
            if (holder.container != null) {
                holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            // Passes the cycle-day label, not the tapped container, as the view;
                            // returning true consumes the long tap even without a listener, so no
                            // normal click follows it.
                            listener.onLongClick(holder.paperTime2, bean);
                        }
                        return true;
                    }
                });
            }
            if (holder.paperHintView != null) {
                // The link hint shows only when hint content exists; otherwise the whole hint
                // panel is hidden.
                if (!TextUtils.isEmpty(bean.getHcgPaperHintContent())) {
                    holder.paperHintView.setVisibility(View.VISIBLE);
                    String hint = bean.getHcgPaperHintContent();
                    SpannableString spannableString = new SpannableString(hint);
                    // With link data, the highlight text is appended to the hint, and from its
                    // first index in the combined string to the end the text gets an underline and
                    // a clickable span.
                    if (bean.getPaperHintContentUrl() != null) {
                        final PaperCyclesAnalysisResp.UrlData data = bean.getPaperHintContentUrl();
                        String text = data.getHighlightTest();
                        String spString = hint + text;
                        spannableString = new SpannableString(spString);
                        int color;
                        // Link colour: on page 4 ratios below 1 are blue and the rest pink;
                        // elsewhere the cut-off is 0.8, e.g. a ratio of 0.9 is blue on page 4 but
                        // pink on other pages.
                        if (bean.getPage() == 4) {
                            if (bean.getCalcRatioResult() < 1) {
                                color = ContextCompat.getColor(activity, R.color.color_67A3FF);
                            } else {
                                color = ContextCompat.getColor(activity, R.color.color_FF7486);
                            }
                        } else {
                            if (bean.getCalcRatioResult() < 0.8) {
                                color = ContextCompat.getColor(activity, R.color.color_67A3FF);
                            } else {
                                color = ContextCompat.getColor(activity, R.color.color_FF7486);
                            }
                        }
                        spannableString.setSpan(new UnderlineSpan(), spString.indexOf(text), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Copied into an effectively final local so the anonymous span can read
                        // it.
                        int finalColor = color;
                        spannableString.setSpan(new ClickableSpan() {

                            // Draws the link bold in the chosen colour instead of the default link
                            // colour.
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setFakeBoldText(true);
                                ds.setColor(finalColor);
                            }

                            @Override
                            public void onClick(@NonNull View widget) {

                                // With no target view named, the link's URL opens through the web
                                // route; otherwise the whole link data is passed as JSON to the
                                // push-action handler.
                                if (TextUtils.isEmpty(data.getSwitchToView())) {
                                    RouteNavigator.go("/app/jpush/web", "url", data.getUrl());
                                } else {
                                    JpushActionHandler.handleJpushContextBean(activity, JSON.toJSONString(data));
                                }
                            }
                        }, spString.indexOf(text), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // A ClickableSpan only receives taps once LinkMovementMethod is set; the
                        // transparent highlight hides the press highlight.
                        holder.paperHint.setHighlightColor(Color.TRANSPARENT);
                        holder.paperHint.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    holder.paperHint.setText(spannableString);
                    // Blue styling applies when a pregnancy record's ratio is 0 or less, a
                    // non-pregnancy record's result is 0 or less, or a page 4 record's ratio is
                    // below 1; pink otherwise. && binds before ||, giving three separate cases.
                    if (bean.isPregnancy() && bean.getCalcRatioResult() <= 0 || !bean.isPregnancy() && bean.getCalcResult() <= 0 || bean.getPage() == 4 && bean.getCalcRatioResult() < 1) {
                        holder.paperHintArrow.setImageResource(R.drawable.paper_blue_hint_record_arrow);
                        holder.paperHint.setBackgroundResource(R.drawable.paper_blue_hint_drawable_bg);
                        holder.paperHint.setTextColor(ContextCompat.getColor(activity, R.color.color_67A3FF));
                    } else {
                        holder.paperHintArrow.setImageResource(R.drawable.paper_pink_hint_record_arrow);
                        holder.paperHint.setBackgroundResource(R.drawable.paper_pink_hint_drawable_bg);
                        holder.paperHint.setTextColor(ContextCompat.getColor(activity, R.color.color_FF7486));
                    }
                } else {
                    holder.paperHintView.setVisibility(View.GONE);
                }
            }
            if (holder.pregnancyHintView != null) {
                // The pregnancy hint shows only when hint text exists, and that text is rendered
                // as HTML.
                if (!TextUtils.isEmpty(bean.getPaperHintContent())) {

                    holder.pregnancyHintView.setVisibility(View.VISIBLE);
                    holder.pregnancyHint.setText(Html.fromHtml(bean.getPaperHintContent()));
                    // When the hint equals the share-tips string, the state-switch button is shown
                    // and the share button stretches to full width; other hints keep the share
                    // button at 180dp and hide the switch.
                    if (TextUtils.equals(bean.getPaperHintContent(), activity.getString(R.string.hcg_list_share_tips))) {
                        holder.shareSwitchButton.setVisibility(View.VISIBLE);
                        holder.shareButton.getLayoutParams().width = WindowManager.LayoutParams.MATCH_PARENT; //this will make the width of fill_parent
                    } else {
                        holder.shareButton.getLayoutParams().width = DensityUtils.dip2px(activity, 180);
                        holder.shareSwitchButton.setVisibility(View.GONE);
                    }
                    // Share, switch and close each clear the locally saved analysis info and the
                    // record's hint text before hiding the panel, so a later rebind of this record
                    // keeps the panel hidden.
                    holder.shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReminderManager.getInstance(activity).saveHcgPaperAnalysisInfoToLocal("", "");
                            bean.setPaperHintContent("");
                            holder.pregnancyHintView.setVisibility(View.GONE);
                            try {
                                // Inflates the share layout, turns it into a bitmap through
                                // ShareBitmapUtils, crops that to its leftmost 210dp at full
                                // height and shares it with the record's paper ID; any failure is
                                // only printed.
                                View mView = ShareBitmapUtils.loadView(activity, R.layout.layout_hcg_share);
                                ImageView img = mView.findViewById(R.id.paperImg);
                                // The shared picture is whatever the row's visible strip view currently shows.
                                img.setImageDrawable(bean.getLocationC() == 0 && holder.ovulationPic != null ? holder.ovulationPic.getDrawable() : holder.paperItemView.getDrawable());
                                Bitmap share = ShareBitmapUtils.loadWrapBitmap(mView);
                                Bitmap bitmap = BitmapUtils.cropBitmap(share, 0, 0, DensityUtils.dip2px(activity, 210), share.getHeight());
                                ShareHelper.sharePaperMiniProgram(activity, bitmap, bean.getPaperID());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    holder.shareSwitchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReminderManager.getInstance(activity).saveHcgPaperAnalysisInfoToLocal("", "");
                            bean.setPaperHintContent("");
                            holder.pregnancyHintView.setVisibility(View.GONE);
                            // Passes the first stored pregnancy record, or null when none is
                            // stored, to the server helper.
                            PregnancyInfo pregnancyInfo = null;
                            List<PregnancyInfo> pregnancyInfoList = PregnancyInfoRepository.obtainPregnancyInfoData();
                            if (!pregnancyInfoList.isEmpty()) {
                                pregnancyInfo = pregnancyInfoList.get(0);
                            }
                            ShecareServerHelper.switchPregnancyState(activity, pregnancyInfo);
                        }
                    });
                    holder.pregnancyHintClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReminderManager.getInstance(activity).saveHcgPaperAnalysisInfoToLocal("", "");
                            bean.setPaperHintContent("");
                            holder.pregnancyHintView.setVisibility(View.GONE);
                        }
                    });
                } else {
                    holder.pregnancyHintView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Type 1 uses the plain strip layout, type 2 the strip layout with hint panels, and any other
     * type the cycle title layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_hcg_paper_pic_item, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_hcg_paper_pic_with_hint_item, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_cycle_title, parent, false);
        }
        return new ViewHolder(view);
    }

    /**
     * One holder class serves all three layouts; findViewById gives null for ids a layout lacks,
     * which is why binding null-checks a view, or its enclosing panel, before use.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView paperDate1, paperDate2, paperTime1, paperTime2, picResult, cycleTitle;
        public ImageView ovulationPic;
        public PaperImageView paperItemView;
        private View pregnancyHintView;
        private View pregnancyHintClose, shareButton, shareSwitchButton;
        private TextView pregnancyHint;
        public TextView paperHint;
        public View paperHintView;
        public ImageView paperHintArrow;
        /**
         * Glide target of the load currently running for this holder, kept so the next bind can
         * clear it.
         */
        private CustomTarget<Bitmap> picTarget;

        public ViewHolder(View view) {
            super(view);
            cycleTitle = view.findViewById(R.id.cycleTitle);
            paperDate1 = view.findViewById(R.id.paperDate1);
            paperDate2 = view.findViewById(R.id.paperDate2);
            paperTime1 = view.findViewById(R.id.paperTime1);
            paperTime2 = view.findViewById(R.id.paperTime2);
            picResult = view.findViewById(R.id.picResult);
            ovulationPic = view.findViewById(R.id.ovulationPic);
            container = view.findViewById(R.id.container);
            paperItemView = view.findViewById(R.id.paper_item_view);
            pregnancyHintView = view.findViewById(R.id.paperPregnancyHintView);
            pregnancyHintClose = view.findViewById(R.id.paperPregnancyHintClose);
            shareButton = view.findViewById(R.id.hcg_share_btn);
            shareSwitchButton = view.findViewById(R.id.hcg_share_switch_btn);
            pregnancyHint = view.findViewById(R.id.paperPregnancyHint);
            paperHint = view.findViewById(R.id.paperHint);
            paperHintView = view.findViewById(R.id.paperHintView);
            paperHintArrow = view.findViewById(R.id.paperHintArrow);
        }
    }

    /**
     * Receives row taps and long taps; both callbacks get the tapped record.
     */
    public interface PaperEventListener {
        void click(OvulationTestPaperBean bean);

        void onLongClick(View v, OvulationTestPaperBean bean);
    }
}
