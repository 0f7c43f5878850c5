/*
 * Reads the current user's Hcg blood test records from the local database and groups them by
 * menstrual cycle and then by day. It annotates each record with a pregnancy-week title, an
 * analysis flag and a daily Hcg increase. It also pushes unsynced records to the server. Saving
 * always writes the database first. If the image is still a local file, saveImgFile uploads it and
 * re-enters saveHcgBloodTest with the returned path. A successful post marks the record synced and
 * calls syncHcgBloodTestList, which re-queries unsynced records and submits the first. This chain
 * repeats until the list is empty or a request fails.
 */
package com.jalnolor.shecare.activity.hcgbloodtest.contract;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import date.DateUtils2;

import reactive.RxConsumer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hcg血检数据的查询、保存与同步
 */
public class HcgBloodTestHelper {
    /**
     * 获取指定日期添加的测试结果,最后一条
     *
     * @param context
     * @param date
     * @return
     */
    public static HcgBloodTestListItemBean findData(final Context context, String date) {
        // The date string is expected as a plain day; these bounds make an inclusive whole-day
        // range.
        String beginTime = date + " 00:00:00";
        String endTime = date + " 23:59:59";
        List<HcgBloodTestListItemBean> hcgBloodTestList = DbProvider.getInstance(context).getDBManager().getHcgBloodTestList(UserInfoManager.getInstance().getUserName(), beginTime, endTime);
        // Returns the last element in the order the query gives, or null when the day has no
        // records; the query result is assumed non-null here.
        if (!hcgBloodTestList.isEmpty()) {
            return hcgBloodTestList.get(hcgBloodTestList.size() - 1);
        }
        return null;
    }

    /**
     * 获取周期内的值
     *
     * @param context
     * @return
     */
    public static TreeMap<String, List<HcgBloodTestListItemBean>> obtainHcgBloodTestData(Context context) {
        // All of the user's records; they may be null, which the loop below checks.
        List<HcgBloodTestListItemBean> hcgBloodTestList = DbProvider.getInstance(context).getDBManager().getHcgBloodTestList(UserInfoManager.getInstance().getUserName());
        CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(UserInfoManager.getInstance().getUserName(), false);
        // Maps a cycle's display title to the records that fall in that cycle; a later put with
        // the same title replaces the earlier list.
        Map<String, List<HcgBloodTestListItemBean>> dataMap = new HashMap<>();
        // 分成一个个的周期
        if (cycleData != null) {
            List<CycleData.CyclesBean> cyclesList = cycleData.getCycles();
            if (cyclesList != null && cyclesList.size() > 0) {
                for (int i = 0; i < cyclesList.size(); i++) {
                    int type = cyclesList.get(i).getType();
                    // Only cycles whose type is 2 are grouped; all others are skipped.
                    if (type != 2) {
                        continue;
                    }
                    // indexOf returns the first equal element, so index equals i unless an earlier
                    // entry is equal to this one.
                    int index = cyclesList.indexOf(cyclesList.get(i));
                    // Short-circuit evaluation keeps index + 1 from being read on the final entry.
                    // A following cycle without a confirmed start (value <= 0) also makes this the
                    // last cycle.
                    boolean isLastCycle = index == cyclesList.size() - 1 || cyclesList.get(index + 1).getMenstruationStartConfirm() <= 0; // 是最后的周期
                    // Uses the confirmed start when positive, otherwise the forecast; it is
                    // converted to a day string and back to seconds so start and end align to
                    // whole days.
                    long start = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cyclesList.get(i).getMenstruationStartConfirm() > 0 ? cyclesList.get(i).getMenstruationStartConfirm() : cyclesList.get(i).getMenstruationStartForecast()));
                    long end = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cyclesList.get(i).getCycleEnd()));
                    List<HcgBloodTestListItemBean> itemList = new ArrayList<>();
                    List<HcgBloodTestListItemBean> technologyList = new ArrayList<>();
                    List<HcgBloodTestListItemBean> remark = new ArrayList<>();
                    if (hcgBloodTestList != null) {
                        for (HcgBloodTestListItemBean bean : hcgBloodTestList) {
                            boolean isTechnology = false;
                            boolean isLessFirstCycle = false;
                            long resultDate = DateUtils2.getDateToSencond(bean.getTestTime());
                            // Only the first cycle collects records dated before its start; they
                            // go into itemList, which becomes the pre-cycle group.
                            if (index == 0 && resultDate < start) {
                                isLessFirstCycle = true;
                                Log.i("TAG", "出现小于第一个周期 date:"+DateUtils2.getSimpleDate(resultDate));
                            }
                            if (isLastCycle && resultDate > end) {
                                Log.i("TAG", "出现大于最后一个周期 date:"+DateUtils2.getSimpleDate(resultDate));
                            }
                            // Included when start <= date <= end, or, for the last cycle, any date
                            // >= start. For example, with start 1000 and end 2000, a record at
                            // 2500 is included only if this is the last cycle.
                            if ((resultDate >= start && resultDate <= end) || (resultDate >= start && isLastCycle)) {
                                isTechnology = true;
                            }
                            if (isTechnology || isLessFirstCycle) {
                                if (isTechnology) {
                                    technologyList.add(bean);
                                }
                                if (isLessFirstCycle) {
                                    itemList.add(bean);
                                }
                            }
                        }
                    }
                    // For the first cycle, a separate group covers everything up to one day (86400
                    // seconds) before start; its key is the title that OvulationTestPaperBean
                    // builds from these fields.
                    if (index == 0) {
                        OvulationTestPaperBean bean = new OvulationTestPaperBean();
                        bean.setStartCyle(0L);
                        bean.setEndCycle(start - 86400L);
                        bean.setType(0);
                        bean.setYear(context.getResources().getString(R.string.year));
                        bean.setMonth(context.getResources().getString(R.string.month));
                        bean.setDay(context.getResources().getString(R.string.day));
                        bean.setToday(context.getResources().getString(R.string.today));
                        dataMap.put(bean.getCycleTitle(), itemList);
                    }
                    // The title reads "start - end"; padding of spaces and ideographic spaces
                    // stands in for a missing start or for the open end of the last cycle.
                    StringBuilder builder = new StringBuilder();
                    if (start > 0) {
                        builder.append(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(start));
                        builder.append(" - ");
                    } else {
                        builder.append("    \u3000  \u3000  \u3000");
                        builder.append(" - ");
                    }
                    if (!isLastCycle && end > 0) {
                        builder.append(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(end));
                    } else {
                        builder.append("    \u3000  \u3000  \u3000");
                    }
                    dataMap.put(builder.toString(), technologyList);
                    // Stops after the last cycle, so entries after it in the list are never
                    // grouped.
                    if (isLastCycle) {
                        break;
                    }
                }
            } else {
                // With no cycles, every record goes under the empty key, which the loop below
                // skips.
                if (hcgBloodTestList != null) {
                    List<HcgBloodTestListItemBean> itemList = new ArrayList<>();
                    for (HcgBloodTestListItemBean bean : hcgBloodTestList) {
                        itemList.add(bean);
                    }
                    if (!itemList.isEmpty()) {
                        dataMap.put("", itemList);
                    }
                }
            }
        }
        DbProvider.getInstance(context).getDBManager().initDayUnitDSOutputsList2Memory(UserInfoManager.getInstance().getUserName()); // 缓存到内存
        // Keyed by day string, so days iterate in string order; each day collects all its records
        // across every cycle group.
        TreeMap<String, List<HcgBloodTestListItemBean>> showMap = new TreeMap<>();
        for (String key : dataMap.keySet()) {
            // Empty keys are skipped, so records stored under "" never reach showMap.
            if (!TextUtils.isEmpty(key)) {
                List<HcgBloodTestListItemBean> list = dataMap.get(key);
                // Holds at most the first record of each day in this cycle, since only a day's
                // first record gets the analysis flag; its sorted keys drive the increase walk
                // below.
                TreeMap<String, HcgBloodTestListItemBean> filterMap = new TreeMap<>(); // treemap自身对key排序
                for (int i = 0; i < list.size(); i++) {
                    HcgBloodTestListItemBean item = list.get(i);
                    String day = DateUtils2.getSimpleDate(DateUtils2.getStringToDate(item.getTestTime()));
                    // 对日期进行归类
                    if (!showMap.containsKey(day)) {
                        showMap.put(day, new ArrayList<HcgBloodTestListItemBean>());
                    }
                    showMap.get(day).add(item);
                    // 取得周期内天数，判定提示信息
                    DayUnitDSOutput dayUnitDSOutput = App.DayUnitDSOutputMap.get(DateUtils2.getStringToDate(day));
                    // No cached entry for the day gives 0, which takes the branch with an empty
                    // title.
                    int dayOfCycle = dayUnitDSOutput == null ? 0 : dayUnitDSOutput.dayOfCycle;
                    if (dayOfCycle > 0) {
                        String pregnancyTip = ""; // 不是怀孕状态，不显示标签
                        if (dayUnitDSOutput.isHuaiyunState()) {
                            // Example: dayOfCycle 45 gives week 6 and day 3, formatted with "6"
                            // and "+3". dayOfCycle 42 gives exactly week 6 and uses the plain week
                            // string.
                            int weekOfCycle = dayOfCycle / 7;
                            int dOfWeek = dayOfCycle % 7;
                            if (dOfWeek == 0) {
                                pregnancyTip = String.format(context.getString(R.string.pregnancy_week), "" + weekOfCycle);
                            } else {
                                pregnancyTip = String.format(context.getString(R.string.pregnancy_week_day).replace("\n", ""), "" + weekOfCycle, "+" + dOfWeek);
                            }
                        }
                        item.setCycleTitle(pregnancyTip);
                        boolean flag = showMap.get(day).size() == 1 && (dayOfCycle < 56); // 当天唯一且周数小于8周时显示分析栏
                        item.setShowAnalysis(flag);
                    } else {
                        // With dayOfCycle 0 the flag reduces to being the day's first record,
                        // since 0 is always below 56.
                        item.setCycleTitle("");
                        boolean flag = showMap.get(day).size() == 1 && (dayOfCycle < 56); // 当天唯一且周数小于8周时显示分析栏
                        item.setShowAnalysis(flag);
                    }
                    // 过滤掉显示分析的项目，进行展示
                    if (item.isShowAnalysis()) {
                        filterMap.put(day, item);
                    }
                }
                // Walks from the latest flagged day backwards and compares each day with the
                // previous flagged day.
                if (!filterMap.isEmpty()) { // 列表且有数据
                    Map.Entry<String, HcgBloodTestListItemBean> entry = filterMap.lastEntry();
                    while (true) {
                        // lowerKey returns null at the earliest day, and TextUtils.isEmpty(null)
                        // is true, which ends the walk.
                        if (TextUtils.isEmpty(filterMap.lowerKey(entry.getKey()))) {
                            break;
                        }
                        Map.Entry<String, HcgBloodTestListItemBean> lowerEntry = filterMap.lowerEntry(entry.getKey());
                        double newHcg = entry.getValue().getHcgResult(); // 当前数据
                        double preHcg = lowerEntry.getValue().getHcgResult(); // 前一条数据
                        double hcg = newHcg / preHcg;
                        long time = DateUtils2.getStringToLong(entry.getValue().getTestTime());
                        long pre = DateUtils2.getStringToLong(lowerEntry.getValue().getTestTime());
                        long betweenDays = DateUtils2.differentDaysByMillisecond(time, pre);
                        // 按间隔天数折算的日均上升比例
                        hcg = Math.pow(hcg, 1.0f / betweenDays) - 1;
                        // Stored as a rounded whole percent; the list adapter clamps it to 0..100
                        // for its label.
                        entry.getValue().setHcgIncrease(Math.round(100 * hcg));
                        entry.getValue().setShowHcgIncrease(true);
                        entry = lowerEntry;
                    }
                    // After the walk, entry is the earliest flagged day, which never gets an
                    // increase of its own.
                    entry.getValue().setCycleFirstData(true); // 周期内时间最早的数据
                }
            }
        }
        return showMap;
    }

    /**
     * 将数据获取包装为Observable
     *
     * @param context
     * @return
     */
    public static Observable<TreeMap<String, List<HcgBloodTestListItemBean>>> obtainHcgBloodTestDataObservable(final Context context) {
        // No scheduler is set here, so the query runs on whatever thread subscribes. Each
        // subscription emits one map, and an exception from the query reaches the subscriber's
        // onError.
        return Observable.create(new ObservableOnSubscribe<TreeMap<String, List<HcgBloodTestListItemBean>>>() {
            @Override
            public void subscribe(ObservableEmitter<TreeMap<String, List<HcgBloodTestListItemBean>>> emitter) throws Exception {
                TreeMap<String, List<HcgBloodTestListItemBean>> data = obtainHcgBloodTestData(context);
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                }
            }
        });
    }

    /**
     * The local write comes first, so the record is kept even if the upload or post fails.
     */
    public static void saveHcgBloodTest(final HcgBloodTestListItemBean bean) {
        // 写数据库
        updateHcgBloodTestData(App.getInstance(), bean);
        // Uploads first when the record is not deleted and its image path is a non-empty local
        // path. After upload the path is the server value, so the re-entry takes the post branch.
        if (bean.getDeleted() == 0 && !TextUtils.isEmpty(bean.getImagePath()) && !bean.getImagePath().startsWith("http")) {// 未上传到服务器,上传服务器，否则直接往服务器上提交
            saveImgFile(new File(bean.getImagePath()), bean);
        } else {
            String authToken = UserInfoManager.getInstance().getAuthToken();
            Map<String, String> map = new HashMap<>();
            map.put("authToken", authToken);
            // Copies the record into the server's request shape; the P values go into the prog
            // fields.
            DownloadDataInfo.HcgBloodTestResultBean hcgResultBean = new DownloadDataInfo.HcgBloodTestResultBean();
            hcgResultBean.setDeleted(bean.getDeleted());
            hcgResultBean.setLaboratoryTestUrl(bean.getImagePath());
            hcgResultBean.setTestId(bean.getTestId());
            hcgResultBean.setTestTime(bean.getTestTime());
            hcgResultBean.setMemo(bean.getMemo());
            hcgResultBean.setHcgValue(bean.getHcgResult());
            hcgResultBean.setHcgUnit(bean.getHcgUnit());
            hcgResultBean.setE2Value(bean.getE2Result());
            hcgResultBean.setE2Unit(bean.getE2Unit());
            hcgResultBean.setProgValue(bean.getpResult());
            hcgResultBean.setProgUnit(bean.getpUnit());
            DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "updateHcgBloodTest", map, hcgResultBean, new BaseCallback<BaseModel>() {
                @Override
                protected void on200Resp(BaseModel model) {
                    Logger.i("添加Hcg血检信息成功 ");
                    // Marks the record synced and writes it again before continuing the chain, so
                    // the next query no longer returns it as unsynced.
                    bean.setIsSynced(1);
                    updateHcgBloodTestData(App.getInstance(), bean);
                    syncHcgBloodTestList(); // 继续同步下一条
                }

                @Override
                protected void onNon200Resp(BaseModel model) {
                    // Only logs; the record is not marked synced here, so the chain stops at this
                    // record.
                    Logger.i("添加Hcg血检信息失败: " + model.getCode());
                }

                @Override
                protected void onFailure(Throwable e) {
                    Logger.i("添加Hcg血检信息失败：" + e.getMessage());
                }
            });
        }
    }

    /**
     * 上传化验单图片，成功后提交hcg血检信息
     *
     * @param file
     * @param bean
     */
    public static void saveImgFile(final File file, final HcgBloodTestListItemBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("authToken", UserInfoManager.getInstance().getAuthToken());
        // Sent together with the file to DataManager.uploadFile.
        map.put("path", "hormone");
        DataManager.uploadFile(map, file, new BaseCallback<UpLoadFileResp>() {
            @Override
            protected void on200Resp(UpLoadFileResp resp) {
                Logger.i("上传Hcg血检化验单图片到shecare服务器成功");
                // Replaces the local path with the value the server returns, then re-enters
                // saveHcgBloodTest, which writes the database again and posts.
                bean.setImagePath(resp.getData());
                saveHcgBloodTest(bean);
            }

            @Override
            protected void onNon200Resp(UpLoadFileResp resp) {
                // Nothing is posted on upload failure; the database row written before the upload
                // keeps its local path.
                Logger.i("上传Hcg血检化验单图片到shecare服务器失败");
            }

            @Override
            protected void onFailure(Throwable e) {
                Logger.i("上传Hcg血检化验单图片到shecare服务器失败:" + e.getMessage());
            }
        });
    }

    /**
     * 同步未同步的hcg数据
     */
    public static void syncHcgBloodTestList() {
        // The database query runs on the io scheduler, and the result is handled on the main
        // thread.
        Observable<List<HcgBloodTestListItemBean>> useCaseObservable = Observable.create(new ObservableOnSubscribe<List<HcgBloodTestListItemBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HcgBloodTestListItemBean>> emitter) throws Exception {
                List<HcgBloodTestListItemBean> list = DbProvider.getInstance(App.getInstance()).getDBManager().getUnSyncHcgBloodTestList(UserInfoManager.getInstance().getUserName());
                if (!emitter.isDisposed()) {
                    emitter.onNext(list);
                }
            }
        });
        useCaseObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<List<HcgBloodTestListItemBean>>() {
            @Override
            public void accept(List<HcgBloodTestListItemBean> list) throws Exception {
                if (list != null && list.size() > 0) {
                    Logger.i("未同步Hcg血检结果列表" + list.size());
                    // 每次提交一个，提交成功后再同步下一条
                    HcgBloodTestListItemBean result = list.get(0);
                    saveHcgBloodTest(result);
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("未同步Hcg血检结果列表出现异常:" + throwable.getMessage());
            }
        });
    }

    /**
     * 存入数据库
     *
     * @param context
     * @param bean
     */
    public static void updateHcgBloodTestData(Context context, HcgBloodTestListItemBean bean) {
        // The only database write in this class; it is used both before sending and after a
        // successful post.
        DbProvider.getInstance(context).getDBManager().updateHcgBloodTest(bean);
    }
}
