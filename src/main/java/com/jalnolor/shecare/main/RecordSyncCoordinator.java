/*
 * Runs a one-pass sync of local and server records for the signed-in user. request reads the
 * username and hands a job, keyed by that name, to a shared Throttler on the io scheduler. The job
 * first records missing dates in the local database and then runs a fixed list of per-feature sync
 * calls in order. The current user is checked again at each step, so an account switch stops the
 * remaining work.
 */
package com.jalnolor.shecare.main;

import android.text.TextUtils;

import com.jalnolor.shecare.activity.amh.AmhDataRepository;
import com.jalnolor.shecare.activity.bultra.contract.BultraDataRepository;
import com.jalnolor.shecare.activity.bultra.contract.BultraUterusDataRepository;
import com.jalnolor.shecare.activity.hcgbloodtest.contract.HcgBloodTestHelper;
import com.jalnolor.shecare.activity.hormone.contract.HormoneRepository;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.activity.record.model.BabyHeartRecordRepository;
import com.jalnolor.shecare.activity.record.model.MedicationInfoHelper;
import com.jalnolor.shecare.activity.record.model.NutraceuticalHelper;
import com.jalnolor.shecare.activity.record.model.SexInfoManager;
import com.jalnolor.shecare.activity.record.model.SpermRecordHelper;
import com.jalnolor.shecare.activity.record.model.YunnangInfoHelper;
import com.jalnolor.shecare.activity.txy.model.TxyRecordHelper;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.HcgPaperDataHelper;
import com.jalnolor.shecare.server.ServerSyncHelper;
import com.jalnolor.shecare.server.PaperPeriodRepository;

import app.db.RecordDao2;

import io.reactivex.schedulers.Schedulers;

import java.util.Set;

public final class RecordSyncCoordinator {

    private static final Throttler throttler = new Throttler(Schedulers.io(), 500L, 5000L);

    private RecordSyncCoordinator() {
    }

    public static void request() {
        final String username = UserInfoManager.getInstance().getUserName();
        // With no signed-in user there is nothing to sync, and no job is scheduled.
        if (TextUtils.isEmpty(username)) {
            return;
        }
        throttler.throttle(username, () -> {
            try {
                runSyncFor(username);
            } catch (Exception ex) {
                // Only the exception class name is logged, and the exception is not rethrown to
                // the throttler.
                Logger.e("Record sync check failed: " + ex.getClass().getSimpleName());
            }
        });
    }

    private static void runSyncFor(String username) {
        // The username was captured when request ran; by the time the job starts, a different
        // account may be active.
        if (!isCurrentUser(username)) {
            return;
        }
        Logger.d("Record sync check started");
        RecordDao2 db = DbProvider.getInstance(App.getInstance()).getDBManager();
        Set<Long> missDate = db.getMissRecordDateSet();
        // Stop if the user switched accounts meanwhile
        if (!isCurrentUser(username)) {
            return;
        }
        if (!missDate.isEmpty()) {
            // The missing dates are read and inserted through the same RecordDao2 instance; an
            // empty set skips the insert.
            db.insertMissedRecSet(missDate);
        }

        Runnable[] tasks = new Runnable[]{
                () -> ServerSyncHelper.syncUserInfoObservable(App.getInstance()),
                () -> ServerSyncHelper.syncRecords(App.getInstance()),
                () -> PaperPeriodRepository.syncRecords(App.getInstance()),
                () -> HcgPaperDataHelper.syncRecords(App.getInstance()),
                () -> AmhDataRepository.syncAmhDataList(),
                () -> BultraDataRepository.syncBUltraDataList(),
                () -> BultraUterusDataRepository.syncBUltraUterusDataList(),
                () -> HormoneRepository.syncHormoneList(),
                () -> PregnancyInfoRepository.syncPregnancyInfoList(),
                () -> HcgBloodTestHelper.syncHcgBloodTestList(),
                () -> MedicationInfoHelper.syncMedicationInfoList(),
                () -> NutraceuticalHelper.sync(),
                () -> TxyRecordHelper.syncTxyRecordList(),
                () -> SexInfoManager.syncSexInfoList(),
                () -> BabyHeartRecordRepository.syncBabyHeartInfoList(),
                () -> YunnangInfoHelper.syncInfoList(),
                () -> SpermRecordHelper.syncInfoList(),
                () -> HardwareManager.syncHardwareList()
        };
        // Tasks run in array order on this thread. The user check before each task stops the rest
        // after an account switch, and a failing task is logged and skipped without blocking the
        // ones after it.
        for (Runnable task : tasks) {
            if (!isCurrentUser(username)) {
                return;
            }
            try {
                task.run();
            } catch (Exception ex) {
                Logger.e("Background sync dispatch failed: " + ex.getClass().getSimpleName());
            }
        }
    }

    private static boolean isCurrentUser(String username) {
        // TextUtils.equals treats two nulls as equal and null against a name as unequal.
        return TextUtils.equals(username, UserInfoManager.getInstance().getUserName());
    }
}
