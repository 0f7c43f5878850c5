/*
 * Shows a list of test-paper records in a RecyclerView, either as cycle header rows or as HCG
 * result rows. getItemViewType passes each item's type to onCreateViewHolder, which picks one of
 * three layouts; onBindViewHolder then fills one shared ViewHolder type and skips any view the
 * chosen layout lacks. A result row shows its date only when the date differs from the row above
 * it. Taps and long presses go to the listener set through setEvent. The hint panels can hold a
 * tappable link, and their share, switch and close buttons clear the hint on the item and call
 * ReminderManager with empty strings.
 */
package com.jalnolor.shecare.teststrip.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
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

/**
 * The list is stored as given, so a caller that changes it must also call the adapter's notify
 * methods. Otherwise RecyclerView's view of the data falls out of step with the list.
 */
public class PaperBoxHcgAdapter extends RecyclerView.Adapter<PaperBoxHcgAdapter.ViewHolder> {
    private ArrayList<OvulationTestPaperBean> items;
    /**
     * Used to inflate layouts and resolve colors and strings, and passed to the navigation, share
     * and pregnancy-switch helpers.
     */
    private Activity activity;
    /**
     * May stay null, and every listener call is guarded. The field is read when a tap happens, not
     * at bind time, so a listener set after binding still receives events.
     */
    private ItemEventListener eventListener;

    public PaperBoxHcgAdapter(ArrayList<OvulationTestPaperBean> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Unlike getItemViewType, this does not check for a null list, so the list must be
        // non-null from construction onwards.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own type. 1 and 2 pick the two result layouts, and 0 or any
        // other value falls to the header layout in onCreateViewHolder.
        if (items != null) {
            return items.get(position).getType();
        }
        return super.getItemViewType(position);
    }

    public void setEvent(ItemEventListener l) {
        eventListener = l;
    }

    /**
     * One holder class serves all three layouts. findViewById returns null for an id that is
     * absent from the inflated layout, which is why onBindViewHolder checks each optional view
     * before using it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView cycleTitle;
        public TextView paperDate1;
        public TextView paperDate2;
        public TextView paperTime1;
        public TextView paperTime2;
        public TextView picResult;
        private View resultExceptionView;
        public TextView boxResultTv;
        public TextView boxTypeTv;
        public LinearLayout container;
        private View paperPregnancyHintView;
        private View paperPregnancyHintClose;
        private View hcgShareBtn;
        private View hcgShareSwitchBtn;
        private TextView paperPregnancyHint;
        public TextView paperHint;
        public View paperHintView;
        public ImageView paperHintArrow;

        public ViewHolder(View v) {
            super(v);
            cycleTitle = v.findViewById(R.id.cycleTitle);
            paperDate1 = v.findViewById(R.id.paperDate1);
            paperDate2 = v.findViewById(R.id.paperDate2);
            paperTime1 = v.findViewById(R.id.paperTime1);
            paperTime2 = v.findViewById(R.id.paperTime2);
            picResult = v.findViewById(R.id.picResult);
            // Hidden once at creation; nothing in this adapter makes it visible again.
            picResult.setVisibility(View.GONE);
            resultExceptionView = v.findViewById(R.id.resultExceptionView);
            boxResultTv = v.findViewById(R.id.boxResultTv);
            boxTypeTv = v.findViewById(R.id.boxTypeTv);
            container = v.findViewById(R.id.container);
            paperPregnancyHintView = v.findViewById(R.id.paperPregnancyHintView);
            paperPregnancyHintClose = v.findViewById(R.id.paperPregnancyHintClose);
            hcgShareBtn = v.findViewById(R.id.hcg_share_btn);
            hcgShareSwitchBtn = v.findViewById(R.id.hcg_share_switch_btn);
            paperPregnancyHint = v.findViewById(R.id.paperPregnancyHint);
            paperHint = v.findViewById(R.id.paperHint);
            paperHintView = v.findViewById(R.id.paperHintView);
            paperHintArrow = v.findViewById(R.id.paperHintArrow);
        }
    }

    public interface ItemEventListener {
        void im();
        /**
         * Implementations receive the row's paperTime2 view as the anchor, not the container that
         * was pressed.
         */
        void onLongClick(View view, OvulationTestPaperBean item);
        void click(OvulationTestPaperBean item);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OvulationTestPaperBean item = items.get(position);
        // The previous item is the only context the date grouping below needs. It stays null for
        // the first row.
        OvulationTestPaperBean preItem = null;
        if (position > 0) {
            preItem = items.get(position - 1);
        }
        // Header rows (type 0) show only the cycle title; every other type is rendered as an HCG
        // result row.
        if (item.getType() == 0) {
            if (holder.cycleTitle != null) {
                holder.cycleTitle.setText(item.getCycleTitle());
            }
        } else {
            if (holder.paperDate1 != null && holder.paperDate2 != null) {
                // True when this row starts a date group: there is no previous item, or the
                // previous item's date differs. For example, if rows 3 and 4 share a date, row 3
                // shows the date and row 4 blanks it.
                if ((preItem != null && !preItem.getItemDate().equals(item.getItemDate())) || preItem == null) {
                    // Needs at least two elements: index 1 fills paperDate1 and index 0 fills
                    // paperDate2.
                    String[] dateArray = item.getDateArray();
                    holder.paperDate1.setText(dateArray[1]);
                    holder.paperDate2.setText(dateArray[0]);

                    if (holder.paperTime2 != null) {
                        // With a period recorded, the label shows a pregnancy-week text when
                        // isPregnancy is set, otherwise the cycle day formatted with day_way_2.
                        // Without one, it shows has_no_period.
                        if (item.getPeriod()) {
                            holder.paperTime2.setVisibility(View.VISIBLE);
                            // The day in cycle is cast to int only for the pregnancy-week
                            // formatter.
                            String dayWay = item.isPregnancy() ? PregnancyWeekUtils.formatPregnancyWeekAll((int) item.getDayInCycle()) : String.format(App.getAppString(R.string.day_way_2), item.getDayInCycle());
                            holder.paperTime2.setText(dayWay);
                        } else {
                            holder.paperTime2.setText(App.getAppString(R.string.has_no_period));
                            holder.paperTime2.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (position == 0) {
                        String[] dateArray = item.getDateArray();
                        holder.paperDate1.setText(dateArray[1]);
                        holder.paperDate2.setText(dateArray[0]);
                        if (holder.paperTime2 != null) {
                            if (item.getPeriod()) {
                                holder.paperTime2.setVisibility(View.GONE);
                            } else {
                                holder.paperTime2.setText(App.getAppString(R.string.has_no_period));
                                holder.paperTime2.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Rows that continue a date group get their text cleared explicitly,
                        // because a recycled holder would otherwise keep the dates of the row it
                        // last showed.
                        holder.paperDate1.setText("");
                        holder.paperDate2.setText("");
                        if (holder.paperTime2 != null) {
                            holder.paperTime2.setVisibility(View.GONE);
                        }
                    }
                }
            }
            if (holder.paperTime1 != null) {
                holder.paperTime1.setText(item.getItemTime());
            }
            // The label is always "HCG" and has no null check, so every result layout must contain
            // boxTypeTv.
            holder.boxTypeTv.setText("HCG");
            if (holder.boxResultTv != null) {
                String reportTxt = item.getCalcResultDesc();
                // An empty description still sets "" so that a recycled holder drops its previous
                // result text.
                if (!TextUtils.isEmpty(reportTxt)) {
                    holder.boxResultTv.setText(reportTxt);
                } else {
                    holder.boxResultTv.setText("");
                }
            }
            if (holder.resultExceptionView != null) {
                holder.resultExceptionView.setVisibility(item.isResultException() ? View.VISIBLE : View.GONE);
            }
            if (holder.container != null) {
                // Listeners are attached again on every bind and capture the current item, so a
                // recycled row reports the record it now shows.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (eventListener != null) {
                            eventListener.click(item);
                        }
                    }
                });
            }
            if (holder.container != null) {
                holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (eventListener != null) {
                            eventListener.onLongClick(holder.paperTime2, item);
                        }
                        // Returning true consumes the long press, so the normal click listener
                        // does not also fire afterwards.
                        return true;
                    }
                });
            }
            if (holder.paperHintView != null) {
                // The HCG hint panel appears only when the item has hint text.
                if (!TextUtils.isEmpty(item.getHcgPaperHintContent())) {
                    holder.paperHintView.setVisibility(View.VISIBLE);
                    int color = 0;

                    String hcgPaperHintContent = item.getHcgPaperHintContent();
                    SpannableString spannableString = new SpannableString(hcgPaperHintContent);
                    // With link data, the highlight text is appended to the hint. An underline and
                    // a clickable span then run from the start of that text to the end of the
                    // string.
                    if (item.getPaperHintContentUrl() != null) {
                        final PaperCyclesAnalysisResp.UrlData urlData = item.getPaperHintContentUrl();
                        String contentUrl = urlData.getHighlightTest();
                        hcgPaperHintContent += contentUrl;
                        spannableString = new SpannableString(hcgPaperHintContent);
                        // The link color depends on the ratio result. Page 4 uses a threshold of
                        // 1.0 and all other pages use 0.8: below it gives color_67A3FF, otherwise
                        // color_FF7486. For example, a ratio of 0.9 is blue on page 4 and pink
                        // elsewhere.
                        if (item.getPage() == 4) {
                            color = item.getCalcRatioResult() < 1.0 ? ContextCompat.getColor(activity, R.color.color_67A3FF) : ContextCompat.getColor(activity, R.color.color_FF7486);
                        } else {
                            color = item.getCalcRatioResult() < 0.8 ? ContextCompat.getColor(activity, R.color.color_67A3FF) : ContextCompat.getColor(activity, R.color.color_FF7486);
                        }
                        UnderlineSpan span = new UnderlineSpan();
                        // The span starts at the first match of the link text in the combined
                        // string. That is the appended copy unless the hint text already contains
                        // the same words.
                        spannableString.setSpan(span, hcgPaperHintContent.indexOf(contentUrl), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // A final copy is needed because the anonymous span reads the color later,
                        // when it is drawn.
                        final int finalColor = color;
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setFakeBoldText(true);
                                ds.setColor(finalColor);
                            }

                            @Override
                            public void onClick(@NonNull View widget) {
                                // With no switchToView value, the link opens the web route with
                                // the plain URL. Otherwise the whole UrlData is serialized with
                                // fastjson and passed to JpushActionHandler.
                                if (TextUtils.isEmpty(urlData.getSwitchToView())) {
                                    RouteNavigator.go("/app/jpush/web", "url", urlData.getUrl());
                                } else {
                                    JpushActionHandler.handleJpushContextBean(activity, JSON.toJSONString(urlData));
                                }
                            }
                        }, hcgPaperHintContent.indexOf(contentUrl), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // LinkMovementMethod is what delivers taps to the ClickableSpan. The
                        // transparent highlight color hides the default background flash when the
                        // link is pressed.
                        holder.paperHint.setHighlightColor(Color.TRANSPARENT);
                        holder.paperHint.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    holder.paperHint.setText(spannableString);
                    // This condition sets the panel's text color and background separately from
                    // the link color, so the two can differ. A pregnancy item on page 2 with ratio
                    // 0.5 gets a blue link (0.5 < 0.8) but a pink panel, because 0.5 is above
                    // 0.00.
                    if ((item.isPregnancy() && item.getCalcRatioResult() <= 0.00) || (!item.isPregnancy() && item.getCalcResult() <= 0) || (item.getPage() == 4 && item.getCalcRatioResult() < 1.0)) {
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
            if (holder.paperPregnancyHintView != null) {
                // A second panel, driven by getPaperHintContent, is rendered as HTML and offers
                // share, switch and close actions.
                if (!TextUtils.isEmpty(item.getPaperHintContent())) {
                    holder.paperPregnancyHintView.setVisibility(View.VISIBLE);
                    holder.paperPregnancyHint.setText(Html.fromHtml(item.getPaperHintContent()));
                    // When the hint is exactly the hcg_list_share_tips string, the switch button
                    // is shown and the share button fills the width. For any other text the share
                    // button is 180 dp wide and the switch button is hidden.
                    if (TextUtils.equals(item.getPaperHintContent(), activity.getString(R.string.hcg_list_share_tips))) {
                        holder.hcgShareSwitchBtn.setVisibility(View.VISIBLE);
                        holder.hcgShareBtn.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        holder.hcgShareBtn.getLayoutParams().width = DensityUtils.dip2px(activity, 180);
                        holder.hcgShareSwitchBtn.setVisibility(View.GONE);
                    }
                    holder.hcgShareBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each action in this panel first clears the hint in three places: the
                            // ReminderManager call with empty strings, the item's hint text, and
                            // the panel's visibility. A rebind therefore keeps the panel hidden.
                            ReminderManager.getInstance(activity).saveHcgPaperAnalysisInfoToLocal("", "");
                            item.setPaperHintContent("");
                            holder.paperPregnancyHintView.setVisibility(View.GONE);
                            try {
                                // Renders the layout_hcg_share view into a bitmap, keeps its left
                                // 210 dp at full height, and shares that image together with the
                                // item's paper ID. Any exception is only printed, and the panel
                                // has already been hidden by then.
                                View shareView = ShareBitmapUtils.loadView(activity, R.layout.layout_hcg_share);
                                ImageView paperImg = shareView.findViewById(R.id.paperImg);
                                Bitmap bitmap = ShareBitmapUtils.loadWrapBitmap(shareView);
                                Bitmap miniBitmap = BitmapUtils.cropBitmap(bitmap, 0, 0, DensityUtils.dip2px(activity, 210), bitmap.getHeight());
                                ShareHelper.sharePaperMiniProgram(activity, miniBitmap, item.getPaperID());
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
                            PregnancyInfo mRecentPregnancy = null;
                            // The first stored pregnancy record is passed on, or null when the
                            // repository returns an empty list.
                            List<PregnancyInfo> infos = PregnancyInfoRepository.obtainPregnancyInfoData();
                            if (!infos.isEmpty()) {
                                mRecentPregnancy = infos.get(0);
                            }
                            ShecareServerHelper.switchPregnancyState(activity, mRecentPregnancy);
                        }
                    });
                    holder.paperPregnancyHintClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closing only clears and hides the hint, with no share or state
                            // change.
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
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Type 2 uses the box layout with a hint area. Types 0 and any unknown value use the cycle
        // title layout, matching the header branch in onBindViewHolder.
        if (viewType == 1) { //主item
            itemView = LayoutInflater.from(activity).inflate(R.layout.layout_test_paper_box_item, parent, false);
        } else if (viewType == 2) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.layout_test_paper_box_with_hint_item, parent, false);
        } else {//header
            itemView = LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_cycle_title, parent, false);
        }
        return new ViewHolder(itemView);
    }
}
