/*
 * Turns a batch of test-strip readings from a paired device into local LH or HCG-style records,
 * then uploads them and refreshes analysis and views. saveData is the entry point: it sorts the
 * batch by date and takes the strip kind from the newest reading into stripFlag. It then passes
 * every reading through saveData2List, which writes or updates the local database and fills
 * lhRecords, hcgRecords and uploadList. syncAndUploadRecordDatas sets lastPaperId, calls
 * openUploadResult to post an event and possibly open the result screen, and starts the server
 * uploads, whose callbacks reload analysis and call notifyHcgView. These methods read the shared
 * fields set by the latest saveData call, so saveData must run first.
 */
package com.jalnolor.shecare.stickycalendar.model;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolor.bluetoothsdk.http.respmodel.PaperResultResp;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.papersdk.event.ICycleFshAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICycleHcgAnalysisResultEvent;
import com.jalnolor.papersdk.event.ICyclesAnalysisResultEvent;
import com.jalnolor.papersdk.http.respmodel.PaperCycleFshAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCycleHcgAnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.AutoUploadPaperBoxDataEvent;
import com.jalnolor.shecare.base.eventbus.AutoUploadPaperBoxLdDataEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.HcgRefreshUtilMsg;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.stickycalendar.http.LhRecordSaver;
import com.jalnolor.shecare.teststrip.http.HcgRecordUploader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

import date.DateUtils2;
import hardware.HardwareInfo;

public class PaperDataUploader {

    private List<ScPeripheralData> peripheralDataList;
    /**
     * Records built from the current batch for upload; both lists are cleared at the start of each
     * non-empty batch, so they never mix readings from two batches.
     */
    public List<DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean> lhRecords = new CopyOnWriteArrayList<>();
    public List<DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean> hcgRecords = new CopyOnWriteArrayList<>();
    /**
     * Readings that passed the creation-time check, in sorted order; a new list is made by each
     * non-empty saveData call and the field is null until then, so openUploadResult must not run
     * before saveData.
     */
    private List<ScPeripheralData> uploadList;
    /**
     * Paper id of the newest queued record of the batch's kind, set in syncAndUploadRecordDatas
     * and sent with the result event and screen.
     */
    public String lastPaperId;
    /**
     * Creation time of the matched hardware; readings dated before it are stored as deleted and
     * left out of the upload lists.
     */
    private long hardwareCreateTime;
    /**
     * Strip kind of the newest reading in the last batch; it picks the event, screen tab and
     * analysis for the whole batch, and keeps its old value when a batch is empty or its newest
     * reading has no paper result.
     */
    private int stripFlag;

    private Context context;

    public PaperDataUploader(Context context) {
        this.context = context;
    }

    private void openUploadResult() {
        Logger.i("\u84dd\u7259\u6307\u4ee4\uff1anotify\u8bd5\u7eb8\u6570\u636e>>>:" + uploadList.size());
        // 通知页面上传的试纸数据
        if (stripFlag == 5) {
            // Kind 5 posts the LD-specific event and every other kind posts the general one; both
            // carry lastPaperId and the same upload list.
            EventBus.getDefault().post(new AutoUploadPaperBoxLdDataEvent(lastPaperId, uploadList));
        } else {
            EventBus.getDefault().post(new AutoUploadPaperBoxDataEvent(lastPaperId, uploadList));
        }
        /*
        进入显示结果页面
        1.连接页面和开启试纸页面，不进入显示结果页面；
         */
        if (!AppSessionState.getInstance().isDeviceConnectActive()
                && !AppSessionState.getInstance().isBindActivityActive()) {
            // The upload list is copied into an ArrayList so it can be passed as a route extra.
            ArrayList<ScPeripheralData> scPeripheralDataList = new ArrayList<>();
            scPeripheralDataList.addAll(uploadList);
            // Tab mapping: 8 by default (kinds 0, 1 or anything unlisted), 2 gives 9, 3 gives 12,
            // 5 gives 11; these match the values saveData returns.
            int lastPaperTabType = 8;
            if (stripFlag == 2) {
                lastPaperTabType = 9;
            } else if (stripFlag == 3) {
                lastPaperTabType = 12;
            } else if (stripFlag == 5) {
                lastPaperTabType = 11;
            }
            // When the stored paper box reports device type 11, the LD route opens without a tab
            // argument; otherwise the general route receives the computed tab.
            if (AppSessionState.getInstance().getPaperBoxData() != null && AppSessionState.getInstance().getPaperBoxData().getDeviceType() == 11) {
                RouteNavigator.goWithAnim(context, "/app/connect/paper_box_ld", "upload_result_list", scPeripheralDataList, "last_paper_id", lastPaperId, R.anim.activity_open, R.anim.activity_self_anim);
            } else {
                RouteNavigator.goWithAnim(context, "/app/connect/paper_box", "paperTabType", lastPaperTabType, "upload_result_list", scPeripheralDataList, "last_paper_id", lastPaperId, R.anim.activity_open, R.anim.activity_self_anim);
            }
        }
    }

    /**
     * Posts the last HCG-style record of the batch to refresh views, then redraws the calendar.
     * hcgRecords must not be empty, or get(-1) throws; the callers only run after a non-empty list
     * was uploaded.
     */
    public void notifyHcgView(int paperTabType) {
        int tabType = paperTabType;
        int lastHcgIndex = hcgRecords.size() - 1;
        DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean hCGsBean = hcgRecords.get(lastHcgIndex);
        HcgRefreshUtilMsg hcgRefreshUtilMsg = new HcgRefreshUtilMsg();
        hcgRefreshUtilMsg.setPicNameID(hCGsBean.getHCGPaperID());
        // The tab comes from the caller: 9, 11 or 12 from the upload callbacks.
        hcgRefreshUtilMsg.setType(tabType);
        hcgRefreshUtilMsg.setLhResultDate(hCGsBean.getHCGDate());
        hcgRefreshUtilMsg.setLHResult(hCGsBean.getHCGResult());
        hcgRefreshUtilMsg.setRatio(hCGsBean.getRatio());
        EventBus.getDefault().post(hcgRefreshUtilMsg);
        CalendarResolve.notifyAllView();
    }

    /**
     * 接收到数据
     * 保存数据
     */
    public int saveData(String macAddr, List<ScPeripheralData> notifyPeripheralDatas) {
        // An unknown device returns -1 at once and leaves every field unchanged.
        HardwareInfo hardwareInfo = HardwareManager.findHardwareInfo(macAddr);
        int resultTab = -1;
        if (hardwareInfo == null) {
            return resultTab;
        }

        hardwareCreateTime = hardwareInfo.getGmtCreateTime();
        if (notifyPeripheralDatas != null && notifyPeripheralDatas.size() > 0) {
            //按日期排序
            Collections.sort(notifyPeripheralDatas, new Comparator<ScPeripheralData>() {
                @Override
                public int compare(ScPeripheralData c1, ScPeripheralData c2) {
                    if (c1 != null && c2 != null && !TextUtils.isEmpty(c1.getDate()) && !TextUtils.isEmpty(c2.getDate())) {
                        return c1.getDate().compareToIgnoreCase(c2.getDate());
                    }
                    return 0;
                }
            });
            peripheralDataList = notifyPeripheralDatas;
            // A fresh upload list and cleared record lists make each batch start empty.
            uploadList = new ArrayList<>();
            lhRecords.clear();
            hcgRecords.clear();
            int size = notifyPeripheralDatas.size();
            // The newest reading alone decides stripFlag, even when earlier readings in the batch
            // are of another kind.
            ScPeripheralData lastPeripheralData = notifyPeripheralDatas.get(size - 1);
            //判断试纸数据是哪个类型
            if (lastPeripheralData != null && lastPeripheralData.getPaperResult() != null) {
                stripFlag = lastPeripheralData.getPaperResult().getStripFlag();
            }
            for (int i = 0; i < notifyPeripheralDatas.size(); i++) {
                //执行数据整理
                saveData2List(notifyPeripheralDatas.get(i));
            }
            Logger.i("\u84dd\u7259\u6307\u4ee4\uff1a\u51c6\u5907\u4e0a\u4f20\u8bd5\u7eb8\u6570\u636e>>>");
            // When nothing was queued, the result event still goes out with an empty upload list
            // and whatever lastPaperId held before, and -1 is returned without saving the tab
            // preference.
            if (lhRecords.size() > 0 || hcgRecords.size() > 0) {
                syncAndUploadRecordDatas();
            } else {
                Logger.i("\u84dd\u7259\u6307\u4ee4\uff1a\u5904\u7406\u8bd5\u7eb8\u6570\u636e\u7ed3\u675f--->\u6536\u5230\u8fc7\u8bd5\u7eb8\u4f46\u8bd5\u7eb8\u6570\u636e\u4e0d\u7b26\u5408\u89c4\u8303");
                openUploadResult();
                return -1;
            }
            Logger.i("\u84dd\u7259\u6307\u4ee4\uff1a\u5904\u7406\u8bd5\u7eb8\u6570\u636e\u7ed3\u675f");
        }
        // Example: newest reading of kind 3 gives 12, which is returned and stored under
        // last_lh_paper_table; kind 0 or an unknown kind leaves -1, which is stored as well. A
        // null or empty batch also reaches here, using the stripFlag of an earlier batch.
        if (stripFlag == 1) {
            resultTab = 8;
        } else if (stripFlag == 2) {
            resultTab = 9;
        } else if (stripFlag == 3) {
            resultTab = 12;
        } else if (stripFlag == 5) {
            resultTab = 11;
        }
        // 记录最新的试纸页签类型
        AppSessionState.getInstance().saveUserPreference("last_lh_paper_table", resultTab);
        return resultTab;
    }

    /**
     * Maps one reading to a record of its kind, writes it to the local database, and queues it for
     * upload unless it predates the hardware. Readings without a paper result are skipped
     * entirely.
     */
    public void saveData2List(ScPeripheralData scPeripheralData) {
        PaperResultResp.PaperResult paperResult = scPeripheralData.getPaperResult();
        if (paperResult == null) {
            return;
        }
        // This local id is separate from the field of the same name; a missing id is replaced by a
        // fresh UUID so the record still has a key.
        String lastPaperId = paperResult.getPaperId();
        String strPeripheralDate = scPeripheralData.getDate();
        double paperHcgOrLhValue = paperResult.getResult();
        if (TextUtils.isEmpty(lastPaperId)) {
            lastPaperId = UuidUtils.getUUID();
        }
        int positive = paperResult.getCode();
        int deleteTest = 0;
        // The date string becomes milliseconds and is divided by 1000 to compare in seconds with
        // hardwareCreateTime.
        long lCycleTime = DateUtils2.getStringToLong(strPeripheralDate) / 1000;
        boolean isUseableData = lCycleTime < hardwareCreateTime;

        // Example: kind 1 with code 0, dated after the hardware was created, gives 0; the same
        // reading with code 2, or any kind 0 reading, gives 1.
        if (paperResult.getStripFlag() == 0 || positive > 0 || isUseableData) {
            deleteTest = 1;
        } else {
            deleteTest = 0;
        }
        // Kinds 0 and 1 are both stored as LH records.
        if (paperResult.getStripFlag() == 1 || paperResult.getStripFlag() == 0) {
            DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean resultBeanLH = new DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean();
            resultBeanLH.setLHPaperID(lastPaperId);  // 试纸ID
            resultBeanLH.setLHImgName(lastPaperId);
            resultBeanLH.setLHDate(strPeripheralDate);  //数据时间
            // The LH result field stays 0; the measured value goes into the ratio.
            resultBeanLH.setLHResult(0);  //LH试纸结果
            resultBeanLH.setLHdelete(deleteTest); //删除标记
            resultBeanLH.setLhAiAnalysisType(7);
            resultBeanLH.setLHBrand(7);  //试纸类型
            resultBeanLH.setSource(0);
            resultBeanLH.setOperation(0);
            resultBeanLH.setPage(7);
            resultBeanLH.setGmtCreateTime(System.currentTimeMillis() / 1000); //创建时间（秒）
            resultBeanLH.setPaperShape(7);
            resultBeanLH.setRatio(paperHcgOrLhValue);
            // A record with this id under type 8 is updated; otherwise one is inserted only if no
            // record exists for that date. When a record for the date already exists, nothing is
            // written, but the reading is still queued below.
            if (DbProvider.getInstance(context).getDBManager().hasRecordLHId(8, lastPaperId)) {
                DbProvider.getInstance(context).getDBManager().updateRecordLH(lastPaperId, strPeripheralDate, resultBeanLH.getLHResult(), resultBeanLH.getRatio(), 0, deleteTest, 0);
            } else if (!DbProvider.getInstance(context).getDBManager().hasRecordLHDate(8, strPeripheralDate)) {
                DbProvider.getInstance(context).getDBManager().insertRecordLH(0, resultBeanLH);
            }
            //加入列表
            if (!isUseableData) {
                lhRecords.add(resultBeanLH);
                uploadList.add(scPeripheralData);
            }
        } else if (paperResult.getStripFlag() == 2) { // hcg
            DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean resultBeanHcg = new DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean();
            resultBeanHcg.setHCGPaperID(lastPaperId);  // 试纸ID
            resultBeanHcg.setHCGImgName(lastPaperId);
            resultBeanHcg.setHCGDate(strPeripheralDate);  //数据时间
            // The result is 4 for any positive value and 0 otherwise; the value itself goes into
            // the ratio.
            resultBeanHcg.setHCGResult(paperHcgOrLhValue > 0 ? 4 : 0);
            resultBeanHcg.setHCGdelete(deleteTest); //删除标记
            resultBeanHcg.setHCGBrand(7);  //试纸类型
            resultBeanHcg.setAiAnalysisType(7);
            resultBeanHcg.setSource(0);
            resultBeanHcg.setOperation(0);
            resultBeanHcg.setPage(7);
            resultBeanHcg.setGmtCreateTime(System.currentTimeMillis() / 1000); //创建时间（秒）
            resultBeanHcg.setRatio(paperHcgOrLhValue);
            // Manual ratio: -1 by default. When the dilution preference is on, it is the value
            // times 60 if dilute data is used (30 gives 1800), else -2. A value above 1500 with
            // the preference off turns it on; this reading keeps -1, but later readings in this
            // batch and later batches take the dilution branch.
            double value = -1;
            int isShowDiluteTips = AppSessionState.getInstance().getIntUserPreference("showDiluteTips", 0);
            if (isShowDiluteTips == 1) {
                if (AppSessionState.getInstance().isUseDiluteData()) { //添加稀释比例
                    value = paperHcgOrLhValue * 60;
                } else { //不稀释
                    value = -2;
                }
            } else {
                if (paperHcgOrLhValue > 1500) { //大于1500要弹出稀释
                    AppSessionState.getInstance().saveUserPreference("showDiluteTips", 1);
                }
            }
            resultBeanHcg.setManualRatio(value);
            // The same update-or-insert rule as the LH branch, under type 9.
            if (DbProvider.getInstance(context).getDBManager().hasRecordHCGId(9, lastPaperId)) {
                DbProvider.getInstance(context).getDBManager().updateRecordHCG(lastPaperId, strPeripheralDate, resultBeanHcg.getHCGResult(), resultBeanHcg.getRatio(), deleteTest, 0);
            } else if (!DbProvider.getInstance(context).getDBManager().hasRecordHCGDate(9, strPeripheralDate)) {
                DbProvider.getInstance(context).getDBManager().insertRecordHCG(0, resultBeanHcg);
            }
            //加入列表
            if (!isUseableData) {
                hcgRecords.add(resultBeanHcg);
                uploadList.add(scPeripheralData);
            }
        } else if(paperResult.getStripFlag() == 5) {
            //LD
            DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean resultBeanLd = new DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean();
            resultBeanLd.setHCGPaperID(lastPaperId);  // 试纸ID
            resultBeanLd.setHCGImgName(lastPaperId);
            resultBeanLd.setHCGDate(strPeripheralDate);  //数据时间
            resultBeanLd.setHCGResult(paperHcgOrLhValue > 0 ? 4 : 0);
            resultBeanLd.setHCGdelete(deleteTest); //删除标记
            resultBeanLd.setHCGBrand(7);  //试纸类型
            resultBeanLd.setAiAnalysisType(7);
            resultBeanLd.setSource(0);
            resultBeanLd.setOperation(0);
            resultBeanLd.setPage(6);
            resultBeanLd.setGmtCreateTime(System.currentTimeMillis() / 1000); //创建时间（秒）
            resultBeanLd.setRatio(paperHcgOrLhValue);
            // Unlike the other kinds, an LD reading is queued only when it updated or inserted a
            // row. A reading whose date already holds a record with another id is neither written
            // nor uploaded.
            if (DbProvider.getInstance(context).getDBManager().hasRecordHCGId(11, lastPaperId)) {
                DbProvider.getInstance(context).getDBManager().updateRecordHCG(lastPaperId, strPeripheralDate, resultBeanLd.getHCGResult(), resultBeanLd.getRatio(), deleteTest, 0);
                //加入列表
                if (!isUseableData) {
                    hcgRecords.add(resultBeanLd);
                    uploadList.add(scPeripheralData);
                }
            } else if (!DbProvider.getInstance(context).getDBManager().hasRecordHCGDate(11, strPeripheralDate)) {
                DbProvider.getInstance(context).getDBManager().insertRecordHCG(0, resultBeanLd);
                //加入列表
                if (!isUseableData) {
                    hcgRecords.add(resultBeanLd);
                    uploadList.add(scPeripheralData);
                }
            }
        } else if (paperResult.getStripFlag() == 3) { //FSH
            // Handled like HCG but with page 8 and type 12, and without the dilution step.
            DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean resultBeanHcg = new DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean();
            resultBeanHcg.setHCGPaperID(lastPaperId);  // 试纸ID
            resultBeanHcg.setHCGImgName(lastPaperId);
            resultBeanHcg.setHCGDate(strPeripheralDate);  //数据时间
            resultBeanHcg.setHCGResult(paperHcgOrLhValue > 0 ? 4 : 0);
            resultBeanHcg.setHCGdelete(deleteTest); //删除标记
            resultBeanHcg.setHCGBrand(7);  //试纸类型
            resultBeanHcg.setAiAnalysisType(7);
            resultBeanHcg.setSource(0);
            resultBeanHcg.setOperation(0);
            resultBeanHcg.setPage(8);
            resultBeanHcg.setGmtCreateTime(System.currentTimeMillis() / 1000); //创建时间（秒）
            resultBeanHcg.setRatio(paperHcgOrLhValue);
            if (DbProvider.getInstance(context).getDBManager().hasRecordHCGId(12, lastPaperId)) {
                DbProvider.getInstance(context).getDBManager().updateRecordHCG(lastPaperId, strPeripheralDate, resultBeanHcg.getHCGResult(), resultBeanHcg.getRatio(), deleteTest, 0);
            } else if (!DbProvider.getInstance(context).getDBManager().hasRecordHCGDate(12, strPeripheralDate)) {
                DbProvider.getInstance(context).getDBManager().insertRecordHCG(0, resultBeanHcg);
            }
            //加入列表
            if (!isUseableData) {
                hcgRecords.add(resultBeanHcg);
                uploadList.add(scPeripheralData);
            }
        }
    }

    /**
     * 同步并上传试纸记录
     */
    public void syncAndUploadRecordDatas() {
        // Any exception stops the remaining steps and is shown as a toast.
        try {
            Logger.i("\u5f00\u59cb\u51c6\u5907\u5c06\u8bd5\u7eb8\u8ba1\u6570\u636e\u4e0a\u4f20\u5230\u670d\u52a1\u5668");
            if (!lhRecords.isEmpty()) {
                // The result screen opens only for the list matching the batch's kind. Because the
                // kind sets do not overlap, at most one of the two openUploadResult calls runs per
                // batch.
                if (stripFlag == 1 || stripFlag == 0) {
                    lastPaperId = lhRecords.get(lhRecords.size() - 1).getLHPaperID();
                    openUploadResult();
                }
                // After the LH upload completes, ovulation analysis is reloaded; success resyncs
                // the cycle and failure shows the returned tip.
                new LhRecordSaver(App.getInstance(), new LhRecordSaver.LhCompleteListener() {
                    @Override
                    public void onSaveLHComplete() {
                        ReminderManager.getInstance(context).loadOvulationPaperMessage(true
                                , true, true, new ICyclesAnalysisResultEvent() {
                                    @Override
                                    public void onFailurePaperCyclesAnalysis(int paperParseCode, String tip) {
                                        ToastUtils2.show(context, tip);
                                    }

                                    @Override
                                    public void onSuccessPaperCyclesAnalysis(ArrayList<PaperCyclesAnalysisResp.Data> list) {
                                        CycleAlgorithm.syncCycle(context);
                                    }
                                });
                    }
                }).uploadLHInfo();
            }
            if (!hcgRecords.isEmpty()) {
                if (stripFlag == 2 || stripFlag == 5 || stripFlag == 3) {
                    lastPaperId = hcgRecords.get(hcgRecords.size() - 1).getHCGPaperID();
                    openUploadResult();
                }
                // Upload failure refreshes views with a tab chosen from stripFlag. Success first
                // reloads the analysis for kind 3, 2 or 5, then refreshes whatever that analysis
                // returns; any other kind gets no refresh.
                new HcgRecordUploader(context, new HcgRecordUploader.HcgSaveCallback() {
                    @Override
                    public void saveHcgDataFail() {
                        // Example: kind 3 gives 12, kind 5 gives 11, and any other kind falls back
                        // to 9.
                        int tabType = 0;
                        if (stripFlag == 3) {
                            tabType = 12;
                        } else if (stripFlag == 5) {
                            tabType = 11;
                        } else {
                            tabType = 9;
                        }
                        notifyHcgView(tabType);
                    }

                    @Override
                    public void saveHcgDataSuccess() {
                        if (stripFlag == 3) {
                            ReminderManager.getInstance(context).loadFshPaperMessage(12, true
                                    , true, true, new ICycleFshAnalysisResultEvent() {
                                        @Override
                                        public void onFailurePaperCycleAnalysis(int paperParseCode, String tip) {
                                            notifyHcgView(12);
                                        }

                                        @Override
                                        public void onSuccessPaperCycleAnalysis(PaperCycleFshAnalysisResp.Data data) {
                                            notifyHcgView(12);
                                        }
                                    });
                        } else if (stripFlag == 2) {
                            ReminderManager.getInstance(context).loadHcgPaperMessage(9, true
                                    , true, true, new ICycleHcgAnalysisResultEvent() {
                                        @Override
                                        public void onFailurePaperCycleHcgAnalysis(int paperParseCode, String tip) {
                                            notifyHcgView(9);
                                        }

                                        @Override
                                        public void onSuccessPaperCycleHcgAnalysis(PaperCycleHcgAnalysisResp.Data data) {
                                            notifyHcgView(9);
                                        }
                                    });
                        } else if (stripFlag == 5) {
                            ReminderManager.getInstance(context).loadHcgPaperMessage(11, true
                                    , true, true, new ICycleHcgAnalysisResultEvent() {
                                        @Override
                                        public void onFailurePaperCycleHcgAnalysis(int paperParseCode, String tip) {
                                            notifyHcgView(11);
                                        }

                                        @Override
                                        public void onSuccessPaperCycleHcgAnalysis(PaperCycleHcgAnalysisResp.Data data) {
                                            notifyHcgView(11);
                                        }
                                    });
                        }
                    }
                }).uploadRecordInfo();
            }
        } catch (Exception e) {
            // Uses the application context, so the toast does not depend on the context given at
            // construction.
            ToastUtils2.show(App.getInstance(), e.getMessage());
        }

    }
}
