/*
 * Builds the rows shown after a batch of temperature readings is uploaded. The rows are a header
 * that counts the batch, two rows for each reading (a day row and a temperature row with range
 * warnings), and a closing tips row. loadUploadTempRecordList finds the current cycle, loads that
 * cycle's stored temperatures, and derives the ovulation-day reference temperature from them. It
 * then computes the tip flags held in fields, attaches reminder messages to the header row and
 * hands the list to the view. The view gets the list at once in the status-3 branch, or later from
 * the reminder observable on the main thread. The static helpers compare readings against day
 * boundaries built by DateUtils2, converting Fahrenheit values to Celsius first where the type
 * bits mark them.
 */
package com.jalnolor.shecare.activity.bbt.contract;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.adapter.UploadTempRecordAdapter;
import com.jalnolor.shecare.activity.message.adapter.TodayMessageAdapter;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleUnitDS;
import com.jalnolor.shecare.common.TemperatureConverter;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.model.MessageRemind;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.jalnolor.shecare.base.utils.BitUtils;
import date.DateUtils2;
import reactive.RxConsumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UploadTempRecordPresenter {

    /**
     * Receives the finished list through showTempRecordList, either synchronously or from an Rx
     * callback.
     */
    private TempRecordContract.TempRecordPresenter view;
    private Context context;
    /**
     * Rebuilt on every load; index 0 is always the header row, which the reminder callbacks update
     * in place before the list is shown.
     */
    private ArrayList<UploadTempRecordAdapter.TempRecordItem> tempRecordItems;
    /**
     * Null when getCurrentCycle finds no match; then temperatureList is not reloaded and keeps
     * whatever an earlier load stored, null at first.
     */
    private CycleUnitDS currentCycle;
    /**
     * Reference temperature and rise day from getOvulationDayBbtData; both stay 0 when the cycle
     * has no rise day or no reading matched.
     */
    private double ovulationDayBbtTemp;
    private long ovulationDayTime;
    private List<UserTemperatureInfo> temperatureList = null;
    /**
     * Tip flags filled during load; each one matches a parameter of getTitleTipsData.
     */
    private boolean addTips1Flag = false;
    private boolean addTips2Flag = false;
    private boolean addTips3Flag = false;
    private boolean addTips4Flag = false;
    private boolean addTipsTestTempFlag = false;

    public UploadTempRecordPresenter(Context context, TempRecordContract.TempRecordPresenter view) {
        this.view = view;
        this.context = context;
    }

    /**
     * tInfo is the batch just uploaded and must not be null, since its size goes into the header
     * text.
     */
    public void loadUploadTempRecordList(ArrayList<UserTemperatureInfo> tInfo){
        tempRecordItems = new ArrayList<>();
        // Captured once so the missed-measurement check and the baseline saved right after it use
        // the same instant; the check must run before the save because it reads the previous
        // baseline, which defaults to 0 so all readings count on first use.
        long nowTimeSec = System.currentTimeMillis() / 1000;
        // 查询, 并获取当前所在的周期
        currentCycle = getCurrentCycle();

        // Only with a cycle are stored temperatures loaded, from 00:00:00 of its confirmed start
        // day onward.
        if(currentCycle != null) {
            // 周期第一天
            long menstruationStartConfirmZeroTime = DateUtils2.getStringToDate(DateUtils2.getDateTimeStr2bitYMD(currentCycle.menstruationStartConfirm) + " 00:00:00");
            // 这段时间内历史的所有体温数据
            temperatureList = DbProvider.getInstance(context).getDBManager().getTemperatureList(UserInfoManager.getInstance().getUserName(), menstruationStartConfirmZeroTime);
        }

        // 获取排卵日体温
        Object[] ovulationDayBbtData = getOvulationDayBbtData(context, currentCycle, temperatureList);
        // The helper returns a boxed Long at index 0 and a boxed Double at index 1; these casts
        // depend on that order.
        ovulationDayTime = (long) ovulationDayBbtData[0];
        ovulationDayBbtTemp = (double) ovulationDayBbtData[1];

        /**************生成列表头部数据*****************/
        UploadTempRecordAdapter.TempRecordItem titleItem = new UploadTempRecordAdapter.TempRecordItem();
        titleItem.setType(0);
        // The batch size is wrapped in a colored-font format string first and then placed into the
        // success hint; Html.fromHtml renders that markup into a styled title.
        String temp= String.format(context.getString(R.string.upload_temp_record_success_hint), String.format(context.getString(R.string.format_font_ff7568), tInfo.size()+""));

        titleItem.setTitle(Html.fromHtml(temp));
        this.tempRecordItems.add(titleItem);

        // 测温记录部分数据
        ArrayList<UploadTempRecordAdapter.TempRecordItem> tempRecordItemList = getTempRecordItemList(context, tInfo);
        // Each uploaded reading adds two rows, so a batch of 3 adds 6 rows after the header.
        this.tempRecordItems.addAll(tempRecordItemList);

        // 是否加漏测体温的提醒
        addTipsTestTempFlag = isAddTipsTestTemp(nowTimeSec, UserInfoManager.getInstance().getLongUserPreference("lastContinuousMeasureTime", 0), temperatureList);
        // 记录本次的连测时间
        UserInfoManager.getInstance().saveUserPreference("lastContinuousMeasureTime", DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(nowTimeSec)));

        // The time-spread tip is turned off here instead of being computed with isAddTips2.
        addTips2Flag = false;

        // 是否加排卵日体温上升的提示
        addTips3Flag = isAddTips3(ovulationDayBbtTemp, currentCycle, temperatureList);
        // 是否加高温天数的提示
        addTips4Flag = isAddTips4(System.currentTimeMillis() / 1000, ovulationDayBbtTemp, ovulationDayTime, temperatureList);

        // In status 3, a single fixed reminder is built locally and the list is shown
        // synchronously, so no reminder subscription is made.
        if (UserInfoManager.getInstance().getStatus()==3) {
            // 怀孕期
            TodayMessageAdapter.TodayMessage todayMessage = new TodayMessageAdapter.TodayMessage();
            todayMessage.setKey(MessageRemind.bbtUploadPlanReminder);
            todayMessage.setMessageTitle(context.getString(R.string.today_temp_remind));
            todayMessage.setIconUrl("https://cdn.example/app/reminder/bbt_upload_reminder@3x.png");
            todayMessage.setHighlightText(context.getString(R.string.preg_upload_temp_record_tips_0_suffix));
            todayMessage.setMessageDesc(context.getString(R.string.preg_upload_temp_record_tips_0) + todayMessage.getHighlightText());
            todayMessage.setUrl("testTempRemindAction");
            List<TodayMessageAdapter.TodayMessage> todayMessageList = new ArrayList<>();
            todayMessageList.add(todayMessage);

            // 获取第一条数据的Item
            UploadTempRecordAdapter.TempRecordItem titleTempRecordItem = UploadTempRecordPresenter.this.tempRecordItems.get(0);
            // The header shows its tips area because the message list here always holds one entry.
            titleTempRecordItem.setShowTitleTips(true);
            titleTempRecordItem.setTodayMessages(todayMessageList);

            UploadTempRecordAdapter.TempRecordItem tips = getBottomTipsData(context);
            tempRecordItems.add(tips);

            // The bottom row is added just before showing, so it is always the last row; the
            // return keeps control out of the subscription branch.
            view.showTempRecordList(tempRecordItems);
            return;
        } else {
            // 非怀孕期
            ReminderManager.getInstance(context).messageRemindObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxConsumer<MessageRemind>() {
                        @Override
                        public void accept(MessageRemind messageRemind) throws Exception {
                            // Final order is new messages first, then the remaining ones, each
                            // group kept in the sorted order built below.
                            List<TodayMessageAdapter.TodayMessage> todayMessageList = new ArrayList<>();
                            if (messageRemind != null) {
                                List<TodayMessageAdapter.TodayMessage> todayMessages = new ArrayList<>();
                                List<MessageRemind.DataBean> dataBeans = messageRemind.getData();
                                if (dataBeans != null) {
                                    for (MessageRemind.DataBean dataBean : dataBeans) {
                                        String key = dataBean.getMessage_key();
                                        String messageTitle = dataBean.getMessageTitle();
                                        String iconUrl = dataBean.getIconUrl();
                                        List<MessageRemind.DataBean.MessagesBean> messageList = dataBean.getMessages();
                                        if (messageList != null) {
                                            for (MessageRemind.DataBean.MessagesBean messageBean : messageList) {
                                                // Only messages that have a description and sit
                                                // under the upload-feedback key become rows; all
                                                // others are dropped.
                                                if (!TextUtils.isEmpty(messageBean.getMessageDesc()) && MessageRemind.bbtUploadFeedbackReminder.equals(key)) {
                                                    // An expiry of 0 or less means no expiry; otherwise
                                                    // a message whose end, in seconds, is at or before
                                                    // now is skipped.
                                                    if (messageBean.getExpireEnd() > 0 && messageBean.getExpireEnd() <= System.currentTimeMillis() / 1000)
                                                        continue;
                                                    TodayMessageAdapter.TodayMessage todayMessage = new TodayMessageAdapter.TodayMessage();
                                                    todayMessage.setKey(key);
                                                    todayMessage.setMessageTitle(messageTitle);
                                                    todayMessage.setIconUrl(iconUrl);
                                                    // Copies the remaining display fields from the
                                                    // server bean onto the row message.
                                                    TodayMessageAdapter.TodayMessage.toTodayMessageBean(todayMessage, messageBean);
                                                    StringBuilder messageDescSB = new StringBuilder();
                                                    messageDescSB.append(messageBean.getMessageDesc());
                                                    if (MessageRemind.ovulationPaperReminder.equals(key) && !TextUtils.isEmpty(messageBean.getMessageDesc1())) {
                                                        messageDescSB.append(messageBean.getMessageDesc1());
                                                    }
                                                    todayMessage.setMessageDesc(messageDescSB.toString());
                                                    todayMessages.add(todayMessage);
                                                }
                                            }
                                        }
                                    }
                                    if (!todayMessages.isEmpty()) {
                                        // Sorts by priority descending, then by create time
                                        // descending; for example priority 2 comes before 1, and
                                        // with equal priority create time 200 comes before 100.
                                        Collections.sort(todayMessages, new Comparator<TodayMessageAdapter.TodayMessage>() {
                                            @Override
                                            public int compare(TodayMessageAdapter.TodayMessage o1, TodayMessageAdapter.TodayMessage o2) {
                                                if (o2.getPriority() != o1.getPriority())
                                                    return o2.getPriority() - o1.getPriority();
                                                return (int) (o2.getCreateTime() - o1.getCreateTime());
                                            }
                                        });

                                        // Moves new messages out, in sorted order, to the front
                                        // list; whatever the iterator leaves is appended after
                                        // them.
                                        Iterator iterator = todayMessages.iterator();
                                        while (iterator.hasNext()) {
                                            TodayMessageAdapter.TodayMessage messageItemBase = (TodayMessageAdapter.TodayMessage) iterator.next();
                                            if (messageItemBase.isNewMessage()) {
                                                todayMessageList.add(messageItemBase);
                                                iterator.remove();
                                            }
                                        }
                                        todayMessageList.addAll(todayMessages);
                                    }
                                }
                            }

                            // 获取第一条数据的Item
                            UploadTempRecordAdapter.TempRecordItem titleTempRecordItem = UploadTempRecordPresenter.this.tempRecordItems.get(0);
                            // The tips area is switched on only when at least one message
                            // survived, but the list is set on the header even when empty.
                            if (!todayMessageList.isEmpty()) {
                                titleTempRecordItem.setShowTitleTips(true);
                            }
                            titleTempRecordItem.setTodayMessages(todayMessageList);
                            // 添加底部的提示
                            UploadTempRecordAdapter.TempRecordItem tips = getBottomTipsData(context);
                            tempRecordItems.add(tips);
                            // Runs on the main thread because of observeOn, so the view is updated
                            // there.
                            view.showTempRecordList(tempRecordItems);
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure the header keeps no reminder messages, but the bottom
                            // tips row is still added and the list still shown, so the screen is
                            // never left empty.
                            Logger.i("出现异常:" + throwable.getMessage());
                            throwable.printStackTrace();

                            // 添加底部的提示
                            UploadTempRecordAdapter.TempRecordItem tips = getBottomTipsData(context);
                            tempRecordItems.add(tips);
                            view.showTempRecordList(tempRecordItems);
                        }
                    });
        }
    }

    /**
     * Builds one type-3 row whose text numbers only the enabled tips in fixed order; for example,
     * with only the missed-measurement and high-temperature flags set, the text is "1、" for the
     * first and "2、" for the second, joined by a newline. In status 3 the flags are ignored and
     * fixed text is returned.
     */
    public static UploadTempRecordAdapter.TempRecordItem getTitleTipsData(Context context, CycleUnitDS currentCycle, boolean addTips1Flag, boolean addTips2Flag, boolean addTips3Flag, boolean addTips4Flag, boolean addTipsTestTempFlag){
        UploadTempRecordAdapter.TempRecordItem recordItem = new UploadTempRecordAdapter.TempRecordItem();
        recordItem.setType(3);
        StringBuffer sb = new StringBuffer();
        int i = 0;

        if(UserInfoManager.getInstance().getStatus() == 3) {
            sb.append(context.getString(R.string.preg_upload_temp_record_tips_0)).append(context.getString(R.string.preg_upload_temp_record_tips_0_suffix));
            recordItem.setRecordTips(sb.toString());
            return recordItem;
        }

        if(addTips1Flag) {
            i = i + 1;
            sb.append(i + "、");
            sb.append(context.getString(R.string.upload_temp_record_tips_1));
            sb.append(context.getString(R.string.upload_temp_record_tips_1_suffix));
        }

        if(addTipsTestTempFlag) {
            // A newline is added only when earlier text exists, so the first tip never starts with
            // a blank line.
            if(!TextUtils.isEmpty(sb)) sb.append("\n");
            i = i + 1;
            sb.append(i + "、");
            sb.append(context.getString(R.string.item_upload_temp_record_title_tips));
            // The suffix is added only when this tip is numbered 1, that is when the first tip was
            // not enabled.
            if(i == 1) {
                sb.append(context.getString(R.string.upload_temp_record_tips_1_suffix));
            }
        }

        if(addTips2Flag) {
            if(!TextUtils.isEmpty(sb)) sb.append("\n");
            i = i + 1;
            sb.append(i + "、");
            sb.append(context.getString(R.string.upload_temp_record_tips_2));
        }

        if(addTips3Flag) {
            if(!TextUtils.isEmpty(sb)) sb.append("\n");
            i = i + 1;
            sb.append(i + "、");
            // Shows the date one day (86400 seconds) after the cycle end, so currentCycle must be
            // non-null whenever this flag is set.
            sb.append(String.format(context.getString(R.string.upload_temp_record_tips_3), DateUtils2.getDateTimeStr2bitZHOrOtherYMD(currentCycle.cycleEnd + 86400)));
        }

        if(addTips4Flag) {
            if(!TextUtils.isEmpty(sb)) sb.append("\n");
            i = i + 1;
            sb.append(i + "、");
            sb.append(context.getString(R.string.upload_temp_record_tips_4));
            sb.append(context.getString(R.string.upload_temp_record_tips_4_suffix));
        }

        recordItem.setRecordTips(sb.toString());

        return recordItem;
    }

    /**
     * A type-3 row with fixed text; every load path appends it as the last row.
     */
    public static UploadTempRecordAdapter.TempRecordItem getBottomTipsData(Context context){
        UploadTempRecordAdapter.TempRecordItem recordItem = new UploadTempRecordAdapter.TempRecordItem();
        recordItem.setType(3);
        StringBuffer sb = new StringBuffer();
        sb.append(context.getString(R.string.beiyun_upload_temp_record_tips_0)).append(context.getString(R.string.beiyun_upload_temp_record_tips_0_suffix));
        recordItem.setRecordTips(sb.toString());
        return recordItem;
    }

    /**
     * Returns two rows per reading in input order: a type-1 day row, then a type-2 temperature
     * row. A null input gives an empty list, and an empty input does too.
     */
    public static ArrayList<UploadTempRecordAdapter.TempRecordItem> getTempRecordItemList(Context context, List<UserTemperatureInfo> tInfo){
        ArrayList<UploadTempRecordAdapter.TempRecordItem> tempRecordItems = new ArrayList<>();
        if(tInfo == null) return tempRecordItems;
        for (int i = 0; i < tInfo.size(); i++) {
            UserTemperatureInfo t = tInfo.get(i);

            if(tempRecordItems.size() > 0) {
                UploadTempRecordAdapter.TempRecordItem tempRecordItem = tempRecordItems.get(tempRecordItems.size() - 1);
            }

            // 创建测量列表数据
            UploadTempRecordAdapter.TempRecordItem tempRecordItem = new UploadTempRecordAdapter.TempRecordItem();
            tempRecordItem.setType(1);
            tempRecordItem.setRecordDate(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(t.getMeasureTime()));
            tempRecordItem.setMeasureTime(t.getMeasureTime());

            String dateStr = DateUtils2.getDateTimeStr2bitYMD(t.getMeasureTime());
            // The first calendar record's symptom description becomes the day row's exception
            // text; with no records that text is left unset.
            List<CalendarDayRecord> record = CalendarResolve.getRecordInfo(context, dateStr);
            tempRecordItem.setRecordDataMsgList(record);

            if(record.size() > 0) tempRecordItem.setRecordException(record.get(0).getSymptomInfoDesc());
            UserRecordData recordData = DbProvider.getInstance(context).getDBManager().getSelectedDayRecordData(UserInfoManager.getInstance().getUserName(), dateStr);
            // The exception flag comes from the stored day record's symptom bits and is set only
            // when such a record exists.
            if(recordData != null) {
                // 异常状态
                tempRecordItem.setIsException(BitUtils.divideBytes(recordData.getSymptomInfo(), 1, 30));
            }
            tempRecordItems.add(tempRecordItem);

            // 创建温度列表数据
            UploadTempRecordAdapter.TempRecordItem tempRecordItem1 = new UploadTempRecordAdapter.TempRecordItem();
            tempRecordItem1.setUserTemperatureInfo(t);
            tempRecordItem1.setType(2);
            tempRecordItem1.setRecordDate(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(t.getMeasureTime()));
            tempRecordItem1.setRecordTime(DateUtils2.getHourAndMinuteBySeconds(t.getMeasureTime()));
            tempRecordItem1.setMeasureTime(t.getMeasureTime());
            tempRecordItem1.setTemperature(t.getTemperature());
            tempRecordItem1.setBBT(t.isBBT());

            // The calendar uses the device's default time zone, so the hour check follows local
            // time.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(tempRecordItem1.getMeasureTime()*1000L));

            boolean isSelect = t.isBBT();
            StringBuffer stringBuffer = new StringBuffer();
            // At most one time warning: a year up to 2015 first, then a time more than 60 seconds
            // in the future, then an hour outside 4 to 9. For example 10:30 is flagged and 09:59
            // is not.
            if(cal.get(Calendar.YEAR) <= 2015) {
                stringBuffer.append(context.getString(R.string.upload_temp_record_exception_6));
            } else if (tempRecordItem1.getMeasureTime() > System.currentTimeMillis() / 1000 + 60) {
                stringBuffer.append(context.getString(R.string.upload_temp_record_exception_7));
            } else if(cal.get(Calendar.HOUR_OF_DAY) < 4 || cal.get(Calendar.HOUR_OF_DAY) >= 10) {
                stringBuffer.append(context.getString(R.string.upload_temp_record_exception_3));
            }

            // At most one range warning, checked from the top down: 37.5 hits the 37.4 branch,
            // 35.79 hits the lower branch, and 35.85 hits only the 35.99 branch. A newline
            // separates it from a time warning.
            if(t.getTemperature() >= 38) {
                if(!TextUtils.isEmpty(stringBuffer)) stringBuffer.append("\n");
                stringBuffer.append(context.getString(R.string.upload_temp_record_exception_4));
            } else if (t.getTemperature() >= 37.4) {
                if(!TextUtils.isEmpty(stringBuffer)) stringBuffer.append("\n");
                stringBuffer.append(context.getString(R.string.upload_temp_record_exception_2));
            } else if (t.getTemperature() <= 35.79) {
                if (!TextUtils.isEmpty(stringBuffer)) stringBuffer.append("\n");
                stringBuffer.append(context.getString(R.string.upload_temp_record_exception_5) + context.getString(R.string.upload_temp_record_exception_5_suffix));
            } else if (t.getTemperature() <= 35.99) {
                if(!TextUtils.isEmpty(stringBuffer)) stringBuffer.append("\n");
                stringBuffer.append(context.getString(R.string.upload_temp_record_exception_1) + context.getString(R.string.upload_temp_record_exception_1_suffix));
            }
            // Empty when no time or range rule matched.
            tempRecordItem1.setTemperatureException(stringBuffer.toString());
            tempRecordItems.add(tempRecordItem1);
        }
        return tempRecordItems;
    }

    /**
     * Scans cycles in stored order and returns the first confirmed cycle whose span, from 00:00:00
     * of its start day to 23:59:59 of its end day, strictly contains now. It returns null when
     * nothing matches, including on an empty list.
     */
    public static CycleUnitDS getCurrentCycle() {
         List<CycleUnitDS> cycleList = DbProvider.getInstance(App.getInstance()).getDBManager().getALCycleList(UserInfoManager.getInstance().getUserName());
         long nowTimeSec = System.currentTimeMillis() / 1000;
         for (int i = 0; i < cycleList.size(); i ++) {
             CycleUnitDS cycleDs = cycleList.get(i);
             String menstruationStartStr;
             long cycleStartTime;
             long cycleEndTime;
             if(cycleDs.menstruationStartConfirm > 0) {
                 menstruationStartStr = DateUtils2.getDateTimeStr2bitYMD(cycleDs.menstruationStartConfirm);
                 cycleStartTime = DateUtils2.getStringToDate(menstruationStartStr + " 00:00:00");
                 cycleEndTime = DateUtils2.getStringToDate(DateUtils2.getDateTimeStr2bitYMD(cycleDs.cycleEnd) + " 23:59:59");
                 // The second clause lets the last cycle in the list stand as current once now is
                 // past its end, such as before a new cycle is recorded.
                 if((nowTimeSec > cycleStartTime && nowTimeSec < cycleEndTime) || (i == cycleList.size() - 1 && nowTimeSec > cycleEndTime))
                     return cycleDs;
             } else if(cycleDs.menstruationStartForecast > 0 && i > 0) {
                 // A forecast-only cycle falls back to the cycle before it, but only if that one
                 // has a confirmed start.
                 cycleDs = cycleList.get(i - 1);
                 if(cycleDs.menstruationStartConfirm > 0)
                    return cycleDs;
             }
         }

         return null;
    }

    /**
     * 获取排卵日体温
     */
    public static Object[] getOvulationDayBbtData(Context context, CycleUnitDS currentCycle, List<UserTemperatureInfo> tInfo) {
        // Both results stay 0 when there is no cycle or the cycle has no rise day, and callers
        // treat a 0 temperature as "no reference".
        long ovulationDayTime = 0;
        double ovulationDayBbtRiseTemp = 0.0d;

        // 有排卵日时计算排卵日体温
        if(currentCycle != null && currentCycle.ovulationDayBBTRise > 0) {
            // Keys are day starts, in seconds, of records in this cycle that have any symptom
            // bits; readings on those days are left out of the maximum below.
            Map<Long, Boolean> recordeMap = new HashMap<>();
            long menstruationStartConfirmTime = DateUtils2.getStringToDate(DateUtils2.getDateTimeStr2bitYMD(currentCycle.menstruationStartConfirm) + " 00:00:00");
            long cycleEndTime = DateUtils2.getStringToDate(DateUtils2.getDateTimeStr2bitYMD(currentCycle.cycleEnd) + " 23:59:59");
            List<UserRecordData> rDataList = DbProvider.getInstance(context).getDBManager().getRecordDataList(UserInfoManager.getInstance().getUserName(), menstruationStartConfirmTime, cycleEndTime);
            for (int i = 0; i < rDataList.size(); i ++) {
                UserRecordData data = rDataList.get(i);
                long recordDay = DateUtils2.getStringToDate(DateUtils2.getDateTime12Str(data.getRecordDate()));
                if(data.getSymptomInfo() > 0)
                    recordeMap.put(recordDay, true);
            }

            // Matched against each reading's day-start time, so the field must hold a day start in
            // seconds.
            ovulationDayTime = currentCycle.ovulationDayBBTRise;

            int i = 0;
            // tInfo must be non-null here; load only passes a cycle after loading temperatures for
            // it. The walk goes in reverse list order: readings visited before the rise-day
            // reading are ignored while the value is still 0. After it, up to five more
            // non-symptom readings can raise the value, and i stops the walk at 6. For example
            // rise-day 36.6 followed by 36.5, 36.7 and 36.4 gives 36.7.
            for(int x = tInfo.size() - 1; x >= 0; x--) {
                UserTemperatureInfo temp = tInfo.get(x);
                long daytime = DateUtils2.getDateZeroTime2bit(temp.getMeasureTime());
                double bbt = temp.getTemperature();
                // Per the marker, a unit value of 1 means Fahrenheit, so the reading is converted
                // to Celsius before any comparison.
                int tempUnit = BitUtils.divideBytes(temp.getType(), 1, 3);
                if (tempUnit == 1) {// 华氏度
                    bbt = TemperatureConverter.f2c(bbt);
                }
                if (daytime == ovulationDayTime) {
                    i ++;
                    ovulationDayBbtRiseTemp = bbt;
                } else if (ovulationDayBbtRiseTemp > 0) {
                    // The count check comes before the symptom skip, so reaching 6 ends the walk
                    // even on a symptom day.
                    if (i == 6) break;
                    if(recordeMap.containsKey(daytime)) continue; // 有症状记录的日子不计入
                    i ++;
                    if(ovulationDayBbtRiseTemp < bbt) {
                        ovulationDayBbtRiseTemp = bbt;
                    }
                }
            }

            // Written as a negated test so NaN also resets to 0, since any comparison with NaN is
            // false.
            if (!(ovulationDayBbtRiseTemp > 0)) {
                ovulationDayBbtRiseTemp = 0.0d;
            }
        }

        return new Object[]{ovulationDayTime, ovulationDayBbtRiseTemp};
    }

    /**
     * 周期最后两天中是否有体温低于排卵日体温
     * @param ovulationDayTemp 排卵日体温
     * @param currentCycle 当前周期
     * @param tInfo 测温数据列表
     */
    public static boolean isAddTips3(double ovulationDayTemp, CycleUnitDS currentCycle, List<UserTemperatureInfo> tInfo) {
        // Returns false when there are no temperatures or no reference; past these checks
        // currentCycle must be non-null.
        if(tInfo == null) return false;

        if(ovulationDayTemp <= 0) return  false;

        double firstDayBbt = Double.MAX_VALUE;
        double secondDayBbt = Double.MAX_VALUE;
        long firstZero = DateUtils2.getStringToDate(DateUtils2.getDateTimeStr2bitYMD(currentCycle.cycleEnd - 86400) + " 00:00:00");
        long firstEnd = DateUtils2.getStringToDate(DateUtils2.getDateTimeStr2bitYMD(currentCycle.cycleEnd - 86400) + " 23:59:59");
        long secondZero = DateUtils2.getStringToDate(DateUtils2.getDateTimeStr2bitYMD(currentCycle.cycleEnd) + " 00:00:00");
        long secondEnd = DateUtils2.getStringToDate(DateUtils2.getDateTimeStr2bitYMD(currentCycle.cycleEnd) + " 23:59:59");

        // Only the last two days of the cycle are read. A later reading on the same day replaces
        // an earlier one, and a day with no reading keeps MAX_VALUE, so it can never count as
        // lower.
        for (int i = 0; i < tInfo.size(); i++) {
            UserTemperatureInfo temp = tInfo.get(i);
            int tempUnit;

            if ((temp.getMeasureTime() >= firstZero) && (temp.getMeasureTime() <= firstEnd)) {
                firstDayBbt = temp.getTemperature();
                tempUnit = BitUtils.divideBytes(temp.getType(), 1, 3);
                if (tempUnit == 1) {// 华氏度
                    firstDayBbt = TemperatureConverter.f2c(firstDayBbt);
                }
            } else if ((temp.getMeasureTime() >= secondZero) && (temp.getMeasureTime() <= secondEnd)) {
                secondDayBbt = temp.getTemperature();
                tempUnit = BitUtils.divideBytes(temp.getType(), 1, 3);
                if (tempUnit == 1) {// 华氏度
                    secondDayBbt = TemperatureConverter.f2c(secondDayBbt);
                }
            }
        }

        Logger.d("calc tips3  bbt1=" + firstDayBbt + " bbt2=" + secondDayBbt + " ovulationDayBbtRiseTemp=" + ovulationDayTemp);
        // True if either day is below the reference; for example a reference of 36.7 and 36.5 on
        // the second-to-last day gives true.
        return ovulationDayTemp > firstDayBbt || ovulationDayTemp > secondDayBbt;
    }

    /**
     * 高温天数与中断天数是否满足提示条件
     */
    public static boolean isAddTips4(long totalIntervalZeroTime, double ovulationDayT, long ovulationDayTime, List<UserTemperatureInfo> tInfo) {
        // Returns false when there are no temperatures or no reference.
        if(tInfo == null) return false;

        if(ovulationDayT <= 0) return  false;

        // Counts readings after the rise day in list order; the first reading below the reference
        // resets the count to 0 and stops, so any drop gives 0. Two readings on one day count
        // twice.
        int continuousDays = 0;
        for (int j = 0; j < tInfo.size(); j ++) {
            if(DateUtils2.getDateZeroTime2bit(tInfo.get(j).getMeasureTime()) <= ovulationDayTime) continue;

            double bbt = tInfo.get(j).getTemperature();
            if (BitUtils.divideBytes(tInfo.get(j).getType(), 1, 3) == 1) {// 华氏度
                bbt = TemperatureConverter.f2c(bbt);
            }
            if (bbt < ovulationDayT) {
                continuousDays = 0;
                break;
            }

            continuousDays += 1;
        }

        // Whole days between now and the rise day; for example 20 days with a count of 16 leaves 4
        // interrupted days, which meets all three limits (at least 18, at least 13, at most 5).
        int totalIntervalDays = (int) DateUtils2.differentDaysByMillisecond(totalIntervalZeroTime * 1000, ovulationDayTime * 1000);
        int intervalDayCount = totalIntervalDays - continuousDays;

        Logger.d("calc tips4  continuousDays=" + continuousDays + " interruptedDays=" + intervalDayCount);

        return totalIntervalDays >= 18 && continuousDays >= 13 && intervalDayCount <= 5;
    }

    /**
     * 是否有漏测体温的天数
     * @param nowTimeSec 当前时间
     * @param lastContinuousMeasureTime 上次计算时间
     * @param tInfo 用户全部体温信息
     */
    public static boolean isAddTipsTestTemp(long nowTimeSec, long lastContinuousMeasureTime, List<UserTemperatureInfo> tInfo) {
        // The walk goes from the end of the list and stops at the first reading earlier than the
        // last baseline. It gathers the distinct day strings of readings taken before now.
        if(tInfo == null) return false;

        int tCount = tInfo.size();
        long measureZeroTime;

        List<String> measureDayList = new ArrayList<>();
        for (int j = tCount - 1; j >= 0; j --) {
            measureZeroTime = tInfo.get(j).getMeasureTime();
            if (measureZeroTime < lastContinuousMeasureTime) break;

            if(measureZeroTime < nowTimeSec) {
                String currDateStr = DateUtils2.getSimpleDate(measureZeroTime);
                if(!measureDayList.contains(currDateStr)) {
                    measureDayList.add(currDateStr);
                }
            }
        }

        long differentDays;
        if(!measureDayList.isEmpty()) {
            // Counting starts at the later of the baseline and the day start of the first reading
            // in the list. If that start is 5 days before now and only 3 distinct days were
            // measured, 5 > 3 gives true; with no collected days the result is false.
            long minMeasureZeroTime = Math.max(lastContinuousMeasureTime, DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(tInfo.get(0).getMeasureTime())));
            differentDays = (int) DateUtils2.differentDaysByMillisecond(nowTimeSec * 1000, minMeasureZeroTime * 1000);
            Log.d("dev", "体温漏测情况：" + differentDays + " " + measureDayList.size());
            if(differentDays > measureDayList.size())
                return true;
        }

        return false;
    }

    /**
     * 根据当前体温数据，分析需要添加的提醒
     * @param recDate 当前日期状态
     * @param tInfo 待分析的数据
     */
    public static boolean isAddTips1(CalendarDay recDate, List<UserTemperatureInfo> tInfo) {
        // Applies only to the three listed state tags; any other tag, or a null argument, gives
        // false.
        if(null == recDate || null == tInfo) return false;

        if(!(TextUtils.equals(recDate.getStateTag(), "wxq") || TextUtils.equals(recDate.getStateTag(), "plr") || TextUtils.equals(recDate.getStateTag(), "plq"))) {
            return false;
        }

        List<String> temperatureRecordDateList = new ArrayList<>();
        // Dates are collected as formatted strings, so several readings on one day count once;
        // fewer than 9 distinct dates means the tip is needed.
        for (int i = 0; i < tInfo.size(); i ++) {
            UserTemperatureInfo temp = tInfo.get(i);
            String currDateStr = DateUtils2.getDateTimeStr2bitZHOrOtherYMD(temp.getMeasureTime());

            if(!temperatureRecordDateList.contains(currDateStr))
                temperatureRecordDateList.add(currDateStr);
        }

        Logger.d("calc tips1  temperatureRecordDateList.size()=" + temperatureRecordDateList.size());

        // 测量日期是否满足规则
        boolean needTips = temperatureRecordDateList.size() < 9;

        return needTips;
    }

    /**
     * 根据当前体温数据，分析需要添加的提醒
     * @param tInfo 待分析的数据
     */
    public static boolean isAddTips2(List<UserTemperatureInfo> tInfo) {
        // Compares only the time of day, in seconds since local midnight, across all readings.
        if(tInfo == null) return false;

        UserTemperatureInfo temp;
        long tmpTime1;
        long tmpTime2;

        // Starting min at a full day and max at 0 makes an empty list give a negative spread, and
        // so false.
        long minTime = 24 * 3600;
        long maxTime = 0;

        for (int i = 0; i < tInfo.size(); i ++) {
            temp = tInfo.get(i);
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(temp.getMeasureTime() * 1000L));
            long currTime = cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);

            tmpTime1 = currTime;
            if(tmpTime1 < minTime) minTime = tmpTime1;

            tmpTime2 = currTime;
            if(tmpTime2 > maxTime) maxTime = tmpTime2;
        }

        Logger.d("calc tips2  maxTime=" + maxTime + " minTime=" + minTime);
        // True when the spread exceeds two hours; for example readings at 06:00 and 08:30 give
        // 9000 seconds, above 7200.
        return (maxTime - minTime) > 3600 * 2;
    }
}
