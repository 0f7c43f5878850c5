/*
 * RecyclerView adapter that lists test strip records, where type 0 rows are cycle headings and
 * types 1 and 2 use the other strip layout with a locally stored photo. The bean's type serves as
 * the view type, which selects the layout in onCreateViewHolder and the fill path in
 * onBindViewHolder. The result cell is colored by the calculated ratio, and either a peak or a
 * manual peak switches the row to peak colors. Taps and long presses on a row go to the
 * PaperClickListener set through setEvent.
 */
package com.jalnolor.shecare.teststrip.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.baseview.PaperImageView;
import com.jalnolor.shecare.common.dialog.ServiceQrDialog;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.log.Logger;

import java.io.File;
import java.util.ArrayList;

public class OvulationTestPaperOtherLocalPicAdapter extends RecyclerView.Adapter<OvulationTestPaperOtherLocalPicAdapter.ViewHolder> {

    private      PaperClickListener      listener;
    private      ServiceQrDialog         dialog;
    /**
     * Stored as given, not copied; the caller must notify the adapter after changing it, and
     * getItemCount needs it non-null.
     */
    private      ArrayList<OvulationTestPaperBean>         items;
    private      Activity                activity;
    private      final int               limit = 1000;

    // provide a suitable constructor (depends on the kind of dataset)
    public OvulationTestPaperOtherLocalPicAdapter(ArrayList<OvulationTestPaperBean> dataArray, Activity activity) {
        this.items = dataArray;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the bean's type: 0 for a heading, 1 or 2 for a strip row, and any other
        // value gets the heading layout.
        if(items != null) {
            OvulationTestPaperBean ovbCurr = items.get(position);
            return ovbCurr.getType();
        }
        return super.getItemViewType(position);
    }

    /**
     * Click handlers read this field at tap time, so a listener set after binding still applies,
     * and null makes taps do nothing.
     */
    public void setEvent(PaperClickListener listener)
    {
        this.listener=listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Types 1 and 2 share one strip layout; 0 and unknown types get the heading layout,
        // inflated without attaching to the parent.
        switch (viewType)
        {
            case 1:
            case 2:
                view=LayoutInflater.from(activity).inflate(R.layout.layout_other_ovulation_test_paper_pic_item,parent,false);
                break;

            case 0:
            default:
                view=LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_cycle_title,parent,false);
                break;
        }

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,final int position) {
        final OvulationTestPaperBean item = items.get(position);
        OvulationTestPaperBean lastItem = position>0? items.get(position - 1): null;

        // Heading rows only set their title; the remaining steps fill a strip row.
        if(item.getType() == 0) {
            if(holder.cycleTitle != null)
                holder.cycleTitle.setText(item.getCycleTitle());
        } else {
            // Only a day's first strip shows its date. Later same-day strips clear both date texts
            // and hide paperTime2, so recycled holders show no stale date. The date views are used
            // without null checks here.
            if(item.isFirstInDay()) {
                String[] dates = item.getDateArray();
                holder.paperDate1.setText(dates[1]);
                holder.paperDate2.setText(dates[0]);
                if(holder.paperTime2 != null){
                    // With a period, the day number is passed as a string into the day_way_2
                    // format, for example "14" for day 14. Otherwise the has_no_period text is
                    // shown, and both branches make the view visible again.
                    if(item.getPeriod()){
                        holder.paperTime2.setVisibility(View.VISIBLE);
                        String dayWay = App.getAppString(R.string.day_way_2);
                        String day = String.valueOf(item.getDayInCycle());
                        holder.paperTime2.setText(String.format(dayWay, day));
                    }else{
                        holder.paperTime2.setText(App.getAppString(R.string.has_no_period));
                        holder.paperTime2.setVisibility(View.VISIBLE);
                    }

                }

            } else {
                holder.paperDate1.setText("");
                holder.paperDate2.setText("");
                if(holder.paperTime2 != null){
                    holder.paperTime2.setVisibility(View.GONE);
                }
            }

            if(holder.paperTime1 != null)
                holder.paperTime1.setText(item.getItemTime());
            // Unconstrained size-0 specs let the strip view measure to its preferred size before
            // the C and T locations are set.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            if(holder.paperItemView != null) {
                holder.paperItemView.measure(widthMeasureSpec, heightMeasureSpec);
                holder.paperItemView.setLocationC(item.getLocationC());
                holder.paperItemView.setLocationT(item.getLocationT());
                // Existence is checked on getPic while the log prints getPicUrl. A missing file
                // clears the picture, and a failed decode sets no bitmap.
                File file         = new File(item.getPic());
                String actualPath = item.getPicUrl();
                if (!file.exists()) {
                    Logger.info(String.format("本地不存在该试纸图片:%s", actualPath));
                    holder.paperItemView.setImageBitmap(null);
                } else {
                    Logger.info(String.format("本地存在该试纸图片:%s", actualPath));
                    try {
                        Bitmap bmp = BitmapUtils.getBitmapByFile(file);
                        if(bmp != null) {
                            holder.paperItemView.setImageBitmap(bmp);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }



            if(holder.paperHint != null){
                SpannableString span;
                StringBuilder sb = new StringBuilder();
                // The hint is visible only for non-empty content, placed in a SpannableString
                // without spans; null or empty content sets it to GONE.
                if(!TextUtils.isEmpty(item.getPaperHintContent())){
                    holder.paperHint.setVisibility(View.VISIBLE);
                    sb.append(item.getPaperHintContent());
                    span=new SpannableString(sb.toString());

                    holder.paperHint.setText(span);

                }else{
                    holder.paperHint.setVisibility(View.GONE);
                }

            }
            if(holder.picResult != null) {
                int bgColor       = activity.getResources().getColor(R.color.other_color);
                int textColor     = activity.getResources().getColor(R.color.color_333333);
                // A peak or a manual peak both give the peak background with white text.
                if(item.getPeak() == 1 || item.getManualPeak() == 1) {
                    bgColor   = activity.getResources().getColor(R.color.ratio_peak_color);
                    textColor = activity.getResources().getColor(R.color.white);
                }else {
                    // Ratio bands: below 0.5 negative, 0.5 up to 0.8 weak positive with
                    // color_894058 text, 0.8 up to 1.0 positive, and 1.0 or more strong positive.
                    // For example, 0.95 gives the positive background with white text.
                    if (item.getCalcRatioResult() < 0.5) {
                        bgColor = activity.getResources().getColor(R.color.ratio_negative_color);
                    } else if (item.getCalcRatioResult() < 0.8) {
                        bgColor   = activity.getResources().getColor(R.color.ratio_weak_positive_color);
                        textColor = activity.getResources().getColor(R.color.color_894058);
                    } else if (item.getCalcRatioResult() < 1.0) {
                        bgColor   = activity.getResources().getColor(R.color.ratio_positive_color);
                        textColor = activity.getResources().getColor(R.color.white);
                    } else {
                        bgColor   = activity.getResources().getColor(R.color.ratio_strong_positive_color);
                        textColor = activity.getResources().getColor(R.color.white);
                    }
                }

                holder.picResult.setBackgroundColor(bgColor);
                holder.picResult.setTextColor(textColor);


                // Both branches set every date and time color and the date background, so a
                // recycled holder drops the peak look. These views are used without null checks
                // whenever picResult exists.
                if (item.getPeak() == 1 || item.getManualPeak() == 1) {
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


                String champions = item.getCalcResultDesc();

                // Cleared first, so an empty description or one splitting into fewer than two
                // parts leaves the cell blank.
                holder.picResult.setText("");
                if(!TextUtils.isEmpty(champions)){
                    if(champions.contains(" ")){
                        // The first two space-separated parts are always joined by a newline and
                        // any further parts are dropped; for example, "A B C" shows "A" above "B",
                        // while "A " splits into one part and shows nothing.
                        String[] champion = champions.split(" ");
                        if(champion.length >= 2){
                            StringBuilder builder = new StringBuilder();
                            builder.append(champion[0]).append("\n").append(champion[1]);
                            holder.picResult.setText(builder);
                        }
                    }else{
                        holder.picResult.setText(champions);
                    }
                }
            }



            if(holder.container != null) {
                // Rebound on every bind, capturing this position's bean so a recycled holder
                // reports the row it now shows.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null)
                        {
                            listener.click(item);
                        }
                    }
                });
            }
            if(holder.container != null){
                holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(listener!=null){
                            // Passes the paperTime2 view with the bean. Returning true consumes
                            // the long press so no click follows.
                            listener.onLongClick(holder.paperTime2,item);
                        }
                        return true;
                    }
                });
            }
        }
    }

    // Provide a reference to the views for each data
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public  LinearLayout container;
        private TextView     paperHintDesc;
        public  PaperImageView      paperItemView;
        private View paperDateView;
        public TextView cycleTitle;
        public  TextView     paperDate1;
        public  TextView     paperTime1;
        public  TextView     paperDate2;
        public  TextView     paperTime2;
        public  TextView     paperHint;
        public  TextView     picResult;
        public ImageView ovulationPic;

        /**
         * Each id is looked up whichever layout was inflated; ids missing from it give null, which
         * binding guards against for most views.
         */
        public ViewHolder(View v) {
            super(v);
            cycleTitle  = (TextView)v.findViewById(R.id.cycleTitle);
            paperDate1  = (TextView)v.findViewById(R.id.paperDate1);
            paperDate2  = (TextView)v.findViewById(R.id.paperDate2);
            paperTime1  = (TextView)v.findViewById(R.id.paperTime1);
            paperTime2  = (TextView)v.findViewById(R.id.paperTime2);
            paperHint   = (TextView)v.findViewById(R.id.paperHint);
            picResult   = (TextView)v.findViewById(R.id.picResult);
            ovulationPic= (ImageView)v.findViewById(R.id.ovulationPic);
            container   = (LinearLayout)v.findViewById(R.id.container);
            paperHintDesc=v.findViewById(R.id.paperHintDesc);
            paperItemView=(PaperImageView) v.findViewById(R.id.paper_item_view);
            paperDateView=v.findViewById(R.id.paperDateView);
        }
    }

    /**
     * This adapter invokes only click and onLongClick on its listener.
     */
    public interface PaperClickListener
    {
        void click(OvulationTestPaperBean bean);
        void showDialog();

        void hint(View view, OvulationTestPaperBean item);

        void dissmissDialog();

        void onLongClick(View paperdate2, OvulationTestPaperBean item);
    }

}
