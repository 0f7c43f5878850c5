package app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.model.BabySoundListResp;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import date.DateUtils2;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class RecordDao2 {

    private String userName;
    private SQLiteDatabase db;

    public synchronized void insertMissedRecSet(Set<Long> missedRecSet) {
        long recordMillis;
        // no transaction is started for an empty set, so there is none to end
        if (missedRecSet.isEmpty()) {
            return;
        }
        try {
            db.beginTransaction();
            UserRecordData data = new UserRecordData();
            for (Iterator iterator = missedRecSet.iterator(); iterator.hasNext(); this.saveRecordData(data)) {
                recordMillis = (Long) iterator.next();
                Logger.e((new StringBuilder()).append("insert Missed Record Set! recordDate = ").append(recordMillis).toString());
                data.setId(UUID.randomUUID().toString());
                data.setRecordDate(recordMillis);
                data.setUserName(UserInfoManager.getInstance().getUserName());
                data.setIsSynced(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i((new StringBuilder()).append("\u51FA\u73B0\u5F02\u5E38:").append(e.getMessage()).toString());
        } finally {
            db.endTransaction();
        }
    }

    public void insertOldHardwareInfo(List<DownloadDataInfo.HardwareObtainMacIDResultBean.HardwareInfosBean> hardwareInfos) {
        if (hardwareInfos == null) {
            return;
        }
        try {
            db.beginTransaction();
            for (int i = 0; i < hardwareInfos.size(); i++) {
                DownloadDataInfo.HardwareObtainMacIDResultBean.HardwareInfosBean hardwareInfo = hardwareInfos.get(i);
                ContentValues d = new ContentValues();
                d.put("user_name", UserInfoManager.getInstance().getUserName());
                d.put("is_synced", 1);
                d.put("is_delete", hardwareInfo.getHardIsBinded() == 1 ? 0 : 1);
                d.put("create_time", System.currentTimeMillis() / 1000);
                d.put("update_time", System.currentTimeMillis() / 1000);
                d.put("hard_mac_id", hardwareInfo.getMACAddress());
                d.put("hard_binding_location", "");
                d.put("hard_binding_platftom", "");
                d.put("hard_binding_date", System.currentTimeMillis() / 1000);
                d.put("hard_hardware_version", hardwareInfo.getHardwareVersion());
                d.put("hard_hardware_uuid", "");
                if (hardwareInfo.getHardwareType() == 13 || hardwareInfo.getHardwareType() == 12) {
                    d.put("hard_hardware_type", 1);
                    d.put("hard_type", hardwareInfo.getHardwareType());
                } else {
                    d.put("hard_hardware_type", hardwareInfo.getHardwareType());
                    d.put("hard_type", 1);
                }
                db.replace("hardware_table", null, d);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    public void insertRecordHCG(List<DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean> hcgBeanList) {
        List<RecordInfo> unSyncedHCGPaperRecordDataList = getUnSyncedHCGRecordDataList(UserInfoManager.getInstance().getUserName()); // 本地未同步数据

        if (hcgBeanList == null) {
            return;
        }
        try {
            db.beginTransaction();
            for (int i = 0; i < hcgBeanList.size(); i++) {
                DownloadDataInfo.GynaGetAllSignsGynasResultBean.HCGsBean hcgBean = hcgBeanList.get(i);

                boolean isUnSyncedData = false;
                for (RecordInfo record : unSyncedHCGPaperRecordDataList) {
                    if (hcgBean.getHCGPaperID().equals(record.getLHPaperID())) {
                        isUnSyncedData = true;
                        break;
                    }
                }

                ContentValues d = new ContentValues();
                d.put("userName", UserInfoManager.getInstance().getUserName());
                d.put("date", hcgBean.getHCGDate());
                d.put("HCGPaperID", hcgBean.getHCGPaperID());
                d.put("result", hcgBean.getHCGResult());
                d.put("isDelete", hcgBean.getHCGdelete());
                d.put("isSynced", !isUnSyncedData ? 1 : 0);
                d.put("HCGImgOriginalPath", hcgBean.getHCGImgName());
                d.put("brand", hcgBean.getHCGBrand());

                d.put("flipped", hcgBean.getFlipped()); // 镜像
                d.put("TcLocationChanged", hcgBean.getTcLocationChanged());
                d.put("OriImgPoints", hcgBean.getOriImgPoints());
                d.put("AiAnalysisType", hcgBean.getAiAnalysisType());

                d.put("source", hcgBean.getSource());
                d.put("operation", hcgBean.getOperation());
                d.put("ambiguity", hcgBean.getAmbiguity());
                d.put("autoScanTime", hcgBean.getAutoScanTime());
                d.put("locationT", hcgBean.getLocationT());
                d.put("locationC", hcgBean.getLocationC());
                d.put("page", hcgBean.getPage());

                d.put("createTime", hcgBean.getGmtCreateTime());

                d.put("ratio", hcgBean.getRatio());
                d.put("manualRatio", hcgBean.getManualRatio());

                this.db.replace("record_hcg_table", null, d);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    public void insertRecordLH(List<DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean> lhBeanList) {
        List<RecordInfo> unSyncedTestPaperRecordDataList = getUnSyncedLHRecordDataList(UserInfoManager.getInstance().getUserName()); // 本地未同步数据

        if (lhBeanList == null) {
            return;
        }
        try {
            db.beginTransaction();
            for (int i = 0; i < lhBeanList.size(); i++) {
                DownloadDataInfo.GynaGetAllSignsGynasResultBean.LHsBean lhBean = lhBeanList.get(i);
                if (TextUtils.isEmpty(lhBean.getLHDate())) {
                    continue;
                }
                boolean isUnSyncedData = false;
                for (RecordInfo record : unSyncedTestPaperRecordDataList) {
                    if (lhBean.getLHPaperID().equals(record.getLHPaperID())) {
                        isUnSyncedData = true;
                        break;
                    }
                }

                ContentValues d = new ContentValues();
                d.put("userName", UserInfoManager.getInstance().getUserName());
                d.put("date", lhBean.getLHDate());
                d.put("LHPaperID", lhBean.getLHPaperID());
                d.put("result", lhBean.getLHResult());
                d.put("isDelete", lhBean.getLHdelete());
                d.put("isSynced", !isUnSyncedData ? 1 : 0);
                d.put("LHImgOriginalPath", lhBean.getLHImgName());
                d.put("brand", lhBean.getLHBrand());

                d.put("flipped", lhBean.getLhFlipped()); // 镜像
                d.put("TcLocationChanged", lhBean.getLhTcLocationChanged());
                d.put("OriImgPoints", lhBean.getLhOriImgPoints());
                d.put("AiAnalysisType", lhBean.getLhAiAnalysisType());

                d.put("source", lhBean.getSource());
                d.put("operation", lhBean.getOperation());
                d.put("ambiguity", lhBean.getAmbiguity());
                d.put("autoScanTime", lhBean.getAutoScanTime());
                d.put("locationT", lhBean.getLocationT());
                d.put("locationC", lhBean.getLocationC());
                d.put("page", lhBean.getPage());

                d.put("createTime", lhBean.getGmtCreateTime());

                d.put("paperShape", lhBean.getPaperShape());
                d.put("peak", lhBean.getPeak());
                d.put("manualPeak", lhBean.getManualPeak());
                d.put("ratio", lhBean.getRatio());
                d.put("manualRatio", lhBean.getManualRatio());
                d.put("firstPos", lhBean.getFirstPos());

                this.db.replace("record_lh_table", null, d);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("出现异常:" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    public void insertRecordHormone(List<DownloadDataInfo.HormoneResultBean> hormoneResultBeanList) {
        if (hormoneResultBeanList == null) {
            return;
        }
        try {
            db.beginTransaction();
            for (int i = 0; i < hormoneResultBeanList.size(); i++) {
                DownloadDataInfo.HormoneResultBean bean = hormoneResultBeanList.get(i);
                ContentValues d = new ContentValues();
                d.put("user_name", UserInfoManager.getInstance().getUserName());
                d.put("is_synced", 1);
                d.put("is_delete", bean.getDeleted());
                d.put("hormone_id", bean.getHormoneId());
                d.put("create_time", bean.getCreateTime());
                d.put("update_time", bean.getUpdateTime());
                d.put("check_time", bean.getCheckTime());
                d.put("doctor_advices", bean.getDoctorAdvices());
                d.put("img_path", bean.getImgPath());

                d.put("fsh", bean.getFsh());
                d.put("fsh_unit", bean.getFshUnit());

                d.put("lh", bean.getLh());
                d.put("lh_unit", bean.getLhUnit());

                d.put("e2", bean.getE2());
                d.put("e2_unit", bean.getE2Unit());

                d.put("p", bean.getP());
                d.put("p_unit", bean.getProgestoneUnit());

                d.put("t", bean.getT());
                d.put("t_unit", bean.getTestosteroneUnit());

                d.put("prl", bean.getPrl());
                d.put("prl_unit", bean.getPrlUnit());

                db.replace("hormone_table", null, d);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    public void insertRecordHcgBloodTest(List<DownloadDataInfo.HcgBloodTestResultBean> hcgBloodTestResultBeanList) {
        if (hcgBloodTestResultBeanList == null) {
            return;
        }
        try {
            db.beginTransaction();
            for (int i = 0; i < hcgBloodTestResultBeanList.size(); i++) {
                DownloadDataInfo.HcgBloodTestResultBean bean = hcgBloodTestResultBeanList.get(i);
                ContentValues d = new ContentValues();
                d.put("user_name", UserInfoManager.getInstance().getUserName());
                d.put("is_synced", 1);
                d.put("is_delete", bean.getDeleted());
                d.put("test_id", bean.getTestId());
                d.put("test_time", bean.getTestTime());
                d.put("memo", bean.getMemo());
                d.put("img_path", bean.getLaboratoryTestUrl());

                d.put("hcg_value", bean.getHcgValue());
                d.put("hcg_unit", bean.getHcgUnit());

                d.put("e2_value", bean.getE2Value());
                d.put("e2_unit", bean.getE2Unit());

                d.put("p_value", bean.getProgValue());
                d.put("p_unit", bean.getProgUnit());

                db.replace("hcg_blood_test_table", null, d);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    public void insertRecordBU(List<DownloadDataInfo.SyncGetAllSignsRecordsResultBean.RecordsBean> buSignRecords) {
        if (buSignRecords == null) {
            return;
        }
        try {
            db.beginTransaction();
            for (int i = 0; i < buSignRecords.size(); i++) {
                long recordDateLong = DateUtils2.getStringToDate(buSignRecords.get(i).getRecordDate());
                if (buSignRecords.get(i).getDoctorConfirmOvulation() > 0) {
                    db.execSQL("REPLACE INTO record_b_table VALUES(?, ?, ?, ?, ?, ?)",
                            new Object[]{UserInfoManager.getInstance().getUserName(), DateUtils2.getDateTime12Str(recordDateLong), buSignRecords.get(i).getId(),
                                    0, 1, buSignRecords.get(i).getDoctorConfirmOvulation()});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("出现异常:" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    public void insertRecordCmImg(List<DownloadDataInfo.SyncGetAllSignsRecordsResultBean.RecordsBean> cmImgSignRecords) {
        if (cmImgSignRecords == null) {
            return;
        }
        try {
            db.beginTransaction();
            for (DownloadDataInfo.SyncGetAllSignsRecordsResultBean.RecordsBean bean : cmImgSignRecords) {
                List<DownloadDataInfo.SyncGetAllSignsRecordsResultBean.RecordsBean.CmImgData> mucilagePics = bean.getMucilagePics();
                if (mucilagePics != null) {
                    for (int i = 0; i < mucilagePics.size(); i++) {
                        DownloadDataInfo.SyncGetAllSignsRecordsResultBean.RecordsBean.CmImgData data = mucilagePics.get(i);
                        ContentValues d = new ContentValues();
                        d.put("user_name", UserInfoManager.getInstance().getUserName());
                        d.put("is_synced", 1);
                        d.put("is_delete", 0);
                        d.put("record_id", bean.getId());
                        d.put("pic_id", data.getPicId());
                        d.put("pic_path", data.getPicPath());
                        db.replace("cm_img_table", null, d);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    public void insertTxyRecordInfo(List<BabySoundListResp.Data> txyRecords) {
        if (txyRecords == null) {
            return;
        }
        try {
            db.beginTransaction();
            for (int i = 0; i < txyRecords.size(); i++) {
                BabySoundListResp.Data data = txyRecords.get(i);
                ContentValues d = new ContentValues();
                d.put("user_name", UserInfoManager.getInstance().getUserName());
                d.put("is_synced", 1);
                d.put("is_delete", data.getDisabled());
                d.put("txy_record_uuid", data.getUniqueId());
                d.put("txy_record_id", 0);
                d.put("record_create_time", data.getRecordCreateTime());
                d.put("create_time", data.getGmtCreateTime());
                d.put("update_time", data.getGmtUpdateTime());
                d.put("duration", data.getDuration());
                d.put("audio", data.getAudio());
                d.put("average_fhr", data.getAverageFhr());
                d.put("quickening", data.getQuickening());
                d.put("history", data.getHistory());
                d.put("title", data.getTitle());
                d.put("thumbnail", data.getThumbnail());
                d.put("flag", data.getFlag());
                d.put("memo", data.getMemo());
                db.replace("txy_record_table", null, d);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("db Transaction Exception! e = " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    public void insertUserCompleteTaskIDs(List<DownloadDataInfo.TaskGetCompleteResultBean.ComTasksBean> completeTasks, int sourceType) {
        if (completeTasks == null) {
            return;
        }
        try {
            db.beginTransaction();
            for (int i = 0; i < completeTasks.size(); i++) {
                db.execSQL("REPLACE INTO complete_task_table VALUES(?, ?, ?, ?, ?)",
                        new Object[]{UserInfoManager.getInstance().getUserName(), completeTasks.get(i).getCompleteDate(),
                                completeTasks.get(i).getTaskID(), 0, sourceType});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.i("出现异常:" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    public void insertUserPlatformID(String userName, int platformType, String platformID, String expireTime) {
        ContentValues cv = new ContentValues();
        cv.put("userName", userName);
        db.replace("user_preference", null, cv);
        this.saveOpenID(UserInfoManager.getInstance().getUserName(), platformType, platformID, expireTime);
    }

    public synchronized void insertUserPreference(String userName, String userPswd) {
        ContentValues values = new ContentValues();
        values.put("userName", userName);
        values.put("userPswd", userPswd);
        this.db.replace("user_preference", null, values);
    }

}
