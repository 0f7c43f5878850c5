/*
 * Binds a list of BUltraDataInfo records to RecyclerView rows, each showing a short date, left and
 * right follicle sizes, a thickness value and an optional hint text. onCreateViewHolder inflates
 * the row layout and ViewHolder looks up its child views once; onBindViewHolder then sets text,
 * colors and listeners every time a row is reused. Taps and long presses go to an
 * ItemEventListener set through setEvent. A phrase inside the hint text can become a link that
 * opens a web page or passes its data to JpushActionHandler.
 */
package com.jalnolor.shecare.activity.bultra.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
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
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.utils.JpushActionHandler;

import java.util.ArrayList;

public class BUltraListAdapter extends RecyclerView.Adapter<BUltraListAdapter.ViewHolder> {

    /**
     * Used as the inflation context, for color lookups and as the context handed to
     * JpushActionHandler.
     */
    private Activity activity;
    /**
     * Kept by reference, not copied, so getItemCount and binding always read the caller's current
     * list.
     */
    private ArrayList<BUltraDataInfo> dataList;
    /**
     * Optional; when it is null, taps and long presses on a row do nothing.
     */
    private ItemEventListener listener;

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public BUltraListAdapter(Activity activity, ArrayList<BUltraDataInfo> list) {
        this.activity = activity;
        dataList = list;
    }

    /**
     * May be called before or after binding, because the row listeners read this field only when a
     * click happens.
     */
    public void setEvent(ItemEventListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_bultra_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BUltraDataInfo info = dataList.get(position);
        // Takes characters 5 to 9 of the date text, so the date must be at least 10 characters
        // long; text shaped like yyyy-MM-dd becomes MM-dd.
        holder.dateTv.setText(info.getDateTime().substring(5, 10));
        // Zero defaults stand in when a side has no follicle text, so the color logic still has
        // three values to compare.
        String[] leftStrArr = {"0", "0", "0"};
        String[] rightStrArr = {"0", "0", "0"};
        if (!TextUtils.isEmpty(info.getLeftOvarianFollicle())) {
            // Splits on a literal asterisk, so "12*10*8" gives ["12","10","8"]; the pieces must be
            // integer text for the parsing below.
            leftStrArr = info.getLeftOvarianFollicle().split("\\*");
        }
        if (!TextUtils.isEmpty(info.getRightOvarianFollicle())) {
            rightStrArr = info.getRightOvarianFollicle().split("\\*");
        }
        // Resets both size colors first, because a recycled holder may still carry the highlight
        // from an earlier row.
        holder.leftOvaSizeTv.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
        holder.rightOvaSizeTv.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
        holder.leftOvaSizeTv.setText(BUltraDataInfo.formatOvaSize(leftStrArr));
        holder.rightOvaSizeTv.setText(BUltraDataInfo.formatOvaSize(rightStrArr));
        // Highlights the side whose largest dimension is bigger, and both sides on a nonzero tie;
        // for example, left 12*10*8 (max 12) against right 9*9*9 (max 9) colors only the left
        // side.
        if (leftStrArr.length == 3 && rightStrArr.length == 3) {
            int leftMaxValue = Math.max(Math.max(Integer.valueOf(leftStrArr[0]), Integer.valueOf(leftStrArr[1])), Integer.valueOf(leftStrArr[2]));
            int rightMaxValue = Math.max(Math.max(Integer.valueOf(rightStrArr[0]), Integer.valueOf(rightStrArr[1])), Integer.valueOf(rightStrArr[2]));
            if (leftMaxValue > rightMaxValue) {
                if (leftMaxValue > 0) {
                    holder.leftOvaSizeTv.setTextColor(ContextCompat.getColor(activity, R.color.color_FF7486));
                }
            } else if (leftMaxValue < rightMaxValue) {
                if (rightMaxValue > 0) {
                    holder.rightOvaSizeTv.setTextColor(ContextCompat.getColor(activity, R.color.color_FF7486));
                }
            } else {
                if (leftMaxValue > 0) {
                    holder.leftOvaSizeTv.setTextColor(ContextCompat.getColor(activity, R.color.color_FF7486));
                    holder.rightOvaSizeTv.setTextColor(ContextCompat.getColor(activity, R.color.color_FF7486));
                }
            }
        } else if (leftStrArr.length == 3) {
            if (Integer.valueOf(leftStrArr[0]) > 0 || Integer.valueOf(leftStrArr[1]) > 0 || Integer.valueOf(leftStrArr[2]) > 0) {
                holder.leftOvaSizeTv.setTextColor(ContextCompat.getColor(activity, R.color.color_FF7486));
            }
        } else if (rightStrArr.length == 3) {
            if (Integer.valueOf(rightStrArr[0]) > 0 || Integer.valueOf(rightStrArr[1]) > 0 || Integer.valueOf(rightStrArr[2]) > 0) {
                holder.rightOvaSizeTv.setTextColor(ContextCompat.getColor(activity, R.color.color_FF7486));
            }
        }

        holder.thicknessTv.setText(info.getThickness());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the record captured for this bind, not a position, so the callback
                    // gets the item that was shown.
                    listener.clickItem(info);
                }
            }
        });

        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // The arrow image is handed over as the anchor view; returning true consumes
                    // the long press so it does not also count as a tap.
                    listener.longClickItem(holder.arrowTv, info);
                }
                return true;
            }
        });

        // A flag of 1 overrides the colors set above with white text on a pink background; because
        // this runs last, it wins over the size highlight.
        if (info.getOvFlag() == 1) {
            holder.dateTv.setTextColor(ContextCompat.getColor(activity, R.color.white));
            holder.leftOvaSizeTv.setTextColor(ContextCompat.getColor(activity, R.color.white));
            holder.rightOvaSizeTv.setTextColor(ContextCompat.getColor(activity, R.color.white));
            holder.thicknessTv.setTextColor(ContextCompat.getColor(activity, R.color.white));
            // setImageTintList is only called on API 23 or higher, so older devices keep the
            // arrow's default tint.
            if (Build.VERSION.SDK_INT >= 23) {
                holder.arrowTv.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.white)));
            }
            holder.layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_FF7486));
        } else {
            // The size colors are not touched here, so the highlight chosen earlier stays visible
            // on unflagged rows.
            holder.dateTv.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
            holder.thicknessTv.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
            if (Build.VERSION.SDK_INT >= 23) {
                holder.arrowTv.setImageTintList(null);
            }
            holder.layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        }

        // Hides the hint area when there is no hint text, so a recycled row never shows the
        // previous item's hint.
        if (!TextUtils.isEmpty(info.getPaperHintContent())) {
            holder.paperHintView.setVisibility(View.VISIBLE);

            String content = info.getPaperHintContent();
            SpannableString string = new SpannableString(content);
            if (info.getUrlData() != null) {
                final PaperCyclesAnalysisResp.UrlData mData = info.getUrlData();
                string = new SpannableString(content);
                if (!TextUtils.isEmpty(mData.getHighlightTest())) {
                    String tmpStr = info.getUrlData().getHighlightTest();
                    // Only the first occurrence of the highlight phrase is linked; if the phrase
                    // is not in the content, the text is shown plain.
                    int linkTextIndex = content.indexOf(tmpStr);
                    if (linkTextIndex >= 0) {
                        //下划线
                        string.setSpan(new UnderlineSpan(), linkTextIndex, linkTextIndex + tmpStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                // With no target view named, the link's URL is opened through the
                                // web route; otherwise the whole UrlData is serialized to JSON and
                                // dispatched by JpushActionHandler.
                                if (TextUtils.isEmpty(mData.getSwitchToView())) {
                                    RouteNavigator.go("/app/jpush/web", "url", mData.getUrl());
                                } else {
                                    JpushActionHandler.handleJpushContextBean(activity, JSON.toJSONString(mData));
                                }
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                // Draws the link bold and underlined in the color given by the
                                // data, which Color.parseColor must be able to read.
                                ds.setFakeBoldText(true);
                                ds.setUnderlineText(true);
                                ds.setColor(Color.parseColor(mData.getColor()));
                            }
                        };
                        string.setSpan(clickableSpan, linkTextIndex, linkTextIndex + tmpStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // A transparent highlight stops the press from painting a colored block
                        // behind the link.
                        holder.paperHintTv.setHighlightColor(Color.TRANSPARENT);
                        // LinkMovementMethod is what routes touches on the text to the
                        // ClickableSpan; without it the link would not respond.
                        holder.paperHintTv.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
            holder.paperHintTv.setText(string);
        } else {
            holder.paperHintView.setVisibility(View.GONE);
        }


    }

    /**
     * Looks up every child view once when the holder is created, so binding does no findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView dateTv;
        public TextView leftOvaSizeTv;
        public TextView rightOvaSizeTv;
        public TextView thicknessTv;
        public ImageView arrowTv;
        public TextView paperHintTv;
        public View paperHintView;
        public ImageView paperHintArrow;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            dateTv = (TextView) itemView.findViewById(R.id.date_tv);
            leftOvaSizeTv = (TextView) itemView.findViewById(R.id.left_ova_size_tv);
            rightOvaSizeTv = (TextView) itemView.findViewById(R.id.right_ova_size_tv);
            thicknessTv = (TextView) itemView.findViewById(R.id.thickness_tv);
            arrowTv = (ImageView) itemView.findViewById(R.id.arrow_tv);
            paperHintTv = (TextView) itemView.findViewById(R.id.paperHint);
            paperHintView = itemView.findViewById(R.id.paperHintView);
            paperHintArrow = (ImageView) itemView.findViewById(R.id.paperHintArrow);
        }
    }

    /**
     * Implemented by the screen that hosts the list to react to taps and long presses on rows.
     */
    public interface ItemEventListener {
        public void clickItem(BUltraDataInfo info);

        public void longClickItem(View view, BUltraDataInfo info);
    }
}
