/*
 * RecyclerView adapter that lists ovulation test strip records, where type 0 rows are cycle
 * headings and types 1 and 2 are strip rows showing a locally stored photo. getItemViewType
 * returns each bean's type, onCreateViewHolder picks a layout from it, and onBindViewHolder fills
 * whichever views that layout contains. ViewHolder looks up every id in both layouts, so views
 * absent from the inflated layout stay null. Taps and long presses on a strip row go to the
 * PaperClickListener set through setEvent. The activity is used both for inflating and for
 * resolving colors.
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

public class OvulationTestPaperLocalPicAdapter extends RecyclerView.Adapter<OvulationTestPaperLocalPicAdapter.ViewHolder> {

    private      PaperClickListener      listener;
    private      ServiceQrDialog         dialog;
    /**
     * The caller's list is stored as given, not copied, so the caller's changes show only after it
     * notifies the adapter; getItemCount needs it non-null.
     */
    private      ArrayList<OvulationTestPaperBean>         items;
    private      Activity                activity;
    private      final int               limit = 1000;

    // provide a suitable constructor (depends on the kind of dataset)
    public OvulationTestPaperLocalPicAdapter(ArrayList<OvulationTestPaperBean> dataArray, Activity activity) {
        this.items = dataArray;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is the view type: 0 for a cycle heading, 1 or 2 for a strip row, and
        // onCreateViewHolder maps any other value to the heading layout.
        if(items != null) {
            OvulationTestPaperBean ovbCurr = items.get(position);
            return ovbCurr.getType();
        }
        return super.getItemViewType(position);
    }

    /**
     * The click handlers read this field when a tap happens, so a listener set after binding still
     * receives events, and a null listener makes taps do nothing.
     */
    public void setEvent(PaperClickListener listener)
    {
        this.listener=listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Types 1 and 2 share the strip layout; 0 and any unknown type get the cycle heading
        // layout. Inflating with attachToRoot false leaves attaching to the RecyclerView.
        switch (viewType)
        {
            case 1:
            case 2:
                view=LayoutInflater.from(activity).inflate(R.layout.layout_ovulation_test_paper_pic_item,parent,false);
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

        // Heading rows only set their title; every remaining step fills a strip row.
        if(item.getType() == 0) {
            if(holder.cycleTitle != null)
                holder.cycleTitle.setText(item.getCycleTitle());
        } else {
            if(holder.paperDate1 != null && holder.paperDate2 != null) {
                // Only the first strip of a day shows its date; later strips of the same day clear
                // both date texts and hide paperTime2, so a recycled holder shows no stale date.
                // Element 1 of the date array goes to paperDate1 and element 0 to paperDate2.
                if(item.isFirstInDay()) {
                    String[] dates = item.getDateArray();
                    holder.paperDate1.setText(dates[1]);
                    holder.paperDate2.setText(dates[0]);
                    if(holder.paperTime2 != null){
                        // With a period, the day number is put into the day_way_2 format string;
                        // for example, day 14 is passed as the string "14". Without a period the
                        // has_no_period text is shown. Both branches make the view visible again
                        // after the hidden state set for later same-day rows.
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
            }

            // Made visible first to undo an earlier INVISIBLE on a recycled holder. A sex record
            // shows its own icon and time, a suggestion shows a fixed icon and text, and otherwise
            // both are cleared. In that last case the view turns INVISIBLE, so it still keeps its
            // space. The icon and text views are used without null checks whenever this view
            // exists.
            if(holder.paperSexView!=null){
                holder.paperSexView.setVisibility(View.VISIBLE);
                if(item.isShowSexRecord()){
                    holder.paperSexIv.setImageResource(item.getSexTypeIcon());
                    holder.paperSexTv.setText(item.getSexTime());
                }else if (item.isShowSexSug()){
                    holder.paperSexIv.setImageResource(R.drawable.sex_record_sug);
                    holder.paperSexTv.setText("\u5efa\u8bae\n\u540c\u623f");
                }else{
                    holder.paperSexIv.setImageResource(0);
                    holder.paperSexTv.setText("");
                    holder.paperSexView.setVisibility(View.INVISIBLE);
                }

            }

            if(holder.paperTime1 != null)
                holder.paperTime1.setText(item.getItemTime());
            // Both specs ask for size 0 with no constraint, so the strip view measures to its own
            // preferred size before the C and T locations are passed to it.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            if(holder.paperItemView != null) {
                holder.paperItemView.measure(widthMeasureSpec, heightMeasureSpec);
                holder.paperItemView.setLocationC(item.getLocationC());
                holder.paperItemView.setLocationT(item.getLocationT());
                // Cleared before the file lookup so a recycled holder never keeps the previous
                // row's photo.
                holder.paperItemView.setImageBitmap(null);
                // The file that is checked and decoded comes from getPic, while the log line shows
                // getPicUrl. The decode returns its bitmap directly, so it runs on the binding
                // thread.
                File file         = new File(item.getPic());
                String actualPath = item.getPicUrl();
                if (!file.exists()) {
                    Logger.info(String.format("本地不存在该试纸图片:%s", actualPath));
                } else {
                    Logger.info(String.format("本地存在该试纸图片:%s", actualPath));
                    // A missing file, a null decode or a thrown exception all leave the image
                    // cleared.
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
                // Shown only when the hint content is non-empty; null or empty content hides the
                // view with GONE. The text passes through a StringBuilder into a SpannableString
                // with no spans added.
                if(!TextUtils.isEmpty(item.getPaperHintContent())){
                    holder.paperHint.setVisibility(View.VISIBLE);
                    sb.append(item.getPaperHintContent());
                    span=new SpannableString(sb.toString());

                    holder.paperHint.setText(span);

                    holder.paperHint.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // The hint consumes the click without further action
                        }
                    });

                }else{
                    holder.paperHint.setVisibility(View.GONE);
                }

            }
            if(holder.picResult != null) {
                // Defaults kept when no branch below replaces them: the negative background and
                // dark text.
                int bgColor       = activity.getResources().getColor(R.color.ratio_negative_color);
                int textColor     = activity.getResources().getColor(R.color.color_333333);
                int ratioPeakColor = activity.getResources().getColor(R.color.ratio_peak_color);
                int peakTextColor = activity.getResources().getColor(R.color.white);

                // Shape 1 papers map the discrete calcResult levels 0, 5, 10, 15, 20, 25, 45, 65
                // and 80 to seekBar1 through seekBar9, with white text from 20 up. For example, 45
                // gives seekBar7 and white text, while a level not in the list, such as 30, keeps
                // the defaults. A peak overrides the level with the peak colors.
                if (item.getPaperShape() == 1) {
                    if(item.getPeak() == 1) {
                        bgColor   = ratioPeakColor;
                        textColor = peakTextColor;
                    } else {
                        if (item.getCalcResult() == 0) {
                            bgColor = activity.getResources().getColor(R.color.seekBar1);
                        } else if (item.getCalcResult() == 5) {
                            bgColor = activity.getResources().getColor(R.color.seekBar2);
                        } else if (item.getCalcResult() == 10) {
                            bgColor = activity.getResources().getColor(R.color.seekBar3);
                        } else if (item.getCalcResult() == 15) {
                            bgColor = activity.getResources().getColor(R.color.seekBar4);
                        } else if (item.getCalcResult() == 20) {
                            bgColor   = activity.getResources().getColor(R.color.seekBar5);
                            textColor = peakTextColor;
                        } else if (item.getCalcResult() == 25) {
                            bgColor   = activity.getResources().getColor(R.color.seekBar6);
                            textColor = peakTextColor;
                        } else if (item.getCalcResult() == 45) {
                            bgColor   = activity.getResources().getColor(R.color.seekBar7);
                            textColor = peakTextColor;
                        } else if (item.getCalcResult() == 65) {
                            bgColor   = activity.getResources().getColor(R.color.seekBar8);
                            textColor = peakTextColor;
                        } else if (item.getCalcResult() == 80) {
                            bgColor   = activity.getResources().getColor(R.color.seekBar9);
                            textColor = peakTextColor;
                        }
                    }
                } else {
                    // Other shapes use ratio bands: below 0.5 negative, 0.5 up to 0.8 weak
                    // positive with color_894058 text, 0.8 up to 1.0 positive, and 1.0 or more
                    // strong positive. The last two bands use white text, and 0.8 itself falls in
                    // the positive band. Only getPeak counts as a peak here.
                    if(item.getPeak() == 1) {
                        bgColor   = activity.getResources().getColor(R.color.ratio_peak_color);
                        textColor = activity.getResources().getColor(R.color.white);
                    }else {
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
                }

                holder.picResult.setBackgroundColor(bgColor);
                holder.picResult.setTextColor(textColor);
                // Both branches set every date and time color, so a recycled holder does not keep
                // the peak look. These views are used without null checks whenever picResult
                // exists.
                if (item.getPeak() == 1) {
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

                // Cleared first, so an empty description, or one that splits into fewer than two
                // parts, leaves the result blank.
                holder.picResult.setText("");
                if(!TextUtils.isEmpty(champions)){
                    if(champions.contains(" ")){
                        // Only the first two space-separated parts are used. The second goes on a
                        // new line unless the paper is shape 1 with neither peak nor manual peak;
                        // for example, "A B" on a plain shape 1 row shows just "A". A description
                        // such as "A " splits into one part and shows nothing.
                        String[] champion = champions.split(" ");
                        if(champion.length>=2){
                            StringBuilder builder = new StringBuilder();
                            builder.append(champion[0]);
                            if (item.getPaperShape() != 1 || item.getPeak()==1|| item.getManualPeak()==1){
                                builder.append("\n");
                                builder.append(champion[1]);
                            }


                            holder.picResult.setText(builder);
                        }
                    }else{
                        holder.picResult.setText(champions);
                    }
                }
            }



            if(holder.container != null) {
                // Listeners are set again on every bind and capture this position's bean, so a
                // recycled holder reports the row it now shows.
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
                            // Passes the paperTime2 view along with the bean. Returning true
                            // consumes the long press, so no click follows it.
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
        public View paperSexView;
        private ImageView paperSexIv;
        public TextView paperSexTv;
        
        /**
         * Every id is looked up whichever layout was inflated; ids absent from it yield null,
         * which is why binding checks views for null.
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
            paperSexView=v.findViewById(R.id.paper_sex_view);
            paperSexIv=v.findViewById(R.id.paper_sex_iv);
            paperSexTv=v.findViewById(R.id.paper_sex_tv);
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
