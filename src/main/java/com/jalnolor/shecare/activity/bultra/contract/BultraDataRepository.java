/*
 * Keeps the user's BUltraDataInfo records in the local database, pushes them to the server, and
 * groups them by menstrual cycle for display. Every save writes the record locally first and then
 * posts it. A success marks the record synced and calls syncBUltraDataList, which reads unsynced
 * records off the main thread and saves the first. Pending records therefore drain one at a time
 * until a post fails or none remain. A local image path is uploaded before the post and replaced
 * by the returned URL. The read methods return cold Observables or plain lists from the database,
 * filtered by the current user name from UserInfoManager.
 */
package com.jalnolor.shecare.activity.bultra.contract;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.AnalysisBultraResp;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ServerDataHolder;
import date.DateUtils2;
import app.db.RecordDao2;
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

public class BultraDataRepository {

    /**
     * Writes the record locally, then sends it with the auth token to the "updateBUltraData"
     * endpoint. If the record is not deleted and its imgPath is non-empty and does not start with
     * "http", the file is uploaded first and this call returns at once. Deleted records (deleted
     * != 0) skip the upload even with a local path. On upload failure nothing more happens, and
     * the record stays as written locally.
     */
    public static void saveBUltraData(final BUltraDataInfo info) {
        updateBUltraDataData(App.getInstance(), info);
        if(info.getDeleted() == 0) {
            //如果是本地路径,先上传,否则直接请求服务器
            if(!TextUtils.isEmpty(info.getImgPath()) && !info.getImgPath().startsWith("http")) {
                uploadImgFile(new File(info.getImgPath()), new UploadCallback() {
                    @Override
                    public void uploadResult(String fileUrl) {
                        if(!TextUtils.isEmpty(fileUrl)) {
                            info.setImgPath(fileUrl);
                            // Re-entering stores the URL locally; if the URL starts with "http"
                            // the upload step is skipped and the post follows.
                            saveBUltraData(info);
                        }
                    }
                });
                //等待上传修改后再保存
                return;
            }
        }
        String authToken = UserInfoManager.getInstance().getAuthToken();
        Map<String, String> map = new HashMap<>();
        map.put("authToken", authToken);
        // The endpoint takes a list, though only this one record is sent.
        List<BUltraDataInfo> list = new ArrayList<>();
        list.add(info);
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "updateBUltraData", map, list, new BaseCallback<BaseModel>() {
            @Override
            protected void on200Resp(BaseModel baseModel) {
                Logger.i("添加b超检查信息成功 ");
                // Only a 200 reply sets isSynced to 1 and stores it; failures below only log,
                // leaving the record for a later syncBUltraDataList pass.
                info.setIsSynced(1);
                updateBUltraDataData(App.getInstance(), info);
                // Chains to the next unsynced record, so the queue drains one record per round
                // trip and stops at the first failure.
                syncBUltraDataList();
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.i("添加b超检查信息失败：" + t.getMessage());
            }

            @Override
            protected void onNon200Resp(BaseModel baseModel) {
                Logger.i("添加b超检查信息失败: " + baseModel.getCode());
            }
        });
    }

    //查看是否有未同步成功的数据
    public static void syncBUltraDataList() {
        // The database read runs on the io scheduler, and the result is handled on the main
        // thread, where saveBUltraData starts its network call. Only the first unsynced record is
        // sent here; later ones are reached through that save's success path. A null or empty list
        // ends the chain.
        Observable.create(new ObservableOnSubscribe<List<BUltraDataInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BUltraDataInfo>> e) {
                List<BUltraDataInfo> infoList = DbProvider.getInstance(App.getInstance()).getDBManager().getUnSyncBUltraDataList(UserInfoManager.getInstance().getUserName());
                if (!e.isDisposed()) {
                    e.onNext(infoList);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<List<BUltraDataInfo>>() {
                    @Override
                    public void accept(List<BUltraDataInfo> infos) throws Exception {
                        if (infos != null && infos.size() > 0) {
                            Logger.i("未同步b超检查结果列表" + infos.size());
                            //处理同步代码
                            saveBUltraData(infos.get(0));
                        }

                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("未同步b超检查结果列表出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * Emits one ServerDataHolder with the records of the cycle that contains date, plus that
     * cycle. Each cycle gets a [start, end] range in epoch seconds, both cut to whole days. When
     * several cycles contain the date, the last one in list order wins. No scheduler is set, so
     * the database reads run on the subscribing thread unless the caller adds one.
     */
    public static Observable<ServerDataHolder> findCycleBUltraDataObservable(final Context context, final String date) {
        return Observable.create(new ObservableOnSubscribe<ServerDataHolder>() {
            @Override
            public void subscribe(ObservableEmitter<ServerDataHolder> e) {
                ServerDataHolder holder = new ServerDataHolder();
                // Default, so subscribers get a non-null empty list and no cycle when nothing
                // matches or there is no cycle data.
                holder.setbUltraDataInfos(new ArrayList<BUltraDataInfo>());

                RecordDao2 recordDao = DbProvider.getInstance(context).getDBManager();
                String userName = UserInfoManager.getInstance().getUserName();
                CycleData cycleData = recordDao.obtainCycleData(userName, false);
                if (cycleData != null) {
                    List<CycleData.CyclesBean> cycles = cycleData.getCycles();
                    if (cycles != null && cycles.size() > 0) {
                        for (int i = 0; i < cycles.size(); i++) {
                            CycleData.CyclesBean cyclesBean = cycles.get(i);
                            long selectedTime = DateUtils2.getDateToSencond(date);
                            long start = 0;
                            long tempEnd = 0;
                            long menstructureStart = cyclesBean.getMenstruationStartConfirm();

                            // Confirmed cycle: the range runs from its confirmed start day to its
                            // cycleEnd day.
                            if(menstructureStart > 0) {
                                //本周期的月经
                                //计算当前周期的开始值
                                start = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cyclesBean.getMenstruationStartConfirm()));
                                tempEnd = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cyclesBean.getCycleEnd()));
                                //处理本周期的结束值
                                //下一个周期未确认月经或本周期是最后一个时,结束值延长一年
                                if ((i < cycles.size() - 1 && cycles.get(i + 1).getMenstruationStartConfirm() <= 0) || i == cycles.size() - 1) {
                                    tempEnd = System.currentTimeMillis() / 1000 + 31536000;
                                }
                            } else {
                                // A forecast-only cycle that follows a confirmed one reuses that
                                // previous cycle with the same open end. In the example above, i =
                                // 2 covers the same dates as i = 1 and stores B again. Any other
                                // unconfirmed cycle keeps both bounds at 0.
                                if(cyclesBean.getMenstruationStartForecast() > 0 && i > 0 && cycles.get(i - 1).getMenstruationStartConfirm() > 0) {
                                    //预测周期使用上一个已确认的周期
                                    cyclesBean = cycles.get(i - 1);
                                    start = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cyclesBean.getMenstruationStartConfirm()));
                                    tempEnd = System.currentTimeMillis() / 1000 + 31536000;
                                }
                            }

                            // Bounds are inclusive, and the query strings widen them to the first
                            // and last second of their days. A later matching cycle overwrites the
                            // holder's list and cycle.
                            if(selectedTime >= start && selectedTime <= tempEnd){
                                String tempSt = DateUtils2.getSimpleDate(start) + " 00:00:00";
                                String tempEn = DateUtils2.getSimpleDate(tempEnd) + " 23:59:59";
                                List<BUltraDataInfo> mBUltraDataInfos = DbProvider.getInstance(context).getDBManager().getBUltraDataList(UserInfoManager.getInstance().getUserName(), tempSt, tempEn);
                                holder.setbUltraDataInfos(mBUltraDataInfos);
                                holder.setCyclesBean(cyclesBean);
                            }
                        }
                    }
                }

                // Emits the holder even when no cycle matched.
                if (!e.isDisposed()) {
                    e.onNext(holder);
                }
            }
        });
    }

    //获取所有b超检查列表数据 按照排卵周期分组
    public static Observable<TreeMap<String, ArrayList<BUltraDataInfo>>> obtainBUltraDataObservable(final Context context) {
        // Emits a TreeMap from cycle title to records, ordered by the title strings rather than by
        // date. Cycles are walked in list order up to and including the first one treated as last.
        // Each record joins every cycle whose range holds it. Records dated before the first cycle
        // also go to an extra group whose title comes from an OvulationTestPaperBean. The map is
        // emitted even when empty.
        return Observable.create(new ObservableOnSubscribe<TreeMap<String, ArrayList<BUltraDataInfo>>>() {
            @Override
            public void subscribe(ObservableEmitter<TreeMap<String, ArrayList<BUltraDataInfo>>> e) {
                List<BUltraDataInfo> infoList = DbProvider.getInstance(context).getDBManager().getBUltraDataList(UserInfoManager.getInstance().getUserName());
                CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(UserInfoManager.getInstance().getUserName(), false);
                TreeMap<String, ArrayList<BUltraDataInfo>> mFinalList = new TreeMap<>();
                    List<CycleData.CyclesBean> cycles = cycleData != null ? cycleData.getCycles() : null;
                    if (cycles != null && cycles.size() > 0) {
                        for (CycleData.CyclesBean cycle : cycles) {
                            // List position of the cycle, used for the first-cycle and last-cycle
                            // tests and for reading the next cycle.
                            int pos = cycles.indexOf(cycle);
                            boolean currentLast;//是否是最后一个周期
                            // A cycle counts as last when it ends the list or the next cycle has
                            // no confirmed start. Its group is open-ended, and the loop stops
                            // after it.
                            if(pos == cycles.size() - 1 || cycles.get(pos + 1).getMenstruationStartConfirm() <= 0 ){
                                currentLast = true;
                            }else{
                                currentLast = false;
                            }
                            // Start is the confirmed start, or the forecast start if none is
                            // confirmed, cut to the day in epoch seconds; the end is the cycleEnd
                            // day.
                            long start = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cycle.getMenstruationStartConfirm() > 0 ? cycle.getMenstruationStartConfirm() : cycle.getMenstruationStartForecast()));
                            long tempEnd = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cycle.getCycleEnd()));
                            ArrayList<BUltraDataInfo> mCurrentPeriodList = new ArrayList<>();
                            ArrayList<BUltraDataInfo> mCurrentStartPeriodList = new ArrayList<>();
                            ArrayList<BUltraDataInfo> mForecastList = new ArrayList<>();
                            if(infoList != null){
                                for(BUltraDataInfo bUltraDataInfo : infoList){

                                    long lhTime = DateUtils2.getDateToSencond(bUltraDataInfo.getDateTime());
                                    boolean isStartCycle = false;
                                    // Records before the first cycle's start are also collected
                                    // for the pre-cycle group.
                                    if(pos == 0 && lhTime < start){
                                        Log.i("TAG","出现小于第一个周期 lh date:"+ DateUtils2.getSimpleDate(lhTime));
                                        isStartCycle = true;
                                    }
                                    // Only logged; such records still join the last group through
                                    // the open-ended test below.
                                    if(currentLast && lhTime > tempEnd){
                                        Log.i("TAG","出现大于最后一个周期 lh date:" + DateUtils2.getSimpleDate(lhTime));
                                    }
                                    boolean isCurrent;
                                    // Inclusive range test; the last cycle also takes every record
                                    // at or after its start. Example: with start on day 100 and
                                    // tempEnd on day 128, a record on day 140 lands here only when
                                    // currentLast is true.
                                    if((lhTime >= start && lhTime <= tempEnd ) || (lhTime >= start && currentLast)){
                                        isCurrent = true;
                                    }else{
                                        isCurrent = false;
                                    }
                                    if(isCurrent || isStartCycle){
                                        if (isCurrent) {
                                            mCurrentPeriodList.add(bUltraDataInfo);
                                        }
                                        if (isStartCycle) {
                                            mCurrentStartPeriodList.add(bUltraDataInfo);
                                        }
                                    }
                                }
                            }
                            // The first cycle adds a group for records before it. Its title covers
                            // time 0 up to one day (86400 seconds) before start, using localized
                            // year, month, day and today strings. The group is added even when it
                            // holds no records.
                            if(pos == 0){
                                OvulationTestPaperBean ovulationTestPaperBean = new OvulationTestPaperBean();
                                ovulationTestPaperBean.setStartCyle(0);
                                ovulationTestPaperBean.setEndCycle(start - 86400);
                                ovulationTestPaperBean.setType(0);
                                ovulationTestPaperBean.setYear(context.getResources().getString(R.string.year));
                                ovulationTestPaperBean.setMonth(context.getResources().getString(R.string.month));
                                ovulationTestPaperBean.setDay(context.getResources().getString(R.string.day));
                                ovulationTestPaperBean.setToday(context.getResources().getString(R.string.today));
                                mFinalList.put(ovulationTestPaperBean.getCycleTitle(),mCurrentStartPeriodList);
                            }

                            // Builds the title as "start - end". A missing start, or the end of an
                            // open-ended last cycle, is shown as a run of blank spaces.
                            StringBuilder sb = new StringBuilder();
                            if(start > 0){
                                sb.append(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(start));
                                sb.append(" - ");
                            }else{
                                sb.append("    \u3000  \u3000  \u3000");
                                sb.append(" - ");
                            }
                            if(!currentLast && tempEnd > 0){
                                sb.append(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(tempEnd));
                            }else{
                                sb.append("    \u3000  \u3000  \u3000");
                            }

                            //当前周期数据
                            mFinalList.put(sb.toString(), mCurrentPeriodList);

                            if (currentLast) break;
                        }

                        // Attaches the locally stored paper analysis to the entry with the
                        // greatest key in string order. If any record there has a bultraId equal
                        // to the stored paper id, the group's last record gets the stored time as
                        // its hint and the stored URL data.
                        if (!mFinalList.isEmpty()) {
                            String paperId = "";
                            String paperTime = "";

                            // The array is read as [paper id, paper time], so when non-null it
                            // must hold at least two elements.
                            String[] local = ReminderManager.getInstance(context).getLocalBUltraPaperAnalysisInfoArray();
                            if (local != null) {
                                paperId = local[0];
                                paperTime = local[1];
                            }
                            PaperCyclesAnalysisResp.UrlData urlData = ReminderManager.getInstance(context).getLocalBUltraPaperAnalysisInfoUrl();

                            Map.Entry<String, ArrayList<BUltraDataInfo>> lastEntry = mFinalList.lastEntry();
                            if (lastEntry != null && lastEntry.getValue() != null) {
                                int size = lastEntry.getValue().size();
                                boolean isExist = false;
                                for (int i = 0; i <= size - 1; i++) {
                                    BUltraDataInfo tempInfo = lastEntry.getValue().get(i);
                                    // An empty stored id never matches, so nothing is attached.
                                    if (!TextUtils.isEmpty(paperId) && paperId.equals(tempInfo.getBultraId())) {
                                        isExist = true;
                                        break;
                                    }
                                }

                                if (size > 0 && isExist) {
                                    // The hint goes on the last record of the group, not
                                    // necessarily the record whose id matched.
                                    BUltraDataInfo lastInfo = lastEntry.getValue().get(size - 1);
                                    lastInfo.setPaperHintContent(paperTime);
                                    lastInfo.setUrlData(urlData);
                                }
                            }
                        }
                    } else {//没有周期数据时,直接将数据分组
                        // Reached when there is no cycle data or it has no cycles. All records go
                        // under the empty key.
                        if (infoList != null) {
                            // Copied because the map values are ArrayList while the database
                            // returns a List.
                            ArrayList<BUltraDataInfo> list = new ArrayList<>();
                            for (BUltraDataInfo ld : infoList) {
                                list.add(ld);
                            }
                            if (!list.isEmpty()) {
                                mFinalList.put("", list);
                            }
                        }
                    }

                if (!e.isDisposed()) {
                    e.onNext(mFinalList);
                }
            }
        });
    }

    //获取某时间段的所有检查数据
    public static List<BUltraDataInfo> findBUltraData(Context context, String startTime, String endTime) {
        // The bounds are date-time strings passed straight to the database query for the current
        // user.
        return DbProvider.getInstance(context).getDBManager().getBUltraDataList(UserInfoManager.getInstance().getUserName(), startTime, endTime);
    }

    //获取某一天的检查数据
    public static List<BUltraDataInfo> findBUltraData(Context context, String ultraDate) {
        // Widens a day string to its first and last second, inclusive: a day D becomes "D
        // 00:00:00" to "D 23:59:59".
        String startTime = ultraDate + " 00:00:00";
        String endTime = ultraDate + " 23:59:59";
        return findBUltraData(context, startTime, endTime);
    }

    /**
     * Receives the analysis data, or null when the request fails or the reply is not 200.
     */
    public interface AnalysisCallback {
        void uploadResult(AnalysisBultraResp.Data data);
    }

    /**
     * Sends a GET to the "analysisBultra" endpoint with the auth token, record id and image path.
     * The callback may be null.
     */
    public static void analysisBultra(String bultraId, String imgPath, final AnalysisCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("authToken", UserInfoManager.getInstance().getAuthToken());
        map.put("id", bultraId);
        map.put("imgPath", imgPath);
        DataManager.sendGetUrlHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "analysisBultra", map, new BaseCallback<AnalysisBultraResp>() {
            @Override
            protected void on200Resp(AnalysisBultraResp analysisBultraResp) {
                Logger.i("分析b超检查图片成功");
                if (callback != null) {
                    callback.uploadResult(analysisBultraResp.getData());
                }
            }

            @Override
            protected void onNon200Resp(AnalysisBultraResp analysisBultraResp) {
                Logger.i("分析b超检查图片失败");
                if (callback != null) {
                    callback.uploadResult(null);
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                Logger.i("分析b超检查图片失败:" + e.getMessage());
                if (callback != null) {
                    callback.uploadResult(null);
                }
            }
        });
    }

    /**
     * Receives the uploaded file URL, or an empty string on any failure; saveBUltraData treats an
     * empty string as failure.
     */
    public interface UploadCallback {
        void uploadResult(String fileUrl);
    }

    /**
     * Uploads the file under the "bultra" path with the auth token. On a 200 reply the URL is
     * taken from the response data.
     */
    public static void uploadImgFile(File file, final UploadCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("authToken", UserInfoManager.getInstance().getAuthToken());
        map.put("path", "bultra");
        DataManager.uploadFile(map, file, new BaseCallback<UpLoadFileResp>() {
            @Override
            protected void on200Resp(UpLoadFileResp upLoadFileResp) {
                Logger.i("上传b超检查图片到shecare服务器成功");
                if (callback != null) {
                    callback.uploadResult(upLoadFileResp.getData());
                }
            }

            @Override
            protected void onNon200Resp(UpLoadFileResp upLoadFileResp) {
                Logger.i("上传b超检查图片到shecare服务器失败");
                if (callback != null) {
                    callback.uploadResult("");
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.i("上传b超检查图片到shecare服务器失败:" + t.getMessage());
                if (callback != null) {
                    callback.uploadResult("");
                }
            }
        });
    }

    /**
     * Local write used by saveBUltraData both before the post and after a 200 reply.
     */
    public static void updateBUltraDataData(Context context, BUltraDataInfo bUltraDataInfo) {
        DbProvider.getInstance(context).getDBManager().updateBUltraData(bUltraDataInfo);
    }

    /**
     * Returns the first record on the given day in database order, or null when there is none. The
     * query result must be non-null, since isEmpty is called on it.
     */
    public static BUltraDataInfo findData(Context context, String date) {
        List<BUltraDataInfo> dataList = findBUltraData(context, date);
        if (!dataList.isEmpty()) {
            return dataList.get(0);
        }
        return null;
    }

    //获取账户最后一条b超检查信息
    public static BUltraDataInfo findLastData(Context context) {
        // Takes the last element of the user's full list in the order the database returns it, or
        // null when the list is empty.
        BUltraDataInfo result = null;
        List<BUltraDataInfo> dataList = DbProvider.getInstance(context).getDBManager().getBUltraDataList(UserInfoManager.getInstance().getUserName());
        if (!dataList.isEmpty()) {
            result = dataList.get(dataList.size() - 1);
        }
        return result;
    }
}
