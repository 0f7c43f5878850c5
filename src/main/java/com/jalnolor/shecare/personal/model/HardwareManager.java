/*
 * Static helpers for the current user's paired hardware, looked up in the local database by the
 * session user name. Readers such as hardwareList and thermometerList filter those records by hard
 * type. The first time hardwareList finds the list empty, it also converts a legacy stored MAC
 * address into a record. The Observable variants run these reads on the io scheduler.
 * saveHardwareInfo posts a record's bound or unbound state to the server, and on success
 * syncHardwareList posts the next record still reported as unsynced, so records go out one after
 * another.
 */
package com.jalnolor.shecare.personal.model;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolor.shecare.base.utils.ToastUtils;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseMessageModel;
import com.jalnolor.shecare.http.postreq.HardwareReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import contract.BindingHardwareContract.BindingHardwareView;
import hardware.HardwareInfo;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HardwareManager {

	/**
	 * Built on allThermometerList, which reads getAllHardwareList and never runs hardwareList's
	 * legacy conversion. That list is never null, so the result is true exactly when it holds a
	 * type 1 record.
	 */
	public static boolean isBindThermometer(Context context) {
		List<HardwareInfo> thermometerList = allThermometerList(context);
		if (thermometerList != null && !thermometerList.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 所有记录中的体温计数据，包括已解绑或删除的
	 */
	public static List<HardwareInfo> allThermometerList(Context context) {
		List<HardwareInfo> thermometerList = new ArrayList<>();
		List<HardwareInfo> hardwareList = DbProvider.getInstance(context).getDBManager()
				.getAllHardwareList(AppSessionState.getInstance().getUserName());
		for (int i = 0; i < hardwareList.size(); i++) {
			HardwareInfo hardwareInfo = hardwareList.get(i);
			// Type 1 is the hard type hardwareList assigns when the session hardware type passes
			// isHardwareTypeThermometer.
			if (hardwareInfo.getHardType() == 1) {
				thermometerList.add(hardwareInfo);
			}
		}
		return thermometerList;
	}

	/**
	 * An empty or null MAC id returns null without touching the database. The lookup uses the
	 * application context, so no caller context is needed.
	 */
	public static HardwareInfo findHardwareInfo(String hardMacId) {
		if (TextUtils.isEmpty(hardMacId)) {
			return null;
		}
		return DbProvider.getInstance(App.getInstance()).getDBManager()
				.getHardwareInfo(AppSessionState.getInstance().getUserName(), hardMacId);
	}

	public static Observable<Boolean> obtainBindThermometerObservable(final Context context) {
		return Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
				// The read runs on the io thread. The emitter gets a single onNext and no
				// onComplete, and the disposal check skips emitting to a subscriber that left
				// during the read.
				boolean bindThermometer = isBindThermometer(context);
				if (!e.isDisposed()) {
					e.onNext(bindThermometer);
				}
			}
		}).subscribeOn(Schedulers.io());
	}

	public static Observable<List<HardwareInfo>> obtainHardwareObservable(final Context context) {
		return Observable.create(new ObservableOnSubscribe<List<HardwareInfo>>() {
			@Override
			public void subscribe(ObservableEmitter<List<HardwareInfo>> e) throws Exception {
				List<HardwareInfo> hardwareList = hardwareList(context);
				if (!e.isDisposed()) {
					e.onNext(hardwareList);
				}
			}
		}).subscribeOn(Schedulers.io());
	}

	public static Observable<List<HardwareInfo>> obtainThermometerObservable(final Context context) {
		return Observable.create(new ObservableOnSubscribe<List<HardwareInfo>>() {
			@Override
			public void subscribe(ObservableEmitter<List<HardwareInfo>> e) throws Exception {
				List<HardwareInfo> hardwareList = thermometerList(context);
				if (!e.isDisposed()) {
					e.onNext(hardwareList);
				}
			}
		}).subscribeOn(Schedulers.io());
	}

	public static boolean isBindFhrmDevice(Context context) {

		// Calls hardwareList, so this binding check can also write the legacy record to the
		// database and clear the stored old MAC.
		for (HardwareInfo hardwareInfo : hardwareList(context)) {
			if (hardwareInfo.getHardType() == 7) {
				return true;
			}
		}
		return false;
	}

	public static boolean isBindFetalHeartDevice(Context context) {
		for (HardwareInfo hardwareInfo : hardwareList(context)) {
			// Unlike the other checks, the match here is decided by HardwareInfo.isHardTypeTxy
			// rather than by a literal hard type.
			if (hardwareInfo.isHardTypeTxy()) {
				return true;
			}
		}
		return false;
	}

	public static Observable<Boolean> obtainFetalHeartObservable(final Context context) {
		return Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
				boolean bindFetalHeartDevice = isBindFetalHeartDevice(context);
				if (!e.isDisposed()) {
					e.onNext(bindFetalHeartDevice);
				}
			}
		}).subscribeOn(Schedulers.io());
	}

	public static boolean isBindBoxDevice(Context context) {
		for (HardwareInfo hardwareInfo : hardwareList(context)) {
			if (hardwareInfo.getHardType() == 13) {
				return true;
			}
		}
		return false;
	}

	public static boolean isBindBoxDeviceLd(Context context) {
		for (HardwareInfo hardwareInfo : hardwareList(context)) {
			if (hardwareInfo.getHardType() == 12) {
				return true;
			}
		}
		return false;
	}

	public static List<HardwareInfo> hardwareList(Context context) {
		// Assumes getHardwareList returns a non-null list. Every binding check and thermometerList
		// go through this method, not through the all-records query used by allThermometerList.
		List<HardwareInfo> hardwareList = DbProvider.getInstance(context).getDBManager()
				.getHardwareList(AppSessionState.getInstance().getUserName());
		// Conversion happens only when the user has no records and an old MAC is stored. The MAC
		// is cleared afterwards, so the conversion runs at most once per stored address.
		if (hardwareList.isEmpty() == true) {
			// 没有硬件信息,但还保存有旧版本的mac地址
			if (!TextUtils.isEmpty(AppSessionState.getInstance().getOldMacAddress())) {
				HardwareInfo hardwareInfo = new HardwareInfo();
				hardwareInfo.setHardMacId(AppSessionState.getInstance().getOldMacAddress());
				hardwareInfo.setHardHardwareUuid("");
				hardwareInfo.setHardBindingPlatftom(DeviceUtils.getDevicesInfo());
				hardwareInfo.setHardBindingLocation("china");
				// The binding date is kept in whole seconds; for example, 12,345 ms becomes 12.
				hardwareInfo.setHardBindingDate(System.currentTimeMillis() / 1000);
				// 校验下硬件类型
				if (HardwareInfo.isHardwareTypeThermometer(AppSessionState.getInstance().getHardwareType())) {
					hardwareInfo.setHardType(1);
					hardwareInfo.setHardHardwareType(AppSessionState.getInstance().getHardwareType());
				} else {
					hardwareInfo.setHardType(AppSessionState.getInstance().getHardwareType());
					hardwareInfo.setHardHardwareType(1);
				}
				hardwareInfo.setHardHardwareVersion(AppSessionState.getInstance().getHardwareVersion());
				hardwareInfo.setDeleted(0);
				// The converted record is marked as synced and saved locally, so no server post is
				// made for it here.
				hardwareInfo.setIsSynced(1);
				updateHardwareInfo(hardwareInfo);
				// Added straight to the returned list, so the caller sees it without a second
				// query.
				hardwareList.add(hardwareInfo);
				// 旧版本的老用户操作一次之后,就不用再检查了
				AppSessionState.getInstance().setOldMacAddress("");
            }
        }
        return hardwareList;
    }

    public static List<HardwareInfo> thermometerList(Context context) {
        // Same type 1 filter as allThermometerList, but over hardwareList, so it may trigger the
        // legacy conversion.
        List<HardwareInfo> hardwareList = hardwareList(context);
        List<HardwareInfo> thermometerList = new ArrayList<>();
        for (int i = 0; i < hardwareList.size(); i++) {
            HardwareInfo hardwareInfo = hardwareList.get(i);
            if (hardwareInfo.getHardType() == 1) {
                thermometerList.add(hardwareInfo);
            }
        }
        return thermometerList;
    }

	/**
	 * 更新硬件信息
	 */
	public static void updateHardwareInfo(HardwareInfo hardwareInfo) {
		DbProvider.getInstance(App.getInstance()).getDBManager().updateHardwareInfo(hardwareInfo);
	}

	/**
	 * 保存硬件信息
	 */
	public static void saveHardwareInfo(HardwareInfo hardwareInfo) {
		// Passing a null view means results are only logged and stored; syncHardwareList uses this
		// form.
		saveHardwareInfo(hardwareInfo, null);
	}

	/**
	 * 保存硬件信息并将绑定状态提交到服务器
	 */
	public static void saveHardwareInfo(final HardwareInfo hardwareInfo, final BindingHardwareView bindingHardwareView) {
	    // 未删除的设备先更新一下数据库
		if (hardwareInfo.getDeleted() == 0) {
			updateHardwareInfo(hardwareInfo);
		}

		String authToken = AppSessionState.getInstance().getAuthToken();
		Map<String, String> urlMap = new HashMap<>();
		urlMap.put("authToken", authToken);
		HardwareReq hardwareReq = new HardwareReq();
		hardwareReq.setHardMacId(hardwareInfo.getHardMacId());
		hardwareReq.setHardHardwareUuid(hardwareInfo.getHardHardwareUuid());
		hardwareReq.setHardBindingPlatftom(hardwareInfo.getHardBindingPlatftom());
		hardwareReq.setHardBindingLocation(hardwareInfo.getHardBindingLocation());
		hardwareReq.setHardBindingDate(hardwareInfo.getHardBindingDate());
		hardwareReq.setHardType(hardwareInfo.getHardType());
		hardwareReq.setHardHardwareType(hardwareInfo.getHardHardwareType());
		hardwareReq.setHardHardwareVersion(hardwareInfo.getHardHardwareVersion());
		// The same post serves binding and unbinding: it sends 1 when the record is not deleted
		// and 0 when it is.
		hardwareReq.setHardIsBinded(hardwareInfo.getDeleted() == 0 ? 1 : 0);

		// Sent through ExtBasicRetrofitClient, with the session token, read at call time, placed
		// in the URL map.
		DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "postUserHardware", urlMap, hardwareReq,
				new BaseCallback<BaseMessageModel>() {

					@Override
					protected void on200Resp(BaseMessageModel baseMessageModel) {
						Logger.i("绑定设备成功 ");
						// The synced flag is saved before syncHardwareList queries unsynced
						// records again and posts the next one. For example, with unsynced A, B
						// and C, each 200 reply leads to the post of the next record. A failed
						// post ends the chain until syncHardwareList is called again.
						hardwareInfo.setIsSynced(1);
						updateHardwareInfo(hardwareInfo);
						syncHardwareList();
						if (bindingHardwareView != null) {
							bindingHardwareView.onSuccess();
						}
					}

					@Override
					protected void onNon200Resp(BaseMessageModel baseMessageModel) {
						Logger.i("绑定设备失败: " + baseMessageModel.getCode());
						if (bindingHardwareView != null) {
							// The server message is shown and the code passed on only when a view
							// was given; background syncs just log.
							ToastUtils.show(App.getInstance(), baseMessageModel.getMessage());
							bindingHardwareView.showError(baseMessageModel.getCode());
						}
					}

					@Override
					protected void onFailure(Throwable t) {
						Logger.i("绑定设备失败：" + t.getMessage());
						if (bindingHardwareView != null) {
							// Transport failures call the no-argument showError, so the view can
							// tell them apart from a server error code.
							bindingHardwareView.showError();
						}
					}
				});
	}

    /**
     * Queries unsynced records on the io thread and handles them on the main thread, where
     * saveHardwareInfo's database write and request start.
     */
    public static void syncHardwareList() {
        // 查询未同步成功绑定
        Observable.create(new ObservableOnSubscribe<List<HardwareInfo>>() {

            @Override
            public void subscribe(ObservableEmitter<List<HardwareInfo>> e) throws Exception {
                List<HardwareInfo> needBindingList = DbProvider.getInstance(App.getInstance()).getDBManager().getUnSyncHardwareList(AppSessionState.getInstance().getUserName());
                if (!e.isDisposed()) {
                    e.onNext(needBindingList);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HardwareInfo>>() {

                    @Override
                    public void accept(List<HardwareInfo> list) throws Exception {
                        if (list != null && list.size() > 0) {
                            Logger.i("未同步绑定设备列表" + list.size());
                            // Only the first record is posted per call; the rest follow through
                            // saveHardwareInfo's 200 handler calling back into this method.
                            for (int idx = 0; idx < 1; idx++) {
                                HardwareInfo hardwareInfo = list.get(idx);
                                saveHardwareInfo(hardwareInfo);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Query errors are only logged, and nothing is retried.
                        Logger.i("未同步绑定设备列表出现异常:" + throwable.getMessage());
                    }
                });
    }
}
