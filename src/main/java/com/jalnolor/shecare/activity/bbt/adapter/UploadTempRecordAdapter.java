/*
 * Feeds a RecyclerView with a flat list of TempRecordItem rows of four kinds: title, date,
 * temperature content and bottom tips. Each kind is inflated from its own layout and bound by type
 * in onBindViewHolder. Title rows show a reminder-message block with an expand toggle and,
 * depending on session state, a lock overlay whose background is a blurred snapshot cached once
 * per adapter. Date rows carry an exception switch that rewrites bit 30 of that day's stored
 * symptom info and calls CycleAlgorithm.syncCycle. Content rows format the temperature through
 * checkChildTemperature, and suffix strings loaded in the constructor become clickable links in
 * notes and tips.
 */
package com.jalnolor.shecare.activity.bbt.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.message.adapter.TodayMessageAdapter;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.stickycalendar.adapter.SymptomAdapter;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.jalnolor.shecare.utils.TodayMessageClickHelper;
import com.orhanobut.dialogplus.DialogPlus;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;
import model.SymptomItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The list passed in is kept by reference, not copied, and the Activity is used for inflation,
 * strings, dialogs, Glide loads and database access.
 */
public class UploadTempRecordAdapter extends RecyclerView.Adapter<UploadTempRecordAdapter.ViewHolder>{

    private Activity activity;
    private ArrayList<TempRecordItem> items;
    /**
     * Holds the most recent symptom dialog so the SymptomAdapter callbacks built in
     * showPhysicalException can dismiss it; each call to that method replaces it.
     */
    private DialogPlus dialog;
    /**
     * Set through setEvent; refresh is called after a symptom save, and clickChild is called when
     * a content row's edit icon is tapped.
     */
    private ItemEventListener listener;
    /**
     * Blurred snapshot of a title tips area, built lazily on the first title bind that shows the
     * lock and then reused for every later bind and every holder.
     */
    private Drawable blurredBackground;
    /**
     * Read once in the constructor, so a later change in AppSessionState only shows up in a newly
     * built adapter.
     */
    private boolean isNewVip;
    /**
     * Resource strings looked up once in the constructor; when a note or tip contains one of them,
     * its first occurrence becomes a clickable span.
     */
    private String exceptionSuffix;
    private String remindSuffix;
    private String testStripSuffix;

    public UploadTempRecordAdapter(ArrayList<TempRecordItem> items,Activity activity) {
        this.items = items;
        this.activity = activity;
        exceptionSuffix = activity.getString(R.string.upload_temp_record_exception_1_suffix);
        remindSuffix = activity.getString(R.string.upload_temp_record_tips_1_suffix);
        testStripSuffix = activity.getString(R.string.upload_temp_record_tips_4_suffix);
        isNewVip = AppSessionState.getInstance().isNewVip1();
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it need a notify
     * call before they are shown.
     */
    public ArrayList<TempRecordItem> getDatas() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (null != items){
            // The row type is the item's own type field, which must be one of the four
            // TempRecordItem TYPE_ constants for onCreateViewHolder to inflate a layout.
            return items.get(position).getType();
        }
        return super.getItemViewType(position);
    }

    public interface ItemEventListener {
        void clickChild(UserTemperatureInfo userTemperatureInfo);
        void refresh();
    }

    public void setEvent(ItemEventListener itemEventListener) {
        this.listener = itemEventListener;
    }

    /**
     * Opens a centered DialogPlus built around a SymptomAdapter for the given day records, with a
     * single-entry symptom list passed alongside them.
     */
    public void showPhysicalException(List<CalendarDayRecord> list) {
        List<String> symptomList = new ArrayList<>();
        symptomList.add("1");
        List<SymptomItem> mList = new ArrayList<>();
        mList.add(new SymptomItem(1));
        SymptomAdapter adapter = new SymptomAdapter(activity, symptomList, list, new SymptomAdapter.DialogActionListener() {
            @Override
            public void cancel() {
                if (null != dialog){
                    dialog.dismiss();
                }
            }
            @Override
            public void save() {
                // The save work is posted to the UI thread, so the dismissal and refresh touch
                // views there whichever thread calls save; the cycle sync runs after the refresh.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != dialog) {
                            dialog.dismiss();
                        }

                        if (null != listener){
                            listener.refresh();
                        }
                        // 同步数据
                        CycleAlgorithm.syncCycle(activity);

                    }
                });

            }
        });
        // Stored in the field before show, so the cancel and save callbacks above, which read the
        // field when they run, dismiss this dialog.
        dialog = DialogPlus.newDialog(activity).setAdapter(adapter)
                .setGravity(Gravity.CENTER)
                .create();
        dialog.show();
    }

    /**
     * Sets the show flag on the item at clickPosition and redraws the whole list; a content row's
     * exception icon passes the inverse of the current flag, so each tap toggles the note.
     */
    public void showTempExceptionView(int clickPosition, boolean isShow) {
        for (int i = 0; i < items.size() - 1; i++) {
            if (i == clickPosition) {
                items.get(i).setShowTempException(isShow);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each branch binds only the holder fields found in that type's layout; the other fields
        // are null in this holder.
        int itemViewType = getItemViewType(position);
        final TempRecordItem itemInfo = items.get(position);
        if (itemViewType == TempRecordItem.TYPE_TITLE) {//标题
            holder.titleView.setText(itemInfo.getTitle());
            // Hides the tips block, expand button and lock together, then stops, so a recycled
            // title holder shows none of them.
            if (!itemInfo.isShowTitleTips()) {
                holder.remindMessageExpand.setVisibility(View.GONE);
                holder.titleTipsView.setVisibility(View.GONE);
                holder.remindMessageLock.setVisibility(View.GONE);
                return;
            }
            final List<TodayMessageAdapter.TodayMessage> todayMessages = itemInfo.getTodayMessages();
            if (null == todayMessages || todayMessages.isEmpty()) {
                return;
            }
            holder.titleTipsView.setVisibility(View.VISIBLE);



            // The first message alone supplies the icon and title shown above the list, and Glide
            // loads only when an icon URL is present.
            TodayMessageAdapter.TodayMessage todayMessage = todayMessages.get(0);
            if (!TextUtils.isEmpty(todayMessage.getIconUrl())){
                Glide.with(activity).load(todayMessage.getIconUrl()).into(holder.remindMessageIcon);
            }
            if (!TextUtils.isEmpty(todayMessage.getMessageTitle())){
                holder.remindMessageTitle.setText(todayMessage.getMessageTitle());
            }
            // The expand toggle appears only with two or more messages; its state lives in the
            // holder, and each click flips it and rebuilds the message rows.
            if (todayMessages.size() > 1){
                holder.remindMessageExpand.setVisibility(View.VISIBLE);
                holder.remindMessageExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.setExpand(!holder.isExpand());
                        holder.initRemindView(activity, itemInfo);
                    }
                });
            }
            // Builds the message rows for this bind with the holder's current expand state, which
            // shows only the first row when collapsed.
            holder.initRemindView(activity, itemInfo);


            // Because && binds tighter than ||, the lock is hidden when the clock status is
            // non-zero and either isNewVip holds or that status equals 1, or whenever getStatus()
            // is 3. For example, clock status 2 with isNewVip false and getStatus() 1 shows the
            // lock, which opens the clock web page when tapped.
            if (AppSessionState.getInstance().getTestTempClockStatus() != 0 && (isNewVip || AppSessionState.getInstance().getTestTempClockStatus() == 1)||AppSessionState.getInstance().getStatus() == 3){
                holder.remindMessageLock.setVisibility(View.GONE);
            }else {
                holder.remindMessageLock.setVisibility(View.VISIBLE);
                holder.remindMessageLock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The context string passed to the web page depends only on isNewVip.
                        String contextValue = isNewVip?"APP_Uploading_Temperature_Page_Lock":"APP_Uploadtemp_LOCK";
                        UserInfoResolve.openTestTempClockWeb(activity,contextValue,null);
                    }
                });
                // Posted so it runs after layout, when the tips view has a real width and height;
                // a zero size skips the snapshot and just applies whatever background is already
                // cached.
                holder.titleTipsView.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = holder.titleTipsView.getWidth();
                        int height = holder.titleTipsView.getHeight();
                        if (blurredBackground == null && width > 0 && height > 0) {
                            // The bitmap is 40dp shorter than the view and the canvas is shifted
                            // up by 40dp, so the snapshot leaves out the top 40dp; a 300px-high
                            // view at 3x density gives a 180px bitmap starting 120px down.
                            Bitmap bitmap = Bitmap.createBitmap(width, height - DensityUtils.dip2px(activity, 40), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.translate(0, -DensityUtils.dip2px(activity, 40));
                            holder.titleTipsView.draw(canvas);
                            // The snapshot is blurred by BitmapUtils.rsBlur with the arguments 5
                            // and 0.4f and kept in the field, so later binds skip drawing and
                            // reuse it even if their own tips view differs.
                            Bitmap blurredBitmap = BitmapUtils.rsBlur(activity, bitmap, 5, 0.4f);
                            blurredBackground = new BitmapDrawable(activity.getResources(), blurredBitmap) ;
                        }
                        holder.remindMessageLock.setBackground(blurredBackground);
                    }
                });
            }
        } else if (itemViewType == TempRecordItem.TYPE_DATE) {//日期
            holder.dateView.setText(itemInfo.getRecordDate());
            // Tapping the exception label shows an explanation dialog whose only button just
            // closes it.
            holder.exceptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialogBuilder(activity)
                            .builder()
                            .setTitle(activity.getString(R.string.temp_exception_tips_title))
                            .setMsg(activity.getString(R.string.temp_exception_tips_content), 3, ContextCompat.getColor(activity, R.color.color_666666))
                            .setNegativeButton(activity.getString(R.string.confirm_close), ContextCompat.getColor(activity, R.color.color_999999), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
            });
            // The listener is cleared before setChecked, so restoring the switch on a recycled
            // holder does not fire the previous row's listener and write that row's database
            // record.
            holder.exceptionSwitch.setOnCheckedChangeListener(null);
            holder.exceptionSwitch.setChecked(itemInfo.isException());
            holder.exceptionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The item flag is updated first, so a rebind shows the new state even when
                    // the database write below is skipped.
                    itemInfo.setIsException(isChecked ? 1 : 0);
                    String curDate = DateUtils2.getDateTimeStr2bitYMD(itemInfo.getMeasureTime());
                    // The day's record is fetched by user name and the measure time formatted as a
                    // date string; an empty id stops the change after a toast, leaving the item
                    // flag set but the stored record unchanged.
                    UserRecordData userRecordData = DbProvider.getInstance(activity).getDBManager().getSelectedDayRecordData(AppSessionState.getInstance().getUserName(),  curDate);
                    if (TextUtils.isEmpty(userRecordData.getId())){
                        ToastUtils2.show(activity, "记录数据异常，请稍后再试");
                        return;
                    }
                    // Bit 30 comes from the result of BitUtils.convertBitToZero(info, 30) OR-ed
                    // with the switch state shifted left by 30: checked adds 1<<30 = 1073741824,
                    // and unchecked adds 0.
                    int symptomInfo = BitUtils.convertBitToZero(userRecordData.getSymptomInfo(), 30) | (isChecked ? 1 : 0) << 30;
                    userRecordData.setSymptomInfo(symptomInfo);// 保存BIT(30)
                    userRecordData.setIsSynced(0);// 该条需要重新上传
                    DbProvider.getInstance(activity).getDBManager().saveRecordData(userRecordData);
                    // 同步数据
                    CycleAlgorithm.syncCycle(activity);
                }
            });

        } else if (itemViewType == TempRecordItem.TYPE_CONTENT) {//内容
            holder.timeView.setText(itemInfo.getRecordTime());


            // Concatenating with "" gives Java's text for the double, e.g. 36.5 becomes "36.5",
            // which checkChildTemperature parses back.
            String childTemperature = "" + itemInfo.getTemperature();
            Double temperature = checkChildTemperature(childTemperature);

            // Formatted to two decimals in the default locale, then the unit from TemperatureUtils
            // is appended; 36.5 prints as 36.50 followed by that unit.
            holder.temperatureView.setText(String.format("%.2f", temperature) + TemperatureUtils.getTempUnit());
            holder.bbtView.setVisibility(itemInfo.isBBT()?View.VISIBLE:View.INVISIBLE);
            // The icon is shown only when the item has exception text; INVISIBLE keeps its space
            // in the layout.
            holder.tempExceptionIcon.setVisibility(!TextUtils.isEmpty(itemInfo.getTemperatureException())?View.VISIBLE:View.INVISIBLE);
            holder.tempExceptionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTempExceptionView(position, !itemInfo.isShowTempException());
                }
            });
            holder.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's UserTemperatureInfo goes to the listener given to setEvent, which
                    // must be set before the icon is tapped.
                    listener.clickChild(itemInfo.getUserTemperatureInfo());
                }
            });

            // Only the first occurrence of the suffix becomes a link, underlined in the accent
            // color and routing to the study page; the transparent highlight removes the tap
            // flash, and LinkMovementMethod is what lets the span receive clicks.
            if (!TextUtils.isEmpty(itemInfo.getTemperatureException()) && itemInfo.getTemperatureException().contains(exceptionSuffix)) {
                String tempContent = itemInfo.getTemperatureException();
                SpannableString spannableStr = new SpannableString(tempContent);
                int start = tempContent.indexOf(exceptionSuffix);
                int length = exceptionSuffix.length();
                spannableStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        RouteNavigator.go("/app/bbt/study_test_temp");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.color_FF7486));//设置文字颜色
                        ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    }
                }, start, start + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tempExceptionContent.setText(spannableStr);
                holder.tempExceptionContent.setHighlightColor(0x00000000);
                holder.tempExceptionContent.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                holder.tempExceptionContent.setText(itemInfo.getTemperatureException());
            }
            // A row with no exception text is forced closed, so the default of true in
            // TempRecordItem only matters for rows that have a note.
            if (TextUtils.isEmpty(itemInfo.getTemperatureException())){
                itemInfo.setShowTempException(false);
            }
            holder.tempExceptionLayout.setVisibility(itemInfo.isShowTempException()?View.VISIBLE:View.GONE);
            // The divider shows only when the next row is also a content row, so the last reading
            // before a date or tips row, and the last item overall, have none.
            holder.lineView.setVisibility(position < items.size() - 1 && (getItemViewType(position + 1) == TempRecordItem.TYPE_CONTENT) ?View.VISIBLE:View.GONE);
        } else if (itemViewType == TempRecordItem.TYPE_TIPS) {//提醒
            // Tips get a link for each of the two suffixes they contain, each on its first
            // occurrence: the remind suffix routes to the reminder settings page, and the test
            // strip suffix posts a ChangeTabEvent on the default EventBus.
            if (!TextUtils.isEmpty(itemInfo.getRecordTips()) && (itemInfo.getRecordTips().contains(remindSuffix) || itemInfo.getRecordTips().contains(testStripSuffix))) {
                String tempContent = itemInfo.getRecordTips();
                SpannableString spannableStr = new SpannableString(tempContent);
                if (itemInfo.getRecordTips().contains(remindSuffix)) {
                    int start1 = tempContent.indexOf(remindSuffix);
                    int length1 = remindSuffix.length();
                    spannableStr.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            RouteNavigator.go("/app/bbt/set_remind");
                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(activity.getResources().getColor(R.color.color_FF7486));//设置文字颜色
                        }
                    }, start1, start1 + length1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (itemInfo.getRecordTips().contains(testStripSuffix)) {
                    int start = tempContent.indexOf(testStripSuffix);
                    int length = testStripSuffix.length();
                    spannableStr.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            //切换到试纸页
                            EventBus.getDefault().post(new ChangeTabEvent("test_strip", 4));
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(activity.getResources().getColor(R.color.color_FF7486));//设置文字颜色
                        }
                    }, start, start + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                holder.tipsView.setText(spannableStr);
                holder.tipsView.setHighlightColor(0x00000000);
                holder.tipsView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                holder.tipsView.setText(itemInfo.getRecordTips());
            }

            // The tips row is still bound but is hidden when the item does not ask for bottom
            // tips.
            if(itemInfo.isShowBottomTips()){
                holder.itemView.setVisibility(View.VISIBLE);
            }else {
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses between the parsed value and TemperatureUtils.convertTempStr by the memory
     * preference and a threshold of 95. Under preference 1, values below 95 are returned as parsed
     * and values of 95 or more are converted; any other preference does the reverse. For example,
     * preference 1 and "36.5" is padded to "36.50", parses to 36.5 and is returned as is. Another
     * preference with "97.7" returns 97.7 as is. Only "NaN" fails both comparisons and falls
     * through to 0.0, and non-numeric text makes parseDouble throw NumberFormatException.
     */
    public static Double checkChildTemperature(String temperatureStr){
        if(AppSessionState.getInstance().getMemory_preference_tempType() == 1){
            // The padding applies only to four-character text and only under preference 1, and it
            // does not change the parsed value.
            if(temperatureStr.length() == 4){
                temperatureStr = temperatureStr + "0";
            }
            if(Double.parseDouble(temperatureStr) < 95){
                return Double.parseDouble(temperatureStr);
            }else if(Double.parseDouble(temperatureStr) >= 95){
                return Double.valueOf(TemperatureUtils.convertTempStr(temperatureStr));
            }
        }else{
            if(Double.parseDouble(temperatureStr) < 95){
                return Double.valueOf(TemperatureUtils.convertTempStr(temperatureStr));
            }else if(Double.parseDouble(temperatureStr) >= 95){
                return Double.parseDouble(temperatureStr);
            }
        }
        return 0.0;
    }
    @Override
    public UploadTempRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Maps each TYPE_ constant to its layout, inflated without attaching so RecyclerView can
        // add it; any other type leaves view null when the ViewHolder is built.
        if (viewType == TempRecordItem.TYPE_TITLE) {
            //标题
            view = LayoutInflater.from(activity).inflate(R.layout.item_upload_temp_record_title, parent, false);
        } else if (viewType == TempRecordItem.TYPE_DATE) {
            //日期
            view = LayoutInflater.from(activity).inflate(R.layout.item_upload_temp_record_date, parent, false);
        } else if (viewType == TempRecordItem.TYPE_CONTENT) {
            //内容
            view = LayoutInflater.from(activity).inflate(R.layout.item_upload_temp_record_content, parent, false);
        } else if (viewType == TempRecordItem.TYPE_TIPS) {
            //提醒
            view = LayoutInflater.from(activity).inflate(R.layout.item_upload_temp_record_tips, parent, false);
        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Mutable row model whose type decides which fields the adapter reads: title, title-tips flag
     * and messages for TYPE_TITLE; date, measure time and exception flag for TYPE_DATE; time,
     * temperature, BBT flag, exception text and temperature info for TYPE_CONTENT; tips text and
     * its flag for TYPE_TIPS.
     */
    public static class TempRecordItem {

        public static final int TYPE_TITLE = 0;
        public static final int TYPE_DATE = 1;
        public static final int TYPE_CONTENT = 2;
        public static final int TYPE_TIPS = 3;
        private int type;//类型
        private Spanned title;//标题
        private long measureTime;
        private String recordDate;//日期
        private String recordTime;//时间
        private String temperatureId;
        private double temperature;
        private String recordException;//异常说明
        /**
         * Stored as an int: isException reads only 1 as true, and the date switch writes 1 or 0.
         */
        private int isException;//异常标记
        private UserTemperatureInfo userTemperatureInfo;
        private List<CalendarDayRecord> recordDataMsgList;

        private String recordTips;//底部提醒文案
        private boolean showTitleTips = false;
        private boolean showBottomTips = false;
        /**
         * Starts true; onBindViewHolder clears it for rows with no exception text, and
         * showTempExceptionView sets it from each icon tap.
         */
        private boolean showTempException = true;
        private String temperatureException;
        private boolean isBBT;
        /**
         * Starts as an empty list, so initRemindView can iterate it on an item that never had
         * messages set.
         */
        private List<TodayMessageAdapter.TodayMessage> todayMessages = new ArrayList<>();

        public int getIsException() { return isException; }

        public long getMeasureTime() { return measureTime; }

        public List<CalendarDayRecord> getRecordDataMsgList() {
            return recordDataMsgList;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public String getRecordException() {
            return recordException;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public String getRecordTips() {
            return recordTips;
        }

        public double getTemperature() { return temperature; }

        public String getTemperatureException() {
            return temperatureException;
        }

        public String getTemperatureId() { return temperatureId; }

        public Spanned getTitle() {
            return title;
        }

        public List<TodayMessageAdapter.TodayMessage> getTodayMessages() {
            return todayMessages;
        }

        public int getType() {
            return type;
        }

        public UserTemperatureInfo getUserTemperatureInfo() {
            return userTemperatureInfo;
        }

        public boolean isBBT() {
            return isBBT;
        }

        public boolean isException() {
            return isException == 1 ? true : false;
        }

        public boolean isShowBottomTips() {
            return showBottomTips;
        }

        public boolean isShowTempException() {
            return showTempException;
        }

        public boolean isShowTitleTips() {
            return showTitleTips;
        }


        public void setBBT(boolean BBT) {
            isBBT = BBT;
        }

        public void setIsException(int isException) { this.isException = isException; }

        public void setMeasureTime(long measureTime) { this.measureTime = measureTime; }

        public void setRecordDataMsgList(List<CalendarDayRecord> recordDataMsgList) {
            this.recordDataMsgList = recordDataMsgList;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        public void setRecordException(String recordException) {
            this.recordException = recordException;
        }

        public void setRecordTime(String recordTime) {
            this.recordTime = recordTime;
        }

        public void setRecordTips(String recordTips) {
            this.recordTips = recordTips;
        }

        public void setShowBottomTips(boolean showBottomTips) {
            this.showBottomTips = showBottomTips;
        }

        public void setShowTempException(boolean showTempException) {
            this.showTempException = showTempException;
        }

        public void setShowTitleTips(boolean showTitleTips) {
            this.showTitleTips = showTitleTips;
        }

        public void setTemperature(double temperature) {
            this.temperature = temperature;
        }

        public void setTemperatureException(String temperatureException) {
            this.temperatureException = temperatureException;
        }

        public void setTemperatureId(String temperatureId) {
            this.temperatureId = temperatureId;
        }

        public void setTitle(Spanned title) {
            this.title = title;
        }

        public void setTodayMessages(List<TodayMessageAdapter.TodayMessage> todayMessages) {
            this.todayMessages = todayMessages;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserTemperatureInfo(UserTemperatureInfo userTemperatureInfo) {
            this.userTemperatureInfo = userTemperatureInfo;
        }
    }

    /**
     * The constructor looks up the ids for all four layouts, and findViewById returns null for ids
     * absent from the inflated layout, so each holder only has usable fields for its own type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView remindMessageExpand;
        private LinearLayout remindMessageContent;
        private TextView remindMessageTitle;
        private ImageView remindMessageIcon;
        private View titleTipsView;
        private ImageView remindMessageLock;
        private TextView dateView;
        private TextView exceptionView;
        private TextView timeView;
        private TextView temperatureView;
        private TextView bbtView;
        private ImageView tempExceptionIcon;
        private ImageView editIcon;
        private View lineView;
        private View tempExceptionLayout;
        private TextView tempExceptionContent;
        private ToggleButton exceptionSwitch;
        private TextView tipsView;
        /**
         * Expand state of the reminder list; it belongs to the holder rather than the item, and
         * initRemindView reads it.
         */
        private boolean expanded;

        public boolean isExpand(){
            return expanded;
        }

        public void setExpand(boolean expand){
            this.expanded = expand;

        }

        public ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_upload_temp_record_title);
            titleTipsView = view.findViewById(R.id.item_upload_temp_record_title_tips);
            dateView = (TextView) view.findViewById(R.id.item_upload_temp_record_date);
            exceptionView = (TextView) view.findViewById(R.id.item_upload_temp_record_exception);
            timeView = (TextView) view.findViewById(R.id.item_upload_temp_record_time);
            bbtView = (TextView) view.findViewById(R.id.item_upload_temp_record_bbt);
            temperatureView = (TextView) view.findViewById(R.id.item_upload_temp_record_temperature);
            tempExceptionIcon = (ImageView) view.findViewById(R.id.item_upload_temp_record_temp_exception);
            editIcon = (ImageView) view.findViewById(R.id.item_upload_temp_record_edit);
            lineView = view.findViewById(R.id.item_upload_temp_record_line);
            tempExceptionLayout = view.findViewById(R.id.item_upload_temp_record_temp_exception_view);
            tempExceptionContent = (TextView) view.findViewById(R.id.item_upload_temp_record_temp_exception_content);
            exceptionSwitch = (ToggleButton) view.findViewById(R.id.exception_switch);
            tipsView = (TextView) view.findViewById(R.id.item_upload_temp_record_tips);

            remindMessageIcon = (ImageView) view.findViewById(R.id.remindMessageIcon);
            remindMessageTitle = (TextView) view.findViewById(R.id.remindMessageTitle);
            remindMessageContent = (LinearLayout) view.findViewById(R.id.remindMessageContent);
            remindMessageExpand = (TextView) view.findViewById(R.id.remindMessageExpand);
            remindMessageLock = (ImageView) view.findViewById(R.id.remindMessageLock);
        }

        /**
         * Rebuilds the reminder rows from scratch. It sets the toggle text and arrow for the
         * current state, clears the container, and inflates one row per message, handing its
         * detail view to TodayMessageClickHelper with a listener that does nothing. When
         * collapsed, the loop stops after the first row, and an empty message list leaves the
         * container empty.
         */
        public void initRemindView(final Activity activity, TempRecordItem itemInfo){
            if (expanded) {
                remindMessageExpand.setText(R.string.homepage_expand_str);
                remindMessageExpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.temperature_sign_icon_upper, 0);
            } else {
                remindMessageExpand.setText(R.string.expand_more);
                remindMessageExpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.temperature_sign_icon_lower, 0);
            }
            // Clearing first keeps each toggle click, which calls this again, from stacking a
            // second copy of the rows.
            remindMessageContent.removeAllViews();
            final List<TodayMessageAdapter.TodayMessage> todayMessages = itemInfo.getTodayMessages();
            for (int i = 0; i < todayMessages.size(); i++) {
                final TodayMessageAdapter.TodayMessage todayMessage = todayMessages.get(i);
                View remindLayout = LayoutInflater.from(itemView.getContext()).inflate(R.layout.remind_message_content_item, remindMessageContent, false);
                TextView remindMessageDetail = (TextView) remindLayout.findViewById(R.id.remindMessageDetail);
                remindMessageContent.addView(remindLayout);
                TodayMessageClickHelper.handleClick(activity, remindMessageDetail, todayMessage, new TodayMessageAdapter.RemindListener() {
                    @Override
                    public void show() {

                    }

                    @Override
                    public void dissmiss() {

                    }

                    @Override
                    public void click() {

                    }
                });
                // 未展开时只显示第一条
                if (!expanded){
                    break;
                }
            }
        }
    }
}
