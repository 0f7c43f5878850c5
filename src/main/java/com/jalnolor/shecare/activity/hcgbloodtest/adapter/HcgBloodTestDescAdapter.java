/*
 * Shows a list of blood test records in a RecyclerView, one row per HcgBloodTestListItemBean, with
 * the record at position 0 drawn by a richer layout. getItemViewType picks the first type only for
 * position 0, onCreateViewHolder inflates the matching layout, and onBindViewHolder calls binData,
 * which reaches the FirstViewHolder override for that row. The base binData fills the time, the
 * HCG, E2 and P values, the memo and the picture. The first-row override adds two positioned gauge
 * markers and a combined advice text. The adapter's Context is shared with every holder for
 * inflation, resources and image loading.
 */
package com.jalnolor.shecare.activity.hcgbloodtest.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.hormone.HormoneDetailsActivity;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.CenteredImageSpan;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;
import com.jalnolor.shecare.info.UserInfoManager;
import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.ArrayList;

/**
 * HCG 血检记录
 */
public class HcgBloodTestDescAdapter extends RecyclerView.Adapter<HcgBloodTestDescAdapter.ViewHolder> {
    // 普通控件
    public static final int VIEW_TYPE_NORMAL = 0;
    // 第一个控件
    public static final int VIEW_TYPE_FIRST = 1;
    /**
     * Stored as passed, with no copy, so getItemCount and onBindViewHolder always read the
     * caller's live list; after changing it the caller must notify the adapter, and a null list
     * fails on the first getItemCount.
     */
    private ArrayList<HcgBloodTestListItemBean> items;
    /**
     * Used both to inflate rows and as the Context handed to each binData call for strings,
     * colors, Glide and navigation.
     */
    private Context context;
    /**
     * Null until setEvent is called; clicks made while it is null are silently dropped.
     */
    private HcgBloodTestDescAdapter.ItemEventListener eventListener;

    public HcgBloodTestDescAdapter(Context context, ArrayList<HcgBloodTestListItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Can be called before or after rows are bound, because each click handler reads this field
     * when tapped rather than capturing it at bind time.
     */
    public void setEvent(HcgBloodTestDescAdapter.ItemEventListener listener) {
        eventListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The item is captured as final for the click handler, and the handler is replaced on
        // every bind, so a recycled row always reports the record it currently shows.
        final HcgBloodTestListItemBean item = items.get(position);
        viewHolder.binData(context, item);
        viewHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventListener != null) {
                    eventListener.clickItem(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The first-item layout must hold every id the base ViewHolder looks up as well as the
        // extra gauge ids, since FirstViewHolder runs the base constructor first.
        if (viewType == VIEW_TYPE_FIRST) {
            return new FirstViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_hcg_blood_test_desc_first_item, viewGroup, false));
        } else {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_hcg_blood_test_desc_item, viewGroup, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only adapter position 0 gets the summary layout, so the gauges and tips follow whichever
        // record is first in the list; an empty list shows none.
        if (position == 0) {
            return VIEW_TYPE_FIRST;
        }
        return VIEW_TYPE_NORMAL;
    }

    /**
     * Caches the row's views once; the *View fields are whole sections shown or hidden as a block,
     * while the TextViews and ImageView inside them get the values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View hcgView;
        public View e2View;
        public View pView;
        public View noteView;
        public View picView;
        private TextView testTimeTv, hcgTv, e2Tv, pTv, noteTv;
        private ImageView picIv;
        private View editView;

        public ViewHolder(View view) {
            super(view);
            hcgView = view.findViewById(R.id.hcg_blood_test_add_hcg_view);
            e2View = view.findViewById(R.id.hcg_blood_test_add_e2_view);
            pView = view.findViewById(R.id.hcg_blood_test_add_p_view);
            noteView = view.findViewById(R.id.hcg_blood_test_add_note_view);
            picView = view.findViewById(R.id.hcg_blood_test_add_pic_view);
            testTimeTv = view.findViewById(R.id.hcg_blood_test_test_time);
            hcgTv = view.findViewById(R.id.hcg_blood_test_add_hcg_tv);
            e2Tv = view.findViewById(R.id.hcg_blood_test_add_e2_tv);
            pTv = view.findViewById(R.id.hcg_blood_test_add_p_tv);
            noteTv = view.findViewById(R.id.hcg_blood_test_add_note_et);
            picIv = view.findViewById(R.id.hcg_blood_test_add_pic_iv);

            noteTv = view.findViewById(R.id.hcg_blood_test_add_note_et);
            picIv = view.findViewById(R.id.hcg_blood_test_add_pic_iv);

            // Only looked up here; the adapter, not the holder, attaches its click handler in
            // onBindViewHolder.
            editView = view.findViewById(R.id.hcg_blood_test_item_edit);
        }

        /**
         * Every optional section is set to VISIBLE or GONE on each call in both branches, because
         * recycled holders keep the visibility left by the previous record.
         */
        public void binData(final Context context, final HcgBloodTestListItemBean item) {
            // The stored test time string goes through DateUtils2 twice, first to a date value and
            // then to the hour-minute text shown on the row.
            testTimeTv.setText(DateUtils2.longDate2TimeHM(DateUtils2.getStringToDate(item.getTestTime())));
            if (item.getHcgResult() == -1) {// 未添加
                hcgView.setVisibility(View.GONE);
            } else {
                hcgView.setVisibility(View.VISIBLE);
                // The value is printed with four fixed decimals, passed through
                // HormoneDetailsActivity.formatContent, and the unit string is appended; for
                // example 123.5 starts as "123.5000" before formatContent.
                hcgTv.setText(HormoneDetailsActivity.formatContent(String.format("%.4f", item.getHcgResult())) + item.getHcgUnit());
            }
            if (item.getE2Result() == -1) {// 未添加
                e2View.setVisibility(View.GONE);
            } else {
                e2View.setVisibility(View.VISIBLE);
                e2Tv.setText(HormoneDetailsActivity.formatContent(String.format("%.4f", item.getE2Result())) + item.getE2Unit());
            }
            if (item.getpResult() == -1) {// 未添加
                pView.setVisibility(View.GONE);
            } else {
                pView.setVisibility(View.VISIBLE);
                pTv.setText(HormoneDetailsActivity.formatContent(String.format("%.4f", item.getpResult())) + item.getpUnit());
            }
            // Both a null and an empty memo hide the note section.
            if (TextUtils.isEmpty(item.getMemo())) {
                noteView.setVisibility(View.GONE);
            } else {
                noteView.setVisibility(View.VISIBLE);
                noteTv.setText(item.getMemo());
            }
            // The picture section and its click handler are set up only when an image path exists;
            // Glide loads that same path into picIv.
            if (TextUtils.isEmpty(item.getImagePath())) {
                picView.setVisibility(View.GONE);
            } else {
                picView.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.getImagePath()).into(picIv);
                picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Arguments after the route are read as alternating key and value pairs: a
                        // localized title and the image path as the uri.
                        RouteNavigator.go("/app/image/preview",
                                "title", context.getString(R.string.attachment_title),
                                "uri", item.getImagePath());
                    }
                });
            }
        }
    }

    /**
     * Extends the base row with an HCG increase gauge, a P gauge and a tips line; super(view)
     * binds all shared views before these extra lookups.
     */
    public static class FirstViewHolder extends HcgBloodTestDescAdapter.ViewHolder {

        public TextView tipsTv, hcgStateTv, hcgProgressTv, pStateTv, pProgressTv;
        public ImageView hcgProgressArrow, pProgressArrow;
        /**
         * Two unit labels for the P gauge; binData shows exactly one, chosen by whether the unit
         * is "nmol/L".
         */
        private View hcgProgressView, pProgressView, pProgressUnit1, pProgressUnit2;

        public FirstViewHolder(View view) {
            super(view);
            tipsTv = view.findViewById(R.id.hcg_blood_test_add_hcg_tips);
            hcgStateTv = view.findViewById(R.id.hcg_blood_test_add_hcg_state_tv);
            hcgProgressView = view.findViewById(R.id.hcg_blood_test_add_hcg_progress_view);
            hcgProgressTv = view.findViewById(R.id.hcg_blood_test_add_hcg_progress_tv);
            hcgProgressArrow = view.findViewById(R.id.hcg_blood_test_add_hcg_progress_arrow);
            pStateTv = view.findViewById(R.id.hcg_blood_test_add_p_state_tv);
            pProgressView = view.findViewById(R.id.hcg_blood_test_add_p_progress_view);
            pProgressTv = view.findViewById(R.id.hcg_blood_test_add_p_progress_tv);
            pProgressArrow = view.findViewById(R.id.hcg_blood_test_add_p_progress_arrow);
            pProgressUnit1 = view.findViewById(R.id.hcg_blood_test_add_p_progress_unit1);
            pProgressUnit2 = view.findViewById(R.id.hcg_blood_test_add_p_progress_unit2);

        }

        /**
         * Runs the base binding, then fills the HCG gauge, then the P gauge, then renders the
         * advice. The same tips builder is carried through both gauges, so the P section edits the
         * text chosen for HCG.
         */
        @Override
        public void binData(final Context context, final HcgBloodTestListItemBean item) {
            super.binData(context, item);
            String tip = null;
            int color;
            // hcgPgTh is the HCG result above which the banded HCG advice is replaced by the
            // error-value text; hcgPrecent ends up as the clamped increase.
            double hcgPrecent, hcgPgTh = 10000;
            StringBuilder tips = new StringBuilder();

            double hcgValue = item.getHcgResult();
            double hcgProgress = item.getHcgIncrease();

            // Together with the next check this clamps the increase to 0..100 so the marker stays
            // on the track; 130 becomes 100 and -5 becomes 0.
            if (hcgProgress > 100) {// 防止超过100
                hcgProgress = 100;
            }

            if (hcgProgress < 0) {// 防止小于0
                hcgProgress = 0;
            }

            // 获取hcg_progress以及对应点的位置
            if (item.isShowHcgIncrease()) {
                // Three bands: below 29, 29 through 66 inclusive, and above 66. For example 29
                // falls in the middle band and 66.5 in the top band; each band sets the state
                // text, the tint color and the opening advice line.
                if (hcgProgress < 29) {
                    tip = context.getString(R.string.hcg_progress_tip0);
                    color = context.getResources().getColor(R.color.hcg_progress_color1);
                    tips.append(context.getString(R.string.hcg_progress_title_tips1));
                } else if (hcgProgress <= 66) {
                    tip = context.getString(R.string.hcg_progress_tip3);
                    color = context.getResources().getColor(R.color.hcg_progress_color3);
                    tips.append(context.getString(R.string.hcg_progress_title_tips2));
                } else {
                    tip = context.getString(R.string.hcg_progress_tip4);
                    color = context.getResources().getColor(R.color.hcg_progress_color4);
                    tips.append(context.getString(R.string.hcg_progress_title_tips3));
                }
                hcgStateTv.setText(tip);
                // Tinting needs API 21 or higher; on older devices the label shows without the
                // band color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    hcgStateTv.setBackgroundTintList(ColorStateList.valueOf(color));
                }
                // When the raw HCG result exceeds 10000, the banded advice is thrown away for the
                // error-value text and the state label is hidden, but the gauge below is still
                // shown.
                if (hcgValue > hcgPgTh) {
                    tips = new StringBuilder(context.getString(R.string.hcg_progress_title_tips_error_value));
                    hcgStateTv.setVisibility(View.GONE);
                } else {
                    hcgStateTv.setVisibility(View.VISIBLE);
                }

                hcgProgressView.setVisibility(View.VISIBLE);

                hcgProgressTv.setText(item.getHcgIncreaseStr());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    hcgProgressTv.setBackgroundTintList(ColorStateList.valueOf(color));
                    hcgProgressArrow.setImageTintList(ColorStateList.valueOf(color));
                }
                hcgPrecent = hcgProgress;
                final double finalHcgPrecent = hcgPrecent;
                // Posting defers the work until after layout so getWidth returns measured sizes.
                // The marker offset is the clamped percent of the screen width less 32dp; with a
                // 1080px screen, a 96px result from dip2px and 50 percent, loc is (1080-96)*50/100
                // = 492.
                hcgProgressView.post(new Runnable() {
                    @Override
                    public void run() {
                        int loc = (int) ((UserInfoManager.getInstance().getScreenWidth() - DensityUtils.dip2px(context, 32)) * finalHcgPrecent / 100);
                        // Keeps the label's right edge within the screen width; with a 1080px
                        // screen, a 200px label and loc 950, the left margin becomes 880 instead
                        // of 950. The arrow below is clamped the same way on its own width.
                        if (hcgProgressTv.getWidth() + loc > UserInfoManager.getInstance().getScreenWidth()) {
                            ((LinearLayout.LayoutParams) hcgProgressTv.getLayoutParams()).leftMargin = UserInfoManager.getInstance().getScreenWidth() - hcgProgressTv.getWidth();
                        } else {
                            ((LinearLayout.LayoutParams) hcgProgressTv.getLayoutParams()).leftMargin = loc;
                        }
                        if (hcgProgressArrow.getWidth() + loc > UserInfoManager.getInstance().getScreenWidth()) {
                            ((LinearLayout.LayoutParams) hcgProgressArrow.getLayoutParams()).leftMargin = UserInfoManager.getInstance().getScreenWidth() - hcgProgressArrow.getWidth();
                        } else {
                            ((LinearLayout.LayoutParams) hcgProgressArrow.getLayoutParams()).leftMargin = loc;
                        }
                        hcgProgressTv.setText(item.getHcgIncreaseStr());
                    }
                });
            } else {
                // With no increase to show, the first matching case wins: an analysis record over
                // the threshold gets the error text, then the first test of a cycle gets its own
                // text, and any other record gets the tips5 text. Both the state label and the
                // gauge are hidden.
                if (item.isShowAnalysis() && hcgValue > hcgPgTh) {
                    tips = new StringBuilder(context.getString(R.string.hcg_progress_title_tips_error_value));
                } else if (item.isCycleFirstData()) {// 周期第一次血检
                    tips = new StringBuilder(context.getString(R.string.hcg_progress_title_tips4));
                } else {
                    if (hcgValue > hcgPgTh) {
                        tips = new StringBuilder(context.getString(R.string.hcg_progress_title_tips5));
                    } else {
                        tips = new StringBuilder(context.getString(R.string.hcg_progress_title_tips5));
                    }
                }
                hcgStateTv.setVisibility(View.GONE);
                hcgProgressView.setVisibility(View.GONE);
            }


            // 获取p_progress以及对应点的位置
            // 有P
            if (item.getpResult() > -1) {
                // Any P result above -1 enters this branch. pProgress is capped only at the top
                // and has no lower bound here.
                String unit = item.getpUnit();
                double pProgress = item.getpResult();
                int level = 1;
                // The unit must equal "nmol/L" exactly; any other unit, including null, uses the
                // second scale.
                if (TextUtils.equals(unit, "nmol/L")) {
                    if (pProgress > 700) {// 防止超过700
                        pProgress = 700;
                    }
                    // Level thresholds on the nmol/L scale are 31.2, 46.8 and 78. For example 40
                    // gives level 2 and 100 gives level 4.
                    if (pProgress < 31.2) {
                        level = 1;
                    } else if (pProgress < 46.8) {
                        level = 2;
                    } else if (pProgress < 78) {
                        level = 3;
                    } else {
                        level = 4;
                    }
                } else {
                    if (pProgress > 70) {// 防止超过70
                        pProgress = 70;
                    }
                    // Level thresholds on the other scale are 10, 15 and 25. For example 20 gives
                    // level 3.
                    if (pProgress < 10) {
                        level = 1;
                    } else if (pProgress < 15) {
                        level = 2;
                    } else if (pProgress < 25) {
                        level = 3;
                    } else {
                        level = 4;
                    }
                }
                // Levels 1 and 2 remove the hcg_progress_title_tips0 text from the HCG advice if
                // it is there. Otherwise they start a new line before adding their own P advice,
                // so the P text replaces that phrase rather than following it.
                if (level == 1) {
                    tip = context.getString(R.string.hcg_progress_tip1);
                    color = context.getResources().getColor(R.color.hcg_progress_color1);
                    if (tips.toString().contains(context.getString(R.string.hcg_progress_title_tips0))) {
                        tips = new StringBuilder(tips.toString().replace(context.getString(R.string.hcg_progress_title_tips0), ""));
                    } else if (!TextUtils.isEmpty(tips)) {
                        tips.append("\n");
                    }
                    tips.append(context.getString(R.string.p_progress_title_tips1));
                } else if (level == 2) {
                    tip = context.getString(R.string.hcg_progress_tip2);
                    color = context.getResources().getColor(R.color.hcg_progress_color2);
                    if (tips.toString().contains(context.getString(R.string.hcg_progress_title_tips0))) {
                        tips = new StringBuilder(tips.toString().replace(context.getString(R.string.hcg_progress_title_tips0), ""));
                    } else if (!TextUtils.isEmpty(tips)) {
                        tips.append("\n");
                    }
                    tips.append(context.getString(R.string.p_progress_title_tips2));
                } else if (level == 3) {
                    // Level 3 never strips earlier text; it only adds a line break when advice
                    // already exists.
                    if (!TextUtils.isEmpty(tips)) {
                        tips.append("\n");
                    }
                    tip = context.getString(R.string.hcg_progress_tip3);
                    color = context.getResources().getColor(R.color.hcg_progress_color3);
                    tips.append(context.getString(R.string.p_progress_title_tips3));
                } else {
                    tip = context.getString(R.string.hcg_progress_tip4);
                    color = context.getResources().getColor(R.color.hcg_progress_color4);
                    // Level 4 strips hcg_progress_title_tips00 instead, and otherwise
                    // line-separates as the other levels do.
                    if (tips.toString().contains(context.getString(R.string.hcg_progress_title_tips00))) {
                        tips = new StringBuilder(tips.toString().replace(context.getString(R.string.hcg_progress_title_tips00), ""));
                    } else if (!TextUtils.isEmpty(tips)) {
                        tips.append("\n");
                    }
                    tips.append(context.getString(R.string.p_progress_title_tips4));
                }
                pStateTv.setText(tip);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    pStateTv.setBackgroundTintList(ColorStateList.valueOf(color));
                }

                pProgressView.setVisibility(View.VISIBLE);

                // The label prints the real result, not the capped pProgress, so a result of 900
                // nmol/L still reads 900 while its marker sits at the far end.
                pProgressTv.setText(HormoneDetailsActivity.formatContent(String.format("%.4f", item.getpResult())));

                // Each of the four levels takes a quarter of the track, scaled linearly within its
                // range. For example 40 nmol/L maps to (40-31.2)/(46.8-31.2)*25+25 ≈ 39.1 percent.
                final double finalP_precent;
                if (TextUtils.equals(unit, "nmol/L")) {
                    pProgressUnit1.setVisibility(View.GONE);
                    pProgressUnit2.setVisibility(View.VISIBLE);
                    if (pProgress < 31.2) {
                        // The float literal is widened to double, so this band covers 0 up to just
                        // under 25 percent.
                        finalP_precent = pProgress / 31.200000762939453f * 25;
                    } else if (pProgress < 46.8) {
                        finalP_precent = (pProgress - 31.2) / (46.8 - 31.2) * 25 + 25;
                    } else if (pProgress < 78) {
                        finalP_precent = (pProgress - 46.8) / (78 - 46.8) * 25 + 50;
                    } else {
                        // Because of the cap at 700, the top band reaches exactly 100 percent at
                        // 700 nmol/L.
                        finalP_precent = (pProgress - 78) / (700 - 78) * 25 + 75;
                    }
                } else {
                    pProgressUnit1.setVisibility(View.VISIBLE);
                    pProgressUnit2.setVisibility(View.GONE);

                    if (pProgress < 10) {
                        finalP_precent = pProgress / 10 * 25;
                    } else if (pProgress < 15) {
                        finalP_precent = (pProgress - 10) / (15 - 10) * 25 + 25;
                    } else if (pProgress < 25) {
                        finalP_precent = (pProgress - 15) / (25 - 15) * 25 + 50;
                    } else {
                        // For example 20 maps to (20-15)/(25-15)*25+50 = 62.5 percent, and the cap
                        // at 70 ends the track at 100.
                        finalP_precent = (pProgress - 25) / (70 - 25) * 25 + 75;
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    pProgressTv.setBackgroundTintList(ColorStateList.valueOf(color));
                    pProgressArrow.setImageTintList(ColorStateList.valueOf(color));
                }

                // Uses the same deferred offset and right-edge clamp as the HCG gauge, with the P
                // percent in place of the HCG increase.
                pProgressView.post(new Runnable() {
                    @Override
                    public void run() {
                        int loc = (int) ((UserInfoManager.getInstance().getScreenWidth() - DensityUtils.dip2px(context, 32)) * finalP_precent / 100);
                        if (pProgressTv.getWidth() + loc > UserInfoManager.getInstance().getScreenWidth()) {
                            ((LinearLayout.LayoutParams) pProgressTv.getLayoutParams()).leftMargin = UserInfoManager.getInstance().getScreenWidth() - pProgressTv.getWidth();
                        } else {
                            ((LinearLayout.LayoutParams) pProgressTv.getLayoutParams()).leftMargin = loc;
                        }
                        if (pProgressArrow.getWidth() + loc > UserInfoManager.getInstance().getScreenWidth()) {
                            ((LinearLayout.LayoutParams) pProgressArrow.getLayoutParams()).leftMargin = UserInfoManager.getInstance().getScreenWidth() - pProgressArrow.getWidth();
                        } else {
                            ((LinearLayout.LayoutParams) pProgressArrow.getLayoutParams()).leftMargin = loc;
                        }
                        pProgressTv.setText(HormoneDetailsActivity.formatContent(String.format("%.4f", item.getpResult())));
                    }
                });

            } else {
                // With no P result only the P gauge is hidden; the advice built from the HCG
                // section is still rendered below.
                pProgressView.setVisibility(View.GONE);
            }


            // The tips line shows only when some advice text has gathered, and the shared closing
            // text is appended after it.
            if (!TextUtils.isEmpty(tips)) {
                tipsTv.setVisibility(View.VISIBLE);
                String tipsEnd = context.getString(R.string.hcg_progress_title_tips_end);
                tips.append(tipsEnd);
                SpannableStringBuilder builder;
                // When the advice contains this literal Chinese phrase, a "!" is prefixed and
                // covered by a CenteredImageSpan on index 0 to 1, so the icon replaces that
                // character. The drawable gets bounds set to its minimum size because an image
                // span draws within those bounds.
                if (tips.toString().contains("请尽快咨询医生。")) {
                    builder = new SpannableStringBuilder("!" + tips);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.hcg_inspect_default_icon_help1);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    builder.setSpan(new CenteredImageSpan(drawable), 0, 1, 1);
                } else {
                    builder = new SpannableStringBuilder(tips.toString());
                }

                // 结尾提示的位置以 builder 为准（可能带有前缀图标）
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), builder.toString().indexOf(tipsEnd), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Both spans run from the first occurrence of the closing text in builder to its
                // end, so the closing note renders grey at 13dp. Searching builder rather than
                // tips keeps the offset right when the icon prefix was added.
                builder.setSpan(new AbsoluteSizeSpan(13, true), builder.toString().indexOf(tipsEnd), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tipsTv.setText(builder);
            } else {
                tipsTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * clickItem receives the record bound to the row whose edit view was tapped.
     */
    public interface ItemEventListener {

        void clickItem(HcgBloodTestListItemBean bean);

        void longClickItem(View view, HcgBloodTestListItemBean data);
    }
}
