/*
 * Uploads the LH test-paper records through PaperPeriodRepository on an io thread and handles the
 * result on the main thread. A true result, a false result or an error each end in one
 * onSaveLHComplete call, and every outcome flags the ovulation day as changed with operate type 1.
 * Only the failure paths also resynchronise the cycle.
 */
package com.jalnolor.shecare.stickycalendar.http;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import reactive.RxConsumer;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.PaperPeriodRepository;

public class LhRecordSaver {

	private Context context;
	private LhCompleteListener callback;
	
	public LhRecordSaver() {
		
	}
	
	public LhRecordSaver(Context context, LhCompleteListener callback) {
		this.context = context;
		this.callback = callback;
	}
	
	public void onSaveLHSuccess() {
		AppSessionState.getInstance().setOvulationDayChangeByOperateType(1);
		if (null != callback) {
			callback.onSaveLHComplete();
		}
	}
	
	/**
	 * The error consumer also takes this path, so a thrown upload error resynchronises the cycle
	 * through CycleAlgorithm.syncCycle before the listener hears of completion.
	 */
	public void onSaveLHFaliure() {
		AppSessionState.getInstance().setOvulationDayChangeByOperateType(1);
		CycleAlgorithm.syncCycle(context);
		if (null != callback) {
			callback.onSaveLHComplete();
		}
	}
	
	public void uploadLHInfo() {
		PaperPeriodRepository.uploadLHPaperRecordObservable(context)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxConsumer<Boolean>() {
					@Override
					public void accept(Boolean aBoolean) throws Exception {
						if (aBoolean) {
							onSaveLHSuccess();
						} else {
							onSaveLHFaliure();
						}
					}
				}, new RxConsumer<Throwable>() {
					
					@Override
					public void accept(Throwable throwable) throws Exception {
						Logger.i("LHResolve出现异常:" + throwable.getMessage());
						onSaveLHFaliure();
					}
				});
	}
	
	public interface LhCompleteListener {
		void onSaveLHComplete();
	}
}
