/*
 * Turns a batch of Bluetooth thermometer readings into user temperature records, filters them,
 * stores new ones in the local database and starts a server sync with UI refresh events. saveData
 * runs on the RxJava io scheduler and does the work in order. It sorts the readings, builds
 * records into receivedTemperatures, and drops duplicate timestamps and out-of-range values.
 * filterTemperatureforSync then moves records not yet uploaded into pendingTemperatures and the
 * database, and the persisted counter is decremented. When pending records exist, it posts an
 * upload alert and calls syncAndUploadRecordDatas, which posts refresh events, syncs and clears
 * both shared lists. addSignsRecords is a separate HTTP path that reports success to the listener.
 */
package com.jalnolor.shecare.stickycalendar.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.AutoUploadTemperatureEvent;
import com.jalnolor.shecare.base.eventbus.BBTEventBus;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.CurveMsg;
import com.jalnolor.shecare.common.eventbusmsg.TemperUploadMsg;
import com.jalnolor.shecare.common.TemperatureConverter;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.TemperatureInfo;
import com.jalnolor.shecare.http.postreq.TemperatureReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.LogTrigger;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ShecareServerHelper;

import request.SignsRecordRequester;
import date.DateUtils2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class TemperatureDataHandler {

    /**
     * Notified only from a successful addSignsRecords response; it may be null, and each use
     * checks for that.
     */
    private SignsRecordRequester listener;

    public TemperatureDataHandler(SignsRecordRequester listener) {
        this.listener = listener;
    }

    //接收到的数据list
    public List<UserTemperatureInfo> receivedTemperatures = new CopyOnWriteArrayList<UserTemperatureInfo>();

    // 待上传的数据list
    public List<UserTemperatureInfo> pendingTemperatures = new CopyOnWriteArrayList<UserTemperatureInfo>();

    /**
     * 弹窗自动提醒上传体温
     */
    private void postUploadAlert() {
        // When the device connection is not active, no alert event is posted at all.
        if (!AppSessionState.getInstance().isDeviceConnectActive()) {
            //设备连接未激活
        } else {
            // With pending records the event carries a null title and content; otherwise today's
            // stored type-0 records decide which message is built.
            if (null != pendingTemperatures && pendingTemperatures.size() > 0) {
                //发送eventbus
                EventBus.getDefault().post(new AutoUploadTemperatureEvent(null, null));
            } else {
                //查询今天有没有上传体温
                List<UserTemperatureInfo> list = DbProvider.getInstance(App.getInstance()).getDBManager()
                        .getSelectedDayTemperature(AppSessionState.getInstance().getUserName(), DateUtils2.getSimpleDate(), 0);
                if (list.size() > 0) {
                    // The last entry of the returned list supplies the temperature and time shown
                    // in the title.
                    UserTemperatureInfo temp = list.get(list.size() - 1);
                    String title = String.format(App.getInstance().getString(R.string.temperature_alert_today_has_data),
                            TemperatureConverter.formatTemperature(temp.getTemperature()), DateUtils2.longDate2TimeHM(temp.getMeasureTime()));

                    // The content is the highlighted warm-prompt label with a colon, followed by
                    // the second alert text; both branches build the same content.
                    String content = String.format(App.getAppString(R.string
                            .format_font_ff7568), App.getAppString(R.string.warm_prompt) + ":") + App.getAppString(R.string.temperature_alert_2);

                    //发送eventbus
                    EventBus.getDefault().post(new AutoUploadTemperatureEvent(title, content));
                } else {
                    //发送eventbus
                    String title = App.getAppString(R.string.temperature_alert_1);
                    String content = String.format(App.getAppString(R.string
                            .format_font_ff7568), App.getAppString(R.string.warm_prompt) + ":") + App.getAppString(R.string.temperature_alert_2);
                    EventBus.getDefault().post(new AutoUploadTemperatureEvent(title, content));
                }
            }

        }
    }

    /**
     * 清除温度计数
     */
    public static void cleanTempDataNum() {
        // Resets the shared processing counter that saveTempDataStart increments and
        // saveTempDataEnd decrements.
        AppSessionState.getInstance().saveUserPreference("save_temp_data_start", 0);
        Logger.i("蓝牙指令：获取历史数据成功");
    }

    /**
     * 更新同步标识
     */
    private void applySyncType(int syncType) {
        // Marks every pending record with the given sync type before any events are built from
        // them.
        if (null != pendingTemperatures) {
            for (int i = 0; i < pendingTemperatures.size(); i++) {
                pendingTemperatures.get(i).setSyncType(syncType);
            }
            Logger.i("将体温计数据保存到本地结束,同步状态:" + syncType + " 数量:" + pendingTemperatures.size());
            // Only syncType 0 posts the upload message and refresh events; other values just
            // update the records.
            if (syncType == 0) {
                //只在没同步时才统计结束
                TemperUploadMsg msg = new TemperUploadMsg();
                // The pending records are copied into a new list because syncAndUploadRecordDatas
                // clears pendingTemperatures after this method returns.
                ArrayList<UserTemperatureInfo> pendingTemperatureInfos = new ArrayList<>();
                pendingTemperatureInfos.addAll(pendingTemperatures);
                msg.setTemperatureInfoList(pendingTemperatureInfos);
                msg.setRespCode(200);
                // The count comes from receivedTemperatures after filtering, so it includes
                // readings that were dropped as already uploaded.
                int notifyTempNum = receivedTemperatures.size();
                msg.setNotifyTempNum(notifyTempNum);
                // A single value is attached only when exactly one reading was received; for two
                // or more, only the count is sent.
                if (notifyTempNum == 1) {
                    msg.setNotifyTempValue(receivedTemperatures.get(0).getTemperature());
                }
                EventBus.getDefault().post(msg);
                Logger.i("更新基础体温数据");
                //eventbus更新基础体温
                BBTEventBus event = new BBTEventBus();
                EventBus.getDefault().post(event);
                CurveMsg curveMsg = new CurveMsg();
                EventBus.getDefault().post(curveMsg);
            }
        }
    }

    /**
     * 保存体温数据结束，计数减一
     */
    public static void saveTempDataEnd() {
        // There is no lower bound here, so a call with no matching start takes a stored 0 to -1.
        int saveTempStart = AppSessionState.getInstance().getIntUserPreference("save_temp_data_start", 0) - 1;
        AppSessionState.getInstance().saveUserPreference("save_temp_data_start", saveTempStart);
        Logger.i("蓝牙指令：保存体温数据结束 " + saveTempStart);
    }

    /**
     * 开始处理体温数据，计数加一（至少为1）
     */
    public static void saveTempDataStart() {
        int saveTempStart = AppSessionState.getInstance().getIntUserPreference("save_temp_data_start", 0) + 1;
        // Recovers from a negative count: a stored -1 plus one gives 0, which is raised to 1, so
        // processing always begins counted as active.
        if (saveTempStart <= 0) saveTempStart = 1;
        AppSessionState.getInstance().saveUserPreference("save_temp_data_start", saveTempStart);
        Logger.i("蓝牙指令：开始处理体温数据 " + saveTempStart);
    }

    /**
     * add数据，通过http的方式将数据同步到服务器
     */
    public void addSignsRecords(TemperatureReq temp) {
        // Only a 200 response notifies the listener; non-200 responses and failures are logged
        // after the base class handling runs.
        BaseCallback<TemperatureInfo> baseCallback = new BaseCallback<TemperatureInfo>() {
            @Override
            protected void on200Resp(TemperatureInfo data) {
                Logger.i("Records上传到服务器成功");
                if (null != listener) {
                    listener.onSuccess();
                }
            }

            @Override
            protected void onNon200Resp(TemperatureInfo data) {
                super.onNon200Resp(data);
                Logger.i("Records上传到服务器失败:" + data.getCode());
            }

            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);
                Logger.i("Records上传到服务器失败:" + e.getMessage());
            }
        };

        // Posts the request under the addSignsRecords request name, with the callback above
        // receiving the result.
        DataManager.sendPostHttpRequest("addSignsRecords", temp, baseCallback);
    }

    /**
     * Removes records whose measureTime equals an earlier record's, keeping the lowest index; for
     * times [10, 20, 10], j=2 matches i=0 and the list becomes [10, 20].
     */
    public void filterSameTemper() {
        if (receivedTemperatures == null) {
            return;
        }
        Logger.i("蓝牙指令：开始--过滤相同时间戳的温度数据,此时温度数据条数: " + receivedTemperatures.size());
        if (receivedTemperatures.size() > 1) {
            // j runs downward so removing index j never shifts the lower indices still to be
            // compared.
            for (int j = receivedTemperatures.size() - 1; j > 0; j--) {
                for (int i = 0; i < j; i++) {
                    if (receivedTemperatures.get(i).getMeasureTime() == receivedTemperatures.get(j).getMeasureTime()) {
                        receivedTemperatures.remove(j);
                        break;
                    }
                }
            }
        }
        Logger.i("蓝牙指令：结束--过滤相同时间戳的温度数据,此时温度数据条数: " + receivedTemperatures.size());
    }

    public void filterTempWithValidTime() {
        if (null == receivedTemperatures) {
            return;
        }
        Logger.i("蓝牙指令：开始--过滤无效体温数据");
        if (receivedTemperatures.size() != 0) {
            // Iterating from the end keeps indices valid while records are removed.
            for (int i = receivedTemperatures.size() - 1; i >= 0; i--) {
                // Accepts two ranges, 35 up to but not 42 and 95 up to but not 102; 36.5 and 98.6
                // stay, while 42.0 and 60.0 are removed.
                if ((receivedTemperatures.get(i).getTemperature() < 42 && receivedTemperatures.get(i).getTemperature() >= 35)
                        || (receivedTemperatures.get(i).getTemperature() < 102 && receivedTemperatures.get(i)
                        .getTemperature() >= 95)) {
                } else {
                    // Sets the error flag on LogTrigger for each rejected value.
                    LogTrigger.getInstance().setTempError(true);
                    receivedTemperatures.remove(i);
                }
            }
            Logger.i("蓝牙指令：过滤掉温度35-42以外的数据,剩下条数: " + receivedTemperatures.size());
            // The toast appears only when every reading was rejected and the screen conditions
            // below hold.
            if (receivedTemperatures.size() == 0) {
                if (!AppSessionState.getInstance().isBindActivityActive() && !AppSessionState.getInstance()
                        .isMainActivityInBg()) {
                    //只在配置页不在前台且主界面不在后台时才显示Toast
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils2.show(App.getInstance(), App.getInstance().getString(R
                                    .string.bbt_valid_value_post_fail));
                        }
                    });
                }
            }
        }
        Logger.i("蓝牙指令：结束--过滤无效体温数据");
    }


    /**
     * 根据同步type过滤出需要同步的列表
     */
    public void filterTemperatureforSync() {
        if (receivedTemperatures == null || receivedTemperatures.size() <= 0) {
            return;
        }

        for (int i = 0; i < receivedTemperatures.size() && i < receivedTemperatures.size(); i++) {
            UserTemperatureInfo tempInfo = receivedTemperatures.get(i);
            long measureTime = tempInfo.getMeasureTime();
            // Counts records already stored for this user at the same measureTime; with none, the
            // new reading is marked as basal body temperature.
            int bbtCount = DbProvider.getInstance(App.getInstance()).getDBManager().getTemperatureNum(AppSessionState
                    .getInstance().getUserName(), measureTime);
            int type = tempInfo.getType();

            if (bbtCount == 0) {
                tempInfo.setIsBBT(1);
            }

            // Records not yet marked as uploaded for this time and type are queued and saved to
            // the database; the rest are only logged.
            if (!DbProvider.getInstance(App.getInstance()).getDBManager().checkTemperatureIsUploaded
                    (AppSessionState.getInstance().getUserName(), measureTime, type)) {
                //如果在数据库中已经存在就不同步这个数据
                pendingTemperatures.add(tempInfo);
                //保存到数据库
                DbProvider.getInstance(App.getInstance()).getDBManager().saveTempearatureData(tempInfo);
            } else {
                Logger.i("蓝牙指令：过滤重复时间体温数据" + tempInfo.getTemperatureDate() + "  " + tempInfo
                        .getTemperature());
            }
        }
        Logger.i("蓝牙指令：待上传体温条数：" + pendingTemperatures.size());
    }

    /**
     * 保存体温数据
     */
    public void saveData(final List<ScPeripheralData> peripheralDataList) {
        // All parsing, filtering, database writes and the sync run on the io scheduler, off the
        // calling thread.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (null != peripheralDataList && peripheralDataList.size() > 0) {
                    // The public lists can be set to null from outside, so they are recreated
                    // before use.
                    if (null == receivedTemperatures) {
                        receivedTemperatures = new CopyOnWriteArrayList<UserTemperatureInfo>();
                    }
                    if (null == pendingTemperatures) {
                        pendingTemperatures = new CopyOnWriteArrayList<UserTemperatureInfo>();
                    }

                    // A fixed '.' separator makes the two-decimal string parse back with
                    // Double.valueOf in any locale; 36.456 becomes "36.46".
                    DecimalFormat df = new DecimalFormat("0.00");
                    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                    symbols.setDecimalSeparator('.');
                    df.setDecimalFormatSymbols(symbols);
                    //对List进行排序
                    Collections.sort(peripheralDataList, new Comparator<ScPeripheralData>() {
                        @Override
                        public int compare(ScPeripheralData o1, ScPeripheralData o2) {
                            if (null == o1 || null == o2) return 0;
                            if (TextUtils.isEmpty(o1.getDate()) || TextUtils.isEmpty(
                                    o2.getDate()))
                                return 0;
                            return o1.getDate().compareToIgnoreCase(o2.getDate());
                        }
                    });

                    // Each reading is formatted and parsed into a record appended to
                    // receivedTemperatures.
                    for (int i = 0; i < peripheralDataList.size(); i++) {
                        saveTemperatureData2List(df.format(peripheralDataList.get(i).getTemp()),
                                peripheralDataList.get(i).getDate());
                    }
                    //检查添加数据
                    Logger.i("蓝牙指令：准备上传体温数据>>>");
                    //过滤相同的时间和格式错误的温度数据
                    filterSameTemper();
                    filterTempWithValidTime();
                    //过滤上次上传过的数据
                    filterTemperatureforSync();
                    // 保存体温结束
                    saveTempDataEnd();
                    // 提醒用户同步体温新的数据
                    if (null != pendingTemperatures && pendingTemperatures.size() > 0) {
                        //捕获到有温度数据需要上传是才弹。

                        postUploadAlert();
                        //同步，通过http更新到服务器
                        syncAndUploadRecordDatas();
                        Logger.i("蓝牙指令：处理体温数据结束");
                        //记录已收到过体温数据
                        AppSessionState.getInstance().saveUserPreference("key_add_temp_hint", true);
                    } else {
                        Logger.i("蓝牙指令：处理体温数据结束--->收到过体温但体温数据不符合规范");
                        // The Toast is shown on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils2.show(App.getInstance(), "没有新体温数据待上传");
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * 将体温数据放入receivedTemperatures中
     * String temperatureStr 体温数据
     * String tempeartureDateTime 时间
     */
    public void saveTemperatureData2List(String temperatureStr, String tempeartureDateTime) {
        // The date string is parsed once, and the result feeds measureTime and both formatted date
        // fields.
        long time = DateUtils2.getStringToDate(tempeartureDateTime);

        UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();
        // A random UUID gives every reading its own ID, including readings later dropped as
        // duplicates.
        temperatureInfo.setTemperatureID(UUID.randomUUID().toString());
        // The basal body temperature and the temperature fields get the same parsed value.
        temperatureInfo.setBasalBodyTempreture(Double.valueOf(temperatureStr));
        temperatureInfo.setTemperatureDate(DateUtils2.getDateTimeStr2bit(time));
        // Starts as not BBT; filterTemperatureforSync sets it to 1 when no record exists at this
        // time.
        temperatureInfo.setIsBBT(0);
        temperatureInfo.setTemperatureEditDate(DateUtils2.getDateTimeStr2bit(time));
        temperatureInfo.setType(0);
        temperatureInfo.setDeleted(0);
        temperatureInfo.setTemperature(Double.valueOf(temperatureStr));
        temperatureInfo.setUserName(AppSessionState.getInstance().getUserName());
        temperatureInfo.setMeasureTime(time);
        // Edit time is the current time in seconds, while measureTime keeps whatever unit
        // DateUtils2 returns.
        temperatureInfo.setEditTime(System.currentTimeMillis() / 1000);
        // New records start with sync type 0, which applySyncType sets again before the events are
        // posted.
        temperatureInfo.setSyncType(0);
        temperatureInfo.setIsDelete(0);

        receivedTemperatures.add(temperatureInfo);
    }

    /**
     * 添加体温数据，通过http网络请求add
     */
    public void syncAndUploadRecordDatas() {
        try {
            // Posts the upload message and refresh events before the server sync, while both lists
            // still hold the batch.
            applySyncType(0);
            Logger.i("开始准备将体温计数据上传到服务器");
            ShecareServerHelper.syncRecords(App.getInstance());
            //不论多少条数据，一律刷新
            AppSessionState.getInstance().setOvulationDayChangeByOperateType(3);
            CycleAlgorithm.syncCycle(App.getInstance());
            // Clearing both lists starts the next batch empty. If anything above throws, they are
            // cleared in the catch block.
            pendingTemperatures.clear();
            receivedTemperatures.clear();
        } catch (final Exception e) {
            // On any exception both lists are emptied as well, and the exception message is shown
            // as a toast.
            e.printStackTrace();
            pendingTemperatures.clear();
            receivedTemperatures.clear();
            // The Toast is shown on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.show(App.getInstance(), e.getMessage());
                }
            });
        }
    }

}
