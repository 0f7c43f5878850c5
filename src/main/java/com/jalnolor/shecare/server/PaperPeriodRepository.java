/*
 * Reads ovulation (LH) test-paper records and menstrual cycle data from the local database,
 * matches records to cycles by date, and syncs records and images with the server. Most methods
 * wrap their work in an RxJava Observable built with Observable.create, so nothing runs until a
 * subscriber attaches and the caller chooses the schedulers. A cycle's range starts at its
 * confirmed menstruation start, or the forecast start, and ends at its cycle end; some lookups
 * stretch the open latest cycle a year past now. Records are converted into OvulationTestPaperBean
 * rows for display or LHImgReq.ListBean entries for requests. Uploading sends unsynced records
 * first, then marks them synced and pushes their images.
 */
package com.jalnolor.shecare.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.SexInfoManager;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.common.util.ImageCacheUtil;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.LHInfo;
import com.jalnolor.shecare.http.model.LhPaperResp;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.http.model.PaperResp;
import com.jalnolor.shecare.http.postreq.LHImgReq;
import com.jalnolor.shecare.http.postreq.LhPaperReq;
import com.jalnolor.shecare.http.postreq.OnlyLHImgReq;
import com.jalnolor.shecare.http.postreq.PaperReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.stickycalendar.http.LhRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.util.LhRecord;
import com.jalnolor.shecare.utils.PaperRatioUtils;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;
import app.db.RecordDao2;
import hardware.SexInfo;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import reactive.RxConsumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("ALL")
public class PaperPeriodRepository {
    /**
     * Returned by getTag and used as the log tag for the out-of-range record messages in the
     * grouped lookup.
     */
    private static final String TAG = "com.jalnolor.shecare.server.t";
    public static String sPaperCache;

    /**
     * Copies the result level, ratio and tip text that RecordInfo derives onto a display bean.
     * Every record-to-bean conversion in this class calls it after the raw fields are copied, so
     * the bean carries both stored and computed values.
     */
    private static void fillCalcResult(RecordInfo recordInfo, OvulationTestPaperBean paperBean) {
        int calcResult = recordInfo.calcLhResult();
        double ratioResult = recordInfo.calcRatioResult();
        String calcResultDesc = recordInfo.getLhResultTip();
        paperBean.setCalcResult(calcResult);
        paperBean.setCalcRatioResult(ratioResult);
        paperBean.setCalcResultDesc(calcResultDesc);
    }

    /**
     * Returns the image at picPath as a Base64 string, or null when the file is absent or any step
     * throws. A file that BitmapFactory cannot decode yields a null bitmap, and compress then
     * throws, which the catch turns into null. Callers treat a null or empty result as "skip this
     * image".
     */
    private static String readPaperImageBase64(String picPath) {
        try {
            File paperFile = new File(picPath);
            if (paperFile.exists()) {
                Logger.i(String.format("上传试纸图片从本地成功查找到:%s", picPath));
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is re-encoded rather than read byte for byte, so the uploaded bytes
                // are a fresh JPEG at quality 100, not the stored file. Base64.DEFAULT inserts
                // line breaks into the output.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } else {
                Logger.i(String.format("上传试纸图片从本地未查找到:%s", picPath));
                return null;
            }
        } catch (Exception e) {
            Logger.i(String.format("上传试纸图片从本地成功查找到:%s 出现异常:%s", picPath, e.getMessage()));
            return null;
        }
    }


    /**
     * Emits the LH records that fall in the cycle containing the given date. It loads cycle data
     * and all LH records once, walks cycles oldest index first, takes the first cycle whose range
     * holds the date, and collects every record whose day lies in that range. If no cycle matches,
     * it emits an empty list. If the database returns no cycle data at all, it emits nothing and
     * does not complete.
     */
    public static Observable<List<RecordInfo>> getPaperListObservable(Context ctx, String date) {
        return Observable.create(new ObservableOnSubscribe<List<RecordInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RecordInfo>> finderSubscription) throws Exception {
                List<RecordInfo> paperResult = new ArrayList<>();
                RecordDao2 dbManager = DbProvider.getInstance(ctx).getDBManager();
                String userName = AppSessionState.getInstance().getUserName();
                CycleData cycleData = dbManager.obtainCycleData(userName, false);
                // The full record list is read once and scanned only for the single cycle that
                // matches.
                List<RecordInfo> lhRecordList = DbProvider.getInstance(ctx).getDBManager().getAllRecordLHCycle();
                if (null != cycleData) {
                    List<CycleData.CyclesBean> cyclesBeanList = cycleData.getCycles();
                    if (null != cyclesBeanList && cyclesBeanList.size() > 0) {
                        for (int i = 0; i < cyclesBeanList.size(); i++) {
                            CycleData.CyclesBean cycle = cyclesBeanList.get(i);
                            // The date string and each record's date go through the same
                            // day-to-seconds conversion, so all range comparisons are in seconds
                            // at day granularity.
                            long currentLong = DateUtils2.getDateToSencond(date);
                            long rangeStart = 0l;
                            long rangeEnd = 0l;
                            // A cycle with a confirmed start spans from that start day to its
                            // cycle end. When this is the final cycle, or the next one has no
                            // confirmed start, the end is pushed to now plus 365 days so records
                            // after the nominal end still count for the current open cycle.
                            // Example: now 1,700,000,000 s gives 1,700,000,000 + 31,536,000 =
                            // 1,731,536,000.
                            if (cycle.getMenstruationStartConfirm() > 0) {
                                rangeStart = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cycle.getMenstruationStartConfirm()));
                                rangeEnd = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cycle.getCycleEnd()));
                                if (i < cyclesBeanList.size() - 1 && cyclesBeanList.get(i + 1).getMenstruationStartConfirm() <= 0) {
                                    rangeEnd = System.currentTimeMillis() / 1000 + 365 * 86400L;
                                } else if (i == cyclesBeanList.size() - 1) {
                                    rangeEnd = System.currentTimeMillis() / 1000 + 365 * 86400L;
                                }
                            } else if (cycle.getMenstruationStartForecast() > 0 && i > 0) {
                                if (cyclesBeanList.get(i - 1).getMenstruationStartConfirm() > 0) {
                                    // Reassigning cycle makes the previous, confirmed cycle the
                                    // one reported. This matters in the matching search method,
                                    // which returns the cycle object.
                                    cycle = cyclesBeanList.get(i - 1);
                                    rangeStart = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cycle.getMenstruationStartConfirm()));
                                    rangeEnd = System.currentTimeMillis() / 1000 + 365 * 86400L;
                                }
                            }
                            if (currentLong < rangeStart || currentLong > rangeEnd) {
                                continue;
                            }
                            if (null != lhRecordList) {
                                for (RecordInfo recordInfo : lhRecordList) {
                                    long lhDateLong = DateUtils2.getDateToSencond(recordInfo.getLHDate());
                                    if (lhDateLong >= rangeStart && lhDateLong <= rangeEnd) {
                                        paperResult.add(recordInfo);
                                    }
                                }
                            }
                            // Only the first cycle that contains the date contributes. Overlapping
                            // ranges later in the list are ignored.
                            break;
                        }

                        // Emitting is skipped once the subscriber has disposed, which avoids
                        // delivering a value nobody listens for.
                        if (!finderSubscription.isDisposed()) {
                            finderSubscription.onNext(paperResult);
                        }
                    } else {
                        if (!finderSubscription.isDisposed()) {
                            finderSubscription.onNext(paperResult);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the record timeline shown per cycle as a TreeMap from cycle title to record beans. It
     * loads the cycles and the records of the given type, plus cached hint data from
     * ReminderManager. It assigns records to cycles, with a bucket before the first cycle. It then
     * attaches at most one hint row to the last entry, and finally walks every entry from last to
     * first to mark first-of-day rows and sex records or suggestions. When there are no cycles but
     * records exist, a single flat list is stored. The map is emitted once, even when empty, as
     * long as cycle data exists.
     */
    public static Observable<TreeMap<String, ArrayList<OvulationTestPaperBean>>> obtainLHDataObservable(Context ctx, String paperId, int type) {
        return Observable.create(new ObservableOnSubscribe<TreeMap<String, ArrayList<OvulationTestPaperBean>>>() {
            @Override
            public void subscribe(final ObservableEmitter<TreeMap<String, ArrayList<OvulationTestPaperBean>>> finderSubscription) throws Exception {
                // This cycle query passes true where the other lookups pass false. It feeds only
                // this grouped view.
                CycleData cycleData = DbProvider.getInstance(ctx).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), true);
                // The resume index used below (fromIndexSize) only skips correctly when this list
                // is in ascending date order.
                List<RecordInfo> lhRecordList = DbProvider.getInstance(ctx).getDBManager().getAllRecordLHCycle(type);
                // Kept so it can be written back together with the hint when the hint is saved at
                // the end of the type 0 flow.
                long rex = ReminderManager.getInstance(ctx).getLocalPaperAnalysisInvalidTime();
                ReminderManager.getInstance(ctx).getLocalOtherPaperAnalysisInvalidTime();
                // Each hint array is read as index 0 = paper id and index 1 = hint text.
                String[] paperInfos = ReminderManager.getInstance(ctx).getLocalPaperAnalysisInfoArrayZh();
                String[] paperEnInfos = ReminderManager.getInstance(ctx).getLocalPaperAnalysisInfoArrayEn();
                PaperCyclesAnalysisResp.UrlData paperUrlData = ReminderManager.getInstance(ctx).getLocalPaperAnalysisInfoUrl();
                String paperZhPrintId = "";
                String paperZhPrintInfo = "";
                String paperEnPrintInfo = "";
                if (null != paperInfos) {
                    paperZhPrintId = paperInfos[0];
                    paperZhPrintInfo = paperInfos[1];
                }
                // When both arrays are present, the id taken from the English array is the one
                // matched against paper ids below.
                if (null != paperEnInfos) {
                    paperZhPrintId = paperEnInfos[0];
                    paperEnPrintInfo = paperEnInfos[1];
                }
                // Same id/text layout, for the separate hint used when type is 1.
                String[] othersPaperInfos = ReminderManager.getInstance(ctx).getLocalOtherPaperAnalysisInfoArrayZh();
                PaperCyclesAnalysisResp.UrlData otherPaperUrlData = ReminderManager.getInstance(ctx).getLocalOtherPaperAnalysisInfoUrl();
                String othersPrintId = "";
                String othersPrintInfo = "";
                if (null != othersPaperInfos) {
                    othersPrintId = othersPaperInfos[0];
                    othersPrintInfo = othersPaperInfos[1];
                }
                Logger.d("需要进行信息提示的试纸ID:" + paperZhPrintId);
                // Keys are cycle titles in TreeMap string order. lastEntry and lowerEntry further
                // down walk that order to find the "last" list and then the earlier ones.
                TreeMap<String, ArrayList<OvulationTestPaperBean>> lhMaps = new TreeMap<>();
                if (null != cycleData) {
                    List<CycleData.CyclesBean> cyclesBeanList = cycleData.getCycles();
                    if (null != cyclesBeanList && cyclesBeanList.size() > 0) {

                        // The record index where the next cycle's scan starts. It is set when a
                        // record beyond a non-last cycle's end is met, so records already placed
                        // are not rescanned.
                        int fromIndexSize = 0;
                        for (int i = 0; i < cyclesBeanList.size(); i++) {
                            CycleData.CyclesBean cycle = cyclesBeanList.get(i);
                            // A cycle counts as last when it ends the list or when the next cycle
                            // has no confirmed start. The loop breaks after it, so later forecast
                            // cycles get no entry.
                            boolean isLastCycle = (i == cyclesBeanList.size() - 1
                                    || (i < cyclesBeanList.size() - 1 && cyclesBeanList.get(i + 1).getMenstruationStartConfirm() <= 0)) ? true : false;
                            // The start falls back to the forecast when no confirmed start exists.
                            // Both start and end are normalised to day-start seconds.
                            long startLong = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cycle.getMenstruationStartConfirm() > 0 ? cycle.getMenstruationStartConfirm() : cycle.getMenstruationStartForecast()));
                            long endLong = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cycle.getCycleEnd()));
                            ArrayList<OvulationTestPaperBean> oeBeanList = new ArrayList<>();
                            ArrayList<OvulationTestPaperBean> oeForecastBeanList = new ArrayList<>();
                            ArrayList<OvulationTestPaperBean> oeUnAddBeanList = new ArrayList<>();
                            if (null != lhRecordList) {
                                for (int z = fromIndexSize; z < lhRecordList.size(); z++) {
                                    RecordInfo recordInfo = lhRecordList.get(z);
                                    long lhDateLong = DateUtils2.getDateToSencond(recordInfo.getLHDate());
                                    boolean isShowBefore = false;
                                    // Only while handling the first cycle are records dated before
                                    // its start routed to the pre-cycle bucket.
                                    if ((i == 0) && (lhDateLong < startLong)) {
                                        isShowBefore = true;
                                        Log.i(getTag(), "出现小于第一个周期 lh date:" + DateUtils2.getSimpleDate(lhDateLong));
                                    }
                                    // Log-only check. Such records are still taken by the
                                    // open-ended test on the next line.
                                    if (isLastCycle && lhDateLong > endLong) {
                                        Log.i(getTag(), "出现大于最后一个周期 lh date:" + DateUtils2.getSimpleDate(lhDateLong));
                                    }
                                    // A record joins this cycle when it lies inside start..end.
                                    // For the last cycle, any date on or after its start also
                                    // joins, so new records past the predicted end still land in
                                    // the current cycle.
                                    if ((lhDateLong >= startLong && lhDateLong <= endLong) || (lhDateLong >= startLong && isLastCycle)) {
                                        OvulationTestPaperBean oeBean = new OvulationTestPaperBean();
                                        oeBean.setYear(ctx.getResources().getString(R.string.year));
                                        oeBean.setMonth(ctx.getResources().getString(R.string.month));
                                        oeBean.setDay(ctx.getResources().getString(R.string.day));
                                        oeBean.setToday(ctx.getResources().getString(R.string.today));
                                        oeBean.setStartCyle(startLong);
                                        oeBean.setEndCycle(endLong);
                                        oeBean.setDate(recordInfo.getLHDate());
                                        // Type 1 marks a record row. Title beans below use type 0,
                                        // and the row carrying a hint is switched to type 2.
                                        oeBean.setType(1);
                                        oeBean.setLhResult(recordInfo.getLHResult());
                                        oeBean.setLhBrand(recordInfo.getLHBrand());
                                        oeBean.setLhPaperAlType(recordInfo.getAiAnalysisType());
                                        oeBean.setHasPeriod(true);
                                        // The picture path is the camera directory plus the paper
                                        // id and ".jpg". savePaperPic downloads the file into
                                        // place when it is missing.
                                        oeBean.setPic(MediaFileUtils.getPlayCameraPath() + File.separator + recordInfo.getLHPaperID() + ".jpg");
                                        oeBean.setPaperID(recordInfo.getLHPaperID());
                                        oeBean.setLocationT(recordInfo.getLocationT());
                                        oeBean.setLocationC(recordInfo.getLocationC());
                                        oeBean.setImgPoints(recordInfo.getOriImgPoints());
                                        oeBean.setPage(recordInfo.getPage());
                                        oeBean.setPaperShape(recordInfo.getPaperShape());
                                        oeBean.setPeak(recordInfo.getPeak());
                                        oeBean.setManualPeak(recordInfo.getManualPeak());
                                        oeBean.setRatio(recordInfo.getRatio());
                                        oeBean.setManualRatio(recordInfo.getManualRatio());
                                        oeBean.setFirstPos(recordInfo.getFirstPos());
                                        fillCalcResult(recordInfo, oeBean);
                                        // Highlights the paper id passed by the caller, for
                                        // example a freshly added record.
                                        if (!TextUtils.isEmpty(paperId) && paperId.equals(recordInfo.getLHPaperID())) {
                                            oeBean.setShowAnim(true);
                                        }
                                        oeBeanList.add(oeBean);
                                    } else if (isShowBefore) {
                                        OvulationTestPaperBean oeBean = new OvulationTestPaperBean();
                                        oeBean.setYear(ctx.getResources().getString(R.string.year));
                                        oeBean.setMonth(ctx.getResources().getString(R.string.month));
                                        oeBean.setDay(ctx.getResources().getString(R.string.day));
                                        oeBean.setToday(ctx.getResources().getString(R.string.today));
                                        long startCycle = 0l;
                                        oeBean.setStartCyle(startCycle);
                                        // Example: a first cycle starting at 1,700,006,400 s gives
                                        // an end of 1,700,006,400 − 86,400 = 1,699,920,000 s.
                                        long endCycle = startLong - 86400l;
                                        oeBean.setEndCycle(endCycle);
                                        oeBean.setDate(recordInfo.getLHDate());
                                        oeBean.setType(1);
                                        oeBean.setLhResult(recordInfo.getLHResult());
                                        oeBean.setLhBrand(recordInfo.getLHBrand());
                                        oeBean.setLhPaperAlType(recordInfo.getAiAnalysisType());
                                        oeBean.setHasPeriod(false);
                                        oeBean.setPic(MediaFileUtils.getPlayCameraPath() + File.separator + recordInfo.getLHPaperID() + ".jpg");
                                        oeBean.setPaperID(recordInfo.getLHPaperID());
                                        oeBean.setLocationT(recordInfo.getLocationT());
                                        oeBean.setLocationC(recordInfo.getLocationC());
                                        oeBean.setImgPoints(recordInfo.getOriImgPoints());
                                        oeBean.setPage(recordInfo.getPage());
                                        oeBean.setPaperShape(recordInfo.getPaperShape());
                                        oeBean.setPeak(recordInfo.getPeak());
                                        oeBean.setManualPeak(recordInfo.getManualPeak());
                                        oeBean.setRatio(recordInfo.getRatio());
                                        oeBean.setManualRatio(recordInfo.getManualRatio());
                                        oeBean.setFirstPos(recordInfo.getFirstPos());
                                        fillCalcResult(recordInfo, oeBean);
                                        if (!TextUtils.isEmpty(paperId) && paperId.equals(recordInfo.getLHPaperID())) {
                                            oeBean.setShowAnim(true);
                                        }
                                        oeForecastBeanList.add(oeBean);
                                    } else if (!isLastCycle && lhDateLong > endLong) {
                                        fromIndexSize = z;
                                        break;
                                    }
                                }
                            }
                            // The pre-cycle bucket is added once, keyed by a title for range
                            // 0..(first start − 1 day). It is added even when empty.
                            if (i == 0) {
                                OvulationTestPaperBean oeBean_0 = new OvulationTestPaperBean();
                                oeBean_0.setStartCyle(0l);
                                oeBean_0.setEndCycle(startLong - 86400l);
                                oeBean_0.setType(0);
                                oeBean_0.setYear(ctx.getResources().getString(R.string.year));
                                oeBean_0.setMonth(ctx.getResources().getString(R.string.month));
                                oeBean_0.setDay(ctx.getResources().getString(R.string.day));
                                oeBean_0.setToday(ctx.getResources().getString(R.string.today));
                                lhMaps.put(oeBean_0.getCycleTitle(), oeForecastBeanList);
                            }
                            // This bean exists only to produce the map key through getCycleTitle.
                            // The last cycle passes end 0 to mark it open-ended.
                            OvulationTestPaperBean cycleBean = new OvulationTestPaperBean();
                            cycleBean.setStartCyle(startLong);
                            cycleBean.setEndCycle(isLastCycle ? 0 : endLong);
                            cycleBean.setType(0);
                            cycleBean.setYear(ctx.getResources().getString(R.string.year));
                            cycleBean.setMonth(ctx.getResources().getString(R.string.month));
                            cycleBean.setDay(ctx.getResources().getString(R.string.day));
                            cycleBean.setToday(ctx.getResources().getString(R.string.today));
                            // TreeMap.put replaces any earlier list stored under the same title.
                            lhMaps.put(cycleBean.getCycleTitle(), oeBeanList);
                            if (isLastCycle) {
                                break;
                            }
                        }
                        // The hint stage works only on the entry with the greatest key, and on its
                        // list the hint replaces the last row's type.
                        if (!lhMaps.isEmpty()) {
                            Map.Entry<String, ArrayList<OvulationTestPaperBean>> oeBeanListLast = lhMaps.lastEntry();
                            int showNotice = 0;
                            int showNoticeOthers = 0;
                            // The lists built above hold only type 1 beans, so this backward scan
                            // covers the whole list. It sets a flag when any row's paper id equals
                            // a cached hint id.
                            int otherIndexCircle = oeBeanListLast.getValue().size() - 1;
                            for (int i = otherIndexCircle; i >= 0; i--) {
                                OvulationTestPaperBean bean = oeBeanListLast.getValue().get(i);
                                if (bean.getType() == 0) {
                                    break;
                                } else {
                                    if (TextUtils.equals(paperZhPrintId, bean.getPaperID())) {
                                        showNotice = 1;
                                    }
                                    if (TextUtils.equals(othersPrintId, bean.getPaperID())) {
                                        showNoticeOthers = 1;
                                    }
                                }
                            }
                            // showNotice and showNoticeOthers can only become 1 when the list has
                            // an element, so get(lastIndex) stays in range for both.
                            int lastIndex = oeBeanListLast.getValue().size() - 1;
                            if (showNotice == 1) {
                                OvulationTestPaperBean bean = null;
                                bean = oeBeanListLast.getValue().get(lastIndex);
                                // English hint text is used only when the session language is "us"
                                // and English text exists. Otherwise the Chinese text and its URL
                                // data are attached.
                                if (TextUtils.equals(AppSessionState.getInstance().getCurrentLanguate(), "us") &&
                                        !TextUtils.isEmpty(paperEnPrintInfo)) {
                                    bean.setPaperHintContent(paperEnPrintInfo);
                                } else {
                                    bean.setPaperHintContent(paperZhPrintInfo);
                                    bean.setPaperHintContentUrl(paperUrlData);
                                }
                                bean.setType(2);
                                // For type 0 the shown hint is stored back locally with the
                                // matched row's paper id and the invalid time read at the start.
                                if (type == 0) {
                                    ReminderManager.getInstance(ctx).savePaperAnalysisInfoToLocal(paperZhPrintInfo, paperUrlData, paperEnPrintInfo, bean.getPaperID(), rex);
                                }
                            }
                            //需要显示其他试纸信息提醒
                            if (type == 1) {
                                // For type 1 the other-paper hint takes precedence. Otherwise a
                                // built-in "no peak" hint is shown only when no row in the list is
                                // a peak or manual peak and the fertile window has ended.
                                if (showNoticeOthers == 1) {
                                    OvulationTestPaperBean bean = null;
                                    bean = oeBeanListLast.getValue().get(lastIndex);
                                    bean.setPaperHintContent(othersPrintInfo);
                                    bean.setPaperHintContentUrl(otherPaperUrlData);
                                    bean.setType(2);
                                } else {
                                    ArrayList<OvulationTestPaperBean> list = oeBeanListLast.getValue();
                                    if (!oeBeanListLast.getValue().isEmpty()) {
                                        boolean isExistPeekPaper = false;
                                        for (int z = 0; z < list.size(); z++) {
                                            OvulationTestPaperBean ovulationTestPaperBean = list.get(z);
                                            // A row counts as a peak if either the automatic or
                                            // the manual peak flag is 1. The loop stops at the
                                            // first such row.
                                            if (ovulationTestPaperBean.getManualPeak() == 1 || ovulationTestPaperBean.getPeak() == 1) {
                                                isExistPeekPaper = true;
                                            }
                                            if (isExistPeekPaper) {
                                                break;
                                            }
                                        }
                                        if (!isExistPeekPaper) {
                                            // The fertile window end comes from the final element
                                            // of the cycle list, with the confirmed value
                                            // preferred and the forecast used otherwise.
                                            CycleData.CyclesBean lastCycleBean = cyclesBeanList.get(cyclesBeanList.size() - 1);
                                            long fertileWindowDay = lastCycleBean.getFertileWindowEndConfirm() > 0 ? lastCycleBean.getFertileWindowEndConfirm() : lastCycleBean.getFertileWindowEndForecast();
                                            // Today's midnight in seconds is compared with the
                                            // stored fertile window end, so the hint appears from
                                            // the day after that end.
                                            long nowDayTime = DateUtils2.getDateZeroTime2bit(System.currentTimeMillis() / 1000L);
                                            if (nowDayTime > fertileWindowDay) {
                                                //过了易孕结束时间
                                                Logger.d("最后周期其它试纸无peak");
                                                OvulationTestPaperBean bean = null;
                                                bean = oeBeanListLast.getValue().get(lastIndex);
                                                bean.setPaperHintContent(ctx.getString(R.string.other_paper_no_peak_hint));
                                                bean.setType(2);
                                            }
                                        }
                                    }
                                }
                            }

                            // Sex records are looked up by the same simple date string that the
                            // rows use.
                            HashMap<String, SexInfo> sexInfoList = SexInfoManager.obtainSexInfoDateData();
                            // Walks entries from the greatest key downward with lowerEntry until
                            // it returns null, so every list in the map is processed, not only the
                            // last.
                            while (null != oeBeanListLast && null != oeBeanListLast.getValue()) {
                                ArrayList<OvulationTestPaperBean> mList = oeBeanListLast.getValue();
                                String peakDay = null;
                                for (int i = 0; i < mList.size(); i++) {
                                    OvulationTestPaperBean oetBean = mList.get(i);
                                    OvulationTestPaperBean preOetBean = null;
                                    if (i > 0) {
                                        preOetBean = mList.get(i - 1);
                                    }
                                    String simpleDate = DateUtils2.getSimpleDate(oetBean.getDate());
                                    // Only the first row of each calendar day is marked and can
                                    // carry sex info. This relies on same-day rows being adjacent
                                    // in the list.
                                    if ((null != preOetBean && !TextUtils.equals(DateUtils2.getSimpleDate(preOetBean.getDate()), simpleDate)) || null == preOetBean) {
                                        oetBean.setFirstInDay(true);
                                        // Sex records and suggestions are added only for types 0,
                                        // 3 and 8. Other types still get first-of-day marks.
                                        if (type == 0 || type == 3 || type == 8) {
                                            SexInfo sexInfo = sexInfoList.get(simpleDate);
                                            // A peak on day D sets peakDay to D + 86,400 s as a
                                            // date string, so the next day's first row is also
                                            // suggested. peakDay is reset for each list because it
                                            // is declared inside the while loop.
                                            if (oetBean.getPeak() == 1) {
                                                peakDay = DateUtils2.getSimpleDate(DateUtils2.getStringToDate(simpleDate) + 86400l);
                                            }
                                            if (null != sexInfo) {
                                                oetBean.setSexId(sexInfo.getSexId());
                                                oetBean.setShowSexRecord(true);
                                                oetBean.setSexTypeIcon(sexInfo.getSexTypeIcon());
                                                oetBean.setSexTime(DateUtils2.getHourAndMinuteBySeconds(sexInfo.getSexDay() + sexInfo.getSexTime()));
                                            } else {
                                                // Without a sex record, a suggestion is shown on a
                                                // first-positive row, a peak row or the day after a
                                                // peak.
                                                if (oetBean.getFirstPos() == 1 || oetBean.getPeak() == 1 || TextUtils.equals(simpleDate, peakDay)) {
                                                    oetBean.setShowSexSug(true);
                                                } else if (i < mList.size() - 1) {
                                                    for (int index = i + 1; index < mList.size(); index++) {
                                                        OvulationTestPaperBean oebean = mList.get(index);
                                                        String simpleDateTemp = DateUtils2.getSimpleDate(oebean.getDate());
                                                        if (!TextUtils.equals(simpleDate, simpleDateTemp)) {
                                                            break;
                                                        }
                                                        if (oebean.getFirstPos() == 1 || oebean.getPeak() == 1) {
                                                            oetBean.setShowSexSug(true);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Moves to the next lower key, or null after the smallest, ending
                                // the loop.
                                oeBeanListLast = lhMaps.lowerEntry(oeBeanListLast.getKey());
                            }
                        }
                    } else if (null != lhRecordList) {
                        ArrayList<OvulationTestPaperBean> recordResult = new ArrayList<>();
                        for (RecordInfo recordInfo : lhRecordList) {
                            OvulationTestPaperBean oeBean = new OvulationTestPaperBean();
                            oeBean.setYear(ctx.getResources().getString(R.string.year));
                            oeBean.setMonth(ctx.getResources().getString(R.string.month));
                            oeBean.setDay(ctx.getResources().getString(R.string.day));
                            oeBean.setToday(ctx.getResources().getString(R.string.today));
                            oeBean.setDate(recordInfo.getLHDate());
                            oeBean.setType(1);
                            oeBean.setLhResult(recordInfo.getLHResult());
                            oeBean.setLhBrand(recordInfo.getLHBrand());
                            oeBean.setLhPaperAlType(recordInfo.getAiAnalysisType());
                            oeBean.setHasPeriod(false);
                            // The picture path here is built from the app's external files
                            // directory and a "PlayCamera" folder, prefixed with "//", not from
                            // MediaFileUtils.
                            oeBean.setPic("//" + ctx.getExternalFilesDir(null).getAbsolutePath() + File.separator + "PlayCamera" + File.separator + recordInfo.getLHPaperID() + ".jpg");
                            oeBean.setPaperID(recordInfo.getLHPaperID());
                            oeBean.setLocationT(recordInfo.getLocationT());
                            oeBean.setLocationC(recordInfo.getLocationC());
                            oeBean.setImgPoints(recordInfo.getOriImgPoints());
                            oeBean.setPage(recordInfo.getPage());
                            oeBean.setPaperShape(recordInfo.getPaperShape());
                            oeBean.setPeak(recordInfo.getPeak());
                            oeBean.setManualPeak(recordInfo.getManualPeak());
                            oeBean.setRatio(recordInfo.getRatio());
                            oeBean.setManualRatio(recordInfo.getManualRatio());
                            oeBean.setFirstPos(recordInfo.getFirstPos());
                            fillCalcResult(recordInfo, oeBean);
                            if (!TextUtils.isEmpty(paperId) && paperId.equals(recordInfo.getLHPaperID())) {
                                oeBean.setShowAnim(true);
                            }
                            recordResult.add(oeBean);
                        }
                        if (!recordResult.isEmpty()) {
                            lhMaps.put("", recordResult);
                        }
                    }
                }

                // Emits only onNext. Subscribers that wait for completion do not receive it.
                finderSubscription.onNext(lhMaps);
            }
        });
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Applies the manual peak flag set on bean b to the records of the cycle that contains b's
     * date. If b is now a manual peak, every other manual peak in that cycle is cleared, keeping
     * at most one. b's own record is updated only when its flag differs. Changed records are saved
     * locally, copied to LhRecord and handed to LhRecordSaver. When saving completes, cycles are
     * recomputed and true is emitted. If nothing changed, true is emitted at once; on a lookup
     * error, false is emitted.
     */
    public static Observable<Boolean> peakLHPaperRecordObservable(Context ctx, OvulationTestPaperBean b) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> finderSubscription) throws Exception {
                final String currentPaperId = b.getPaperID();
                // The cycle lookup runs on the io scheduler. When it emits nothing (no cycle data)
                // or an empty list, this observable emits nothing either.
                PaperPeriodRepository.getPaperListObservable(ctx, b.getDate()).subscribeOn(Schedulers.io())
                        .subscribe(new RxConsumer<List<RecordInfo>>() {
                            @Override
                            public void accept(List<RecordInfo> recordInfoList) throws Exception {
                                if (!recordInfoList.isEmpty()) {
                                    List<LhRecord> lhList = new ArrayList<>();
                                    for (RecordInfo r : recordInfoList) {
                                        // Clearing applies only when b is being set to manual
                                        // peak, the record is another paper, and it currently
                                        // holds a manual peak.
                                        if (b.getManualPeak() == 1
                                                && !TextUtils.equals(r.getLHPaperID(), currentPaperId)
                                                && r.getManualPeak() == 1) {
                                            r.setManualPeak(0);
                                            DbProvider.getInstance(ctx).getDBManager().updateRecordManualPeakLH(r.getLHPaperID(), 0, 0);
                                        } else if (TextUtils.equals(r.getLHPaperID(), currentPaperId) && r.getManualPeak() != b.getManualPeak()) {
                                            r.setManualPeak(b.getManualPeak());
                                            DbProvider.getInstance(ctx).getDBManager().updateRecordManualPeakLH(r.getLHPaperID(), b.getManualPeak(), 0);
                                        } else {
                                            // Unchanged records are skipped and are not included
                                            // in the upload list.
                                            continue;
                                        }

                                        // Copies every synced field, including the updated manual
                                        // peak, so the saved record reflects the local state.
                                        LhRecord td = new LhRecord();
                                        td.setPicNameID(r.getLHPaperID());
                                        td.setDateRecord(r.getDate());
                                        td.setLHResult(r.getLHResult());
                                        td.setLHdelete(r.getLHIsDelete());
                                        td.setLhPaperAlType(r.getAiAnalysisType());
                                        td.setLhFlipped(r.getFlipped());
                                        td.setLhTcLocationChanged(r.getTcLocationChanged());
                                        td.setLhOriImgPoints(r.getOriImgPoints());
                                        td.setSource(r.getSource());
                                        td.setOperation(r.getOperation());
                                        td.setAmbiguity(r.getAmbiguity());
                                        td.setAutoScanTime(r.getAutoScanTime());
                                        td.setLocationT(r.getLocationT());
                                        td.setLocationC(r.getLocationC());
                                        td.setPage(r.getPage());
                                        td.setPaperShape(r.getPaperShape());
                                        td.setPeak(r.getPeak());
                                        td.setManualPeak(r.getManualPeak());
                                        td.setRatio(r.getRatio());
                                        td.setManualRatio(r.getManualRatio());
                                        td.setFirstPos(r.getFirstPos());
                                        lhList.add(td);
                                    }

                                    if (!lhList.isEmpty()) {
                                        LhRecordSaver lhAsyncTask = new LhRecordSaver(ctx,
                                                new LhRecordSaver.LhCompleteListener() {
                                                    @Override
                                                    public void onSaveLHComplete() {
                                                        // The cycle recomputation runs before true is
                                                        // emitted.
                                                        CycleAlgorithm.syncCycle(ctx);
                                                        if (!finderSubscription.isDisposed()) {
                                                            finderSubscription.onNext(true);
                                                        }
                                                    }
                                                });
                                        // Only records whose manual peak changed are uploaded.
                                        // Completion is reported through the listener, not by this
                                        // call returning.
                                        lhAsyncTask.uploadLHInfo();
                                    } else {
                                        if (!finderSubscription.isDisposed()) {
                                            finderSubscription.onNext(true);
                                        }
                                    }
                                }
                            }
                        }, new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors from the lookup are logged and turned into false, so
                                // subscribers get a value instead of onError.
                                throwable.printStackTrace();
                                Logger.i("排卵试纸记录手动peak出现异常:" + throwable.getMessage());
                                if (!finderSubscription.isDisposed()) {
                                    finderSubscription.onNext(false);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 保存历史试纸到本地
     */
    public static void savePaperPic(ArrayList<OvulationTestPaperBean> arrayList, Context context) {
        // For each bean with a picture path whose file is missing, downloads the image by paper id
        // into the private cache. Beans with an empty path are skipped. A failure on one item is
        // logged and the loop moves on.
        for (int i = 0; i < arrayList.size(); i++) {
            OvulationTestPaperBean testPaper = arrayList.get(i);
            if (!TextUtils.isEmpty(testPaper.getPic())) {
                File paperFile = new File(testPaper.getPic());
                if (!paperFile.exists()) {
                    String picName = testPaper.getPaperID() + ".jpg";
                    try {
                        // The remote path is the test-paper base URL plus the paper id and ".jpg",
                        // the same name used locally.
                        String tPath = WebUrls.getTestPaperUrlPath() + testPaper.getPaperID() + ".jpg";
                        ImageCacheUtil.saveGynaeImage2SDCardPrivateCacheDirFromNetwork(tPath, picName, context, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获取包含给定日期的周期及之前若干周期内的排卵试纸记录
     */
    public static Observable<List<LHImgReq.ListBean>> searchPaperPeriodLimitObservable(Context ctx, String time, int chartday) {
        // Collects request entries for the cycle containing time and the older cycles before it,
        // up to chartday cycles in total. Cycles are walked from newest to oldest. Newer cycles
        // are skipped until the matching one, since chunkNeedIndex is still 0. Each included cycle
        // adds 1, and older cycles are taken while the count is below chartday. Example: chartday
        // 3 takes the match plus two older cycles; chartday 1 or less takes only the match. Unlike
        // the other searches, ranges are not extended, so a time past the last cycle end returns
        // an empty list.
        return Observable.create(new ObservableOnSubscribe<List<LHImgReq.ListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LHImgReq.ListBean>> finderSubscription) throws Exception {
                List<LHImgReq.ListBean> paperResult = new ArrayList<>();
                CycleData cycleData = DbProvider.getInstance(ctx).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
                List<RecordInfo> lhRecordList = DbProvider.getInstance(ctx).getDBManager().getAllRecordLHCycle();
                if (null != cycleData) {
                    List<CycleData.CyclesBean> cyclesBeanList = cycleData.getCycles();
                    if (null != cyclesBeanList && cyclesBeanList.size() > 0) {
                        boolean isCycleFinder = false;
                        int chunkNeedIndex = 0;
                        for (int i = cyclesBeanList.size() - 1; i >= 0; i--) {
                            CycleData.CyclesBean cycle = cyclesBeanList.get(i);
                            long rangeStart = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cycle.getMenstruationStartConfirm() > 0 ? cycle.getMenstruationStartConfirm() : cycle.getMenstruationStartForecast()));
                            long rangeEnd = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cycle.getCycleEnd()));
                            long currentLong = DateUtils2.getDateToSencond(time);
                            // isCycleFinder is reassigned on each cycle. A later older cycle that
                            // also contains time would be included on its own merit.
                            isCycleFinder = currentLong >= rangeStart && currentLong <= rangeEnd ? true : false;
                            boolean isTempBool = chunkNeedIndex > 0 && chunkNeedIndex < chartday ? true : false;
                            if (isCycleFinder || isTempBool) {
                                if (null != lhRecordList) {
                                    for (RecordInfo recordInfo : lhRecordList) {
                                        long lhDateLong = DateUtils2.getDateToSencond(recordInfo.getLHDate());
                                        if (lhDateLong >= rangeStart && lhDateLong <= rangeEnd) {
                                            LHImgReq.ListBean oeBean = new LHImgReq.ListBean();
                                            oeBean.setLhTime(recordInfo.getLHDate());
                                            int result = recordInfo.getLHResult();
                                            String paperID = recordInfo.getLHPaperID();
                                            // The raw stored result is mapped to the value sent in
                                            // the request.
                                            int calcRes = PaperRatioUtils.calcLhResult(result);
                                            int lhPaperAlType = recordInfo.getAiAnalysisType();
                                            int isManualPeak = recordInfo.getManualPeak();
                                            int peek = recordInfo.getPeak();
                                            int rationPaperType = recordInfo.getPaperShape();
                                            int firstPos = recordInfo.getFirstPos();
                                            int page = recordInfo.getPage();
                                            double value = recordInfo.calcRatioResult();
                                            oeBean.setLhValue(calcRes);
                                            oeBean.setManualPeak(isManualPeak);
                                            oeBean.setPeak(peek);
                                            oeBean.setRatio(value);
                                            oeBean.setPage(page);
                                            // Brand falls back to the AI analysis type when no
                                            // positive brand is stored.
                                            oeBean.setBrand(recordInfo.getLHBrand() > 0 ? recordInfo.getLHBrand() : lhPaperAlType);
                                            oeBean.setPaperId(paperID);
                                            oeBean.setPaperShape(rationPaperType);
                                            oeBean.setFistPos(firstPos);
                                            paperResult.add(oeBean);
                                        }
                                    }
                                }
                                // Counts included cycles. This is what limits the older cycles to
                                // chartday − 1.
                                chunkNeedIndex++;
                            }
                        }

                        // Entries arrive grouped newest cycle first, and within a cycle in
                        // record-list order.
                        if (!finderSubscription.isDisposed()) {
                            finderSubscription.onNext(paperResult);
                        }
                    } else {
                        if (!finderSubscription.isDisposed()) {
                            finderSubscription.onNext(paperResult);
                        }
                    }
                }
            }
        });
    }

    /**
     * Passing null makes the three-argument search load cycle data from the database.
     */
    public static Observable<CycleImageInfo> searchPaperPeriodObservable(Context ctx, String time) {
        return searchPaperPeriodObservable(ctx, time, null);
    }

    /**
     * Fetches all LH and HCG records from the server with the session token and inserts them
     * locally. It emits true in all three callbacks, so the value does not tell success from
     * failure.
     */
    public static Observable<Boolean> syncPaperObsrvable(Context ctx) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> finderSubscription) throws Exception {
                PaperReq paperReq = new PaperReq();
                paperReq.setAuthToken(AppSessionState.getInstance().getAuthToken());
                DataManager.sendPostHttpRequest("getLhs", paperReq, new BaseCallback<PaperResp>() {
                    @Override
                    protected void on200Resp(PaperResp paperResp) {
                        Logger.i("同步试纸数据结束");
                        // Records are inserted on the callback thread before true is emitted, so
                        // subscribers see the inserted data.
                        DbProvider.getInstance(ctx).getDBManager().insertRecordLH(paperResp.getData().getLHs());
                        DbProvider.getInstance(ctx).getDBManager().insertRecordHCG(paperResp.getData().getHCGs());

                        finderSubscription.onNext(true);
                    }

                    @Override
                    protected void onNon200Resp(PaperResp paperResp) {
                        super.onNon200Resp(paperResp);
                        finderSubscription.onNext(true);
                    }

                    @Override
                    protected void onFailure(Throwable err) {
                        Logger.i("同步试纸数据出现异常:" + err.getMessage());
                        finderSubscription.onNext(true);
                    }
                });
            }
        });
    }

    /**
     * Fire-and-forget upload. Work runs on io, the result is ignored, errors are only logged, and
     * the subscription is not kept, so it cannot be cancelled.
     */
    public static void syncRecords(Context ctx) {
        uploadLHPaperRecordObservable(ctx).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程中
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("LHResolve出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * Uploads each image in the list as a separate request with the session token, its type and
     * its name. Items whose image cannot be read or encoded are skipped without a request. On a
     * non-200 reply or a failure, updateRecordLH is called with 0 for that image name.
     */
    public static void uploadLHImgByShecareServer(final Context ctx, ArrayList<OnlyLHImgReq> arrayList) {
        for (OnlyLHImgReq item : arrayList) {
            OnlyLHImgReq req = new OnlyLHImgReq();
            req.setAuthToken(AppSessionState.getInstance().getAuthToken());
            req.setType(item.getType());
            req.setImgName(item.getImgName());
            final String imgName = item.getImgName();
            // The image is read from the "PlayCamera" folder under external files, named by the
            // image name plus ".jpg".
            String imgUrl = ctx.getExternalFilesDir(null).getAbsolutePath() + File.separator + "PlayCamera" + File.separator + item.getImgName() + ".jpg";
            // Decoding and Base64 encoding run on the calling thread. The upload flow calls this
            // from an io task.
            String imgBase = readPaperImageBase64(imgUrl);
            if (!TextUtils.isEmpty(imgBase)) {
                req.setImg(imgBase);
                DataManager.sendPostHttpRequest("onlyUploadImg", req, new BaseCallback<LHInfo>() {
                    @Override
                    protected void on200Resp(LHInfo lhInfo) {
                        Logger.i(String.format("上传试纸图片到shecare服务器成功: %s", imgName));
                    }

                    @Override
                    protected void onNon200Resp(LHInfo resp) {
                        Logger.i(String.format("上传试纸图片到shecare服务器失败: %s", imgName));
                        DbProvider.getInstance(ctx).getDBManager().updateRecordLH(imgName, 0);
                    }

                    @Override
                    protected void onFailure(Throwable err) {
                        Logger.i(String.format("上传试纸图片到shecare服务器失败: %s 异常信息:%s", imgName, err.getMessage()));
                        DbProvider.getInstance(ctx).getDBManager().updateRecordLH(imgName, 0);
                    }
                });
            }
        }
    }

    /**
     * Uploads every unsynced LH record of the current user in one request. If there are none, true
     * is emitted at once. Otherwise all records are sent, including deleted ones, and images are
     * queued only for records not deleted. On a 200 reply an io task marks records synced and then
     * uploads the images, while true is emitted without waiting for that task. On a non-200 reply
     * or a failure, false is emitted and records stay unsynced for a later call.
     */
    public static Observable<Boolean> uploadLHPaperRecordObservable(Context ctx) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> finderSubscription) throws Exception {
                String userName = AppSessionState.getInstance().getUserName();
                List<RecordInfo> lhRecordList = DbProvider.getInstance(ctx).getDBManager().getUnSyncedLHRecordDataList(userName);
                if (null == lhRecordList || lhRecordList.isEmpty()) {
                    Logger.i("没有未上传排卵试纸记录");
                    if (!finderSubscription.isDisposed()) {
                        finderSubscription.onNext(true);
                    }

                } else {
                    LhPaperReq request = new LhPaperReq();
                    ArrayList<LhPaperReq.LHData> lhList = new ArrayList<LhPaperReq.LHData>();
                    final ArrayList<OnlyLHImgReq> imgList = new ArrayList<>();
                    for (RecordInfo r : lhRecordList) {
                        LhPaperReq.LHData td = new LhPaperReq.LHData();
                        OnlyLHImgReq imgItem = new OnlyLHImgReq();
                        // Image requests use type 1 and the paper id as the image name, matching
                        // the local file name.
                        imgItem.setType(1);
                        imgItem.setImgName(r.getLHPaperID());

                        td.setPaperId(r.getLHPaperID());
                        td.setImgName(r.getLHImgName());
                        td.setDate(r.getLHDate());
                        td.setResult(r.getLHResult());
                        // LH品牌类型
                        td.setBrand(r.getLHBrand());
                        // The delete flag is sent as a string such as "0" or "1".
                        td.setDelete(r.getLHIsDelete() + "");
                        td.setAiAnalysisType(r.getAiAnalysisType());
                        td.setFlipped(r.getFlipped());
                        td.setTcLocationChanged(r.getTcLocationChanged());
                        td.setOriImgPoints(r.getOriImgPoints());
                        td.setSource(r.getSource());
                        td.setOperation(r.getOperation());
                        td.setAmbiguity(r.getAmbiguity());
                        td.setAutoScanTime(r.getAutoScanTime());
                        td.setLocationT(r.getLocationT());
                        td.setLocationC(r.getLocationC());
                        td.setPage(r.getPage());
                        td.setGmtCreateTime(r.getCreateTime());
                        td.setPaperShape(r.getPaperShape());
                        td.setPeak(r.getPeak());
                        td.setManualPeak(r.getManualPeak());
                        td.setRatio(r.getRatio());
                        td.setManualRatio(r.getManualRatio());
                        td.setFirstPos(r.getFirstPos());
                        lhList.add(td);

                        //已删除记录不上传图片
                        if (r.getLHIsDelete() == 0) {
                            imgList.add(imgItem);
                        }
                    }
                    request.setLhs(lhList);

                    final String authToken = AppSessionState.getInstance().getAuthToken();
                    Map<String, String> urlMap = new HashMap<>();
                    urlMap.put("authToken", authToken);
                    // The token travels as a URL parameter through the extended client, not in the
                    // request body.
                    DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "lhApi",
                            urlMap, request, new BaseCallback<LhPaperResp>() {
                                @Override
                                protected void on200Resp(LhPaperResp lhPaperResp) {
                                    Logger.i("上传排卵试纸记录成功");
                                    // Marking and image upload move off the callback thread to the
                                    // io scheduler.
                                    Schedulers.io().scheduleDirect(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Marks the user's records as synced only after the
                                            // server accepted the batch. Failed uploads leave them
                                            // to be sent again.
                                            DbProvider.getInstance(ctx).getDBManager().updateLHRecordDataSynced(AppSessionState.getInstance().getUserName());

                                            // Images follow only after the records were
                                            // accepted and marked, and only for records that
                                            // are not deleted.
                                            if (!imgList.isEmpty()) {
                                                PaperPeriodRepository.uploadLHImgByShecareServer(ctx, imgList);
                                            }
                                        }
                                    });

                                    // Emitted as soon as the reply arrives, so marking and image
                                    // upload may still be running.
                                    if (!finderSubscription.isDisposed()) {
                                        finderSubscription.onNext(true);
                                    }
                                }

                                @Override
                                protected void onNon200Resp(LhPaperResp resp) {
                                    Logger.i("上传排卵试纸记录失败：出现异常:" + resp.getCode());
                                    if (!finderSubscription.isDisposed()) {
                                        finderSubscription.onNext(false);
                                    }
                                }

                                @Override
                                protected void onFailure(Throwable err) {
                                    Logger.i("上传排卵试纸记录失败：出现异常:" + err.getMessage());
                                    if (!finderSubscription.isDisposed()) {
                                        finderSubscription.onNext(false);
                                    }
                                }
                            });
                }

            }
        });
    }

    /**
     * 获取给定周期下的排卵试纸记录
     */
    public static ArrayList<OvulationTestPaperBean> obtainLHDataObservable(Context ctx, CycleData.CyclesBean cycle, int type) {
        // Runs synchronously and returns the list directly. For a given cycle, it keeps records of
        // the type that lie strictly within start..end, with no open-ended extension for the
        // latest cycle. It then applies first-of-day and sex marks. With a null cycle, every
        // record of the type is returned as a flat list without bounds.
        List<RecordInfo> lhRecordList = DbProvider.getInstance(ctx).getDBManager().getAllRecordLHCycle(type);

        String[] paperInfos = ReminderManager.getInstance(ctx).getLocalPaperAnalysisInfoArrayZh();
        String[] paperEnInfos = ReminderManager.getInstance(ctx).getLocalPaperAnalysisInfoArrayEn();
        String paperZhPrintId = "";
        if (null != paperInfos) {
            paperZhPrintId = paperInfos[0];
            String paperZhPrintInfo = paperInfos[1];
            String paperZhPrintExtra = paperInfos[2];
        }
        if (null != paperEnInfos) {
            paperZhPrintId = paperEnInfos[0];
            String paperEnPrintInfo = paperEnInfos[1];
            String paperEnPrintExtra = paperEnInfos[2];
        }
        Logger.d("需要进行信息提示的试纸ID:" + paperZhPrintId);
        ArrayList<OvulationTestPaperBean> lhList = new ArrayList<>();
        if (null != cycle) {
            long startLong = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cycle.getMenstruationStartConfirm() > 0 ? cycle.getMenstruationStartConfirm() : cycle.getMenstruationStartForecast()));
            long endLong = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cycle.getCycleEnd()));
            ArrayList<OvulationTestPaperBean> oeBeanList = new ArrayList<>();
            ArrayList<OvulationTestPaperBean> oeForecastBeanList = new ArrayList<>();
            ArrayList<OvulationTestPaperBean> oeUnAddBeanList = new ArrayList<>();
            if (null != lhRecordList) {
                for (RecordInfo recordInfo : lhRecordList) {
                    long lhDateLong = DateUtils2.getDateToSencond(recordInfo.getLHDate());
                    // Records dated after the cycle end are excluded here, even for the current
                    // cycle, unlike the grouped lookup.
                    if ((lhDateLong >= startLong && lhDateLong <= endLong)) {
                        OvulationTestPaperBean oeBean = new OvulationTestPaperBean();
                        oeBean.setYear(ctx.getResources().getString(R.string.year));
                        oeBean.setMonth(ctx.getResources().getString(R.string.month));
                        oeBean.setDay(ctx.getResources().getString(R.string.day));
                        oeBean.setToday(ctx.getResources().getString(R.string.today));
                        oeBean.setStartCyle(startLong);
                        oeBean.setEndCycle(endLong);
                        oeBean.setDate(recordInfo.getLHDate());
                        oeBean.setType(1);
                        oeBean.setLhResult(recordInfo.getLHResult());
                        oeBean.setLhBrand(recordInfo.getLHBrand());
                        oeBean.setLhPaperAlType(recordInfo.getAiAnalysisType());
                        oeBean.setHasPeriod(true);
                        oeBean.setPic(MediaFileUtils.getPlayCameraPath() + File.separator + recordInfo.getLHPaperID() + ".jpg");
                        oeBean.setPaperID(recordInfo.getLHPaperID());
                        oeBean.setLocationT(recordInfo.getLocationT());
                        oeBean.setLocationC(recordInfo.getLocationC());
                        oeBean.setImgPoints(recordInfo.getOriImgPoints());
                        oeBean.setPage(recordInfo.getPage());
                        oeBean.setPaperShape(recordInfo.getPaperShape());
                        oeBean.setPeak(recordInfo.getPeak());
                        oeBean.setManualPeak(recordInfo.getManualPeak());
                        oeBean.setRatio(recordInfo.getRatio());
                        oeBean.setManualRatio(recordInfo.getManualRatio());
                        oeBean.setFirstPos(recordInfo.getFirstPos());
                        fillCalcResult(recordInfo, oeBean);
                        oeBeanList.add(oeBean);
                    }
                }
            }
            lhList.addAll(oeBeanList);
            if (!lhList.isEmpty()) {

                HashMap<String, SexInfo> sexInfoList = SexInfoManager.obtainSexInfoDateData();
                // peakDay is declared once for the whole list here, so a peak's next-day
                // suggestion can carry across the list.
                String peakDay = null;
                for (int i = 0; i < lhList.size(); i++) {
                    OvulationTestPaperBean oetBean = lhList.get(i);
                    OvulationTestPaperBean preOetBean = null;
                    if (i > 0) {
                        preOetBean = lhList.get(i - 1);
                    }
                    String simpleDate = DateUtils2.getSimpleDate(oetBean.getDate());
                    if ((null != preOetBean && !TextUtils.equals(DateUtils2.getSimpleDate(preOetBean.getDate()), simpleDate)) || null == preOetBean) {
                        oetBean.setFirstInDay(true);
                        if (type == 0 || type == 3 || type == 8) {
                            SexInfo sexInfo = sexInfoList.get(simpleDate);
                            if (oetBean.getPeak() == 1) {
                                peakDay = DateUtils2.getSimpleDate(DateUtils2.getStringToDate(simpleDate) + 86400l);
                            }
                            if (null != sexInfo) {
                                oetBean.setSexId(sexInfo.getSexId());
                                oetBean.setShowSexRecord(true);
                                oetBean.setSexTypeIcon(sexInfo.getSexTypeIcon());
                                oetBean.setSexTime(DateUtils2.getHourAndMinuteBySeconds(sexInfo.getSexDay() + sexInfo.getSexTime()));
                            } else {
                                // Unlike the grouped lookup, there is no look-ahead to later rows
                                // of the same day. Only the first row's own flags or the day after
                                // a peak trigger the suggestion.
                                if (oetBean.getFirstPos() == 1 || oetBean.getPeak() == 1 || TextUtils.equals(simpleDate, peakDay)) {
                                    oetBean.setShowSexSug(true);
                                }
                            }
                        }
                    }
                }
            }

        } else {
            if (null != lhRecordList) {
                ArrayList<OvulationTestPaperBean> recordResult = new ArrayList<>();
                for (RecordInfo recordInfo : lhRecordList) {
                    OvulationTestPaperBean oeBean = new OvulationTestPaperBean();
                    oeBean.setYear(ctx.getResources().getString(R.string.year));
                    oeBean.setMonth(ctx.getResources().getString(R.string.month));
                    oeBean.setDay(ctx.getResources().getString(R.string.day));
                    oeBean.setToday(ctx.getResources().getString(R.string.today));
                    oeBean.setDate(recordInfo.getLHDate());
                    oeBean.setType(1);
                    oeBean.setLhResult(recordInfo.getLHResult());
                    oeBean.setLhBrand(recordInfo.getLHBrand());
                    oeBean.setLhPaperAlType(recordInfo.getAiAnalysisType());
                    oeBean.setHasPeriod(false);
                    // The same "//"-prefixed external-files path as the flat branch of the grouped
                    // lookup.
                    oeBean.setPic("//" + ctx.getExternalFilesDir(null).getAbsolutePath() + File.separator + "PlayCamera" + File.separator + recordInfo.getLHPaperID() + ".jpg");
                    oeBean.setPaperID(recordInfo.getLHPaperID());
                    oeBean.setLocationT(recordInfo.getLocationT());
                    oeBean.setLocationC(recordInfo.getLocationC());
                    oeBean.setImgPoints(recordInfo.getOriImgPoints());
                    oeBean.setPage(recordInfo.getPage());
                    oeBean.setPaperShape(recordInfo.getPaperShape());
                    oeBean.setPeak(recordInfo.getPeak());
                    oeBean.setManualPeak(recordInfo.getManualPeak());
                    oeBean.setRatio(recordInfo.getRatio());
                    oeBean.setManualRatio(recordInfo.getManualRatio());
                    oeBean.setFirstPos(recordInfo.getFirstPos());
                    fillCalcResult(recordInfo, oeBean);
                    recordResult.add(oeBean);
                }
                if (!recordResult.isEmpty()) {
                    lhList.addAll(recordResult);
                }
            }
        }
        return lhList;
    }

    /**
     * 查找包含给定日期的周期及其排卵试纸记录
     */
    public static Observable<CycleImageInfo> searchPaperPeriodObservable(Context ctx, String time, final CycleData cycleData) {
        // Finds the cycle containing time, using the same range rules as the date-based list
        // lookup, including the one-year open end. It returns that cycle with request entries for
        // its records. Uses the given cycle data when present, otherwise loads it. If no cycle
        // matches, an empty CycleImageInfo is emitted. If no cycle data can be found, nothing is
        // emitted.
        return Observable.create(new ObservableOnSubscribe<CycleImageInfo>() {
            @Override
            public void subscribe(ObservableEmitter<CycleImageInfo> finderSubscription) throws Exception {
                CycleImageInfo paperPeriodResult = new CycleImageInfo();
                List<LHImgReq.ListBean> paperResult = new ArrayList<>();
                // A local copy lets the null fallback assign a value while the captured parameter
                // stays final.
                CycleData cycleData_ = cycleData;
                if (null == cycleData_) {
                    cycleData_ = DbProvider.getInstance(ctx).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
                }
                List<RecordInfo> lhRecordList = DbProvider.getInstance(ctx).getDBManager().getAllRecordLHCycle();
                if (null != cycleData_) {
                    List<CycleData.CyclesBean> cyclesBeanList = cycleData_.getCycles();
                    if (null != cyclesBeanList && cyclesBeanList.size() > 0) {
                        for (int i = 0; i < cyclesBeanList.size(); i++) {
                            CycleData.CyclesBean cycle = cyclesBeanList.get(i);
                            long currentLong = DateUtils2.getDateToSencond(time);
                            long rangeStart = 0l;
                            long rangeEnd = 0l;
                            if (cycle.getMenstruationStartConfirm() > 0) {
                                rangeStart = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cycle.getMenstruationStartConfirm()));
                                rangeEnd = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cycle.getCycleEnd()));
                                if (i < cyclesBeanList.size() - 1 && cyclesBeanList.get(i + 1).getMenstruationStartConfirm() <= 0) {
                                    rangeEnd = System.currentTimeMillis() / 1000 + 365 * 86400L;
                                } else if (i == cyclesBeanList.size() - 1) {
                                    rangeEnd = System.currentTimeMillis() / 1000 + 365 * 86400L;
                                }
                            } else if (cycle.getMenstruationStartForecast() > 0 && i > 0) {
                                if (cyclesBeanList.get(i - 1).getMenstruationStartConfirm() > 0) {
                                    cycle = cyclesBeanList.get(i - 1);
                                    rangeStart = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cycle.getMenstruationStartConfirm()));
                                    rangeEnd = System.currentTimeMillis() / 1000 + 365 * 86400L;
                                }
                            }
                            if (currentLong < rangeStart || currentLong > rangeEnd) {
                                continue;
                            }
                            if (null != lhRecordList) {
                                for (RecordInfo recordInfo : lhRecordList) {
                                    long lhDateLong = DateUtils2.getDateToSencond(recordInfo.getLHDate());
                                    if (lhDateLong >= rangeStart && lhDateLong <= rangeEnd) {
                                        LHImgReq.ListBean oeBean = new LHImgReq.ListBean();
                                        oeBean.setLhTime(recordInfo.getLHDate());
                                        int result = recordInfo.getLHResult();
                                        String paperID = recordInfo.getLHPaperID();
                                        int calcRes = PaperRatioUtils.calcLhResult(result);
                                        int lhPaperAlType = recordInfo.getAiAnalysisType();

                                        oeBean.setLhValue(calcRes);
                                        // Brand here is the AI analysis type only, without the
                                        // stored-brand preference used in the limited search.
                                        oeBean.setBrand(lhPaperAlType);
                                        oeBean.setPaperId(paperID);
                                        oeBean.setPage(recordInfo.getPage());
                                        oeBean.setRatio(recordInfo.calcRatioResult());
                                        oeBean.setPeak(recordInfo.getPeak());
                                        oeBean.setManualPeak(recordInfo.getManualPeak());
                                        oeBean.setPaperShape(recordInfo.getPaperShape());
                                        oeBean.setFistPos(recordInfo.getFirstPos());
                                        paperResult.add(oeBean);
                                    }
                                }
                            }

                            // When the match came through the forecast branch, the reported cycle
                            // is the previous confirmed one, not the forecast cycle.
                            paperPeriodResult.setCyclesBean(cycle);
                            paperPeriodResult.setListBeans(paperResult);
                            // Stops at the first matching cycle, so the result holds exactly one
                            // cycle's records.
                            break;
                        }
                        if (!finderSubscription.isDisposed()) {
                            finderSubscription.onNext(paperPeriodResult);
                        }
                    } else {
                        if (!finderSubscription.isDisposed()) {
                            finderSubscription.onNext(paperPeriodResult);
                        }
                    }
                }
            }
        });
    }

}
