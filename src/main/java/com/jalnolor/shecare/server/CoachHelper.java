/*
 * Opens a customer-service mini program through JpushActionHandler, using a singleton that drops
 * calls arriving within 3000 ms of the last accepted one. getInstance stores the caller's Activity
 * in a static weak reference, and the other methods read the activity from there, so an Activity
 * must be passed to getInstance before any call. bindWeixin subscribes to a WeChat binding
 * observable on the main thread. It drives the optional view's progress indicator and shows a
 * toast chosen by the integer result.
 */
package com.jalnolor.shecare.server;

import android.app.Activity;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class CoachHelper {


    /**
     * Callbacks for the host screen; in the code here only showProgress and dissProgress are
     * invoked, both from bindWeixin.
     */
    public static interface CoachView {
        void buyThermomter();
        void bindThermomter();
        void showProgress();
        void dissProgress();
    }

    public static interface AskCallback {
        void ask();
    }


    /**
     * Static and weak, so one activity is shared by every caller and can still be
     * garbage-collected; get() may therefore return null.
     */
    private static WeakReference<Activity> activityRef;
    private static volatile CoachHelper instance = null;
    /**
     * Time in ms of the last accepted call; starting at 0 means the first call always passes the
     * interval check.
     */
    private long lastCheckTime = 0;
    private long minCheckIntervalMs = 3000;



    /**
     * Passes nulls; the three-argument overload does not read its parameters, so both overloads
     * behave the same.
     */
    public void checkCoach() {
        checkCoach(null,null,null);
    }


    /**
     * 打开客服小程序，距上次调用不足间隔时忽略
     */
    public void checkCoach(String bbt, String askCallback, CoachView view) {

        long nowTime = System.currentTimeMillis();

        // Example: last accepted at 10000 ms, now 12500 ms, difference 2500 < 3000, so the call is
        // dropped and lastCheckTime stays 10000; the window is measured from the last accepted
        // call, not the last attempt.
        if(nowTime - lastCheckTime < minCheckIntervalMs){
            return;
        }

        // Recorded before opening, so a repeat tap while the mini program is launching falls
        // inside the window.
        lastCheckTime = nowTime;

        // activityRef is always set here because an instance can only come from getInstance, but
        // the activity it holds may already have been collected.
        JpushActionHandler.handleUnionIdOpenMiniProgram(activityRef.get(), WebUrls.getKefuPath());
    }

    private CoachHelper() {
    }

    public static CoachHelper getInstance(Activity activity) {
        // The reference is replaced when it is empty, was collected, or holds a different
        // activity, so it always tracks the most recent caller.
        if (activityRef == null || activityRef.get() == null) {
            activityRef = new WeakReference<>(activity);
        }else if (activityRef.get() != activity) {
            activityRef = new WeakReference<>(activity);
        }

        // Double-checked locking: the volatile field makes the constructed instance visible to
        // other threads, and the lock is taken only on first creation.
        if (instance == null) {
            synchronized (DbProvider.class) {
                if (instance == null) {
                    instance = new CoachHelper();
                }
            }
        }
        return instance;
    }

private void bindWeixin(CoachView view) {

    WechatServiceApi.bindObservable(activityRef.get(), SHARE_MEDIA.WEIXIN).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Integer>() {
                @Override
                public void onError(Throwable e) {
                    if (view != null) {
                        view.dissProgress();
                    }
                    Logger.i("出现异常:" + e.getMessage());
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.dissProgress();
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    // Progress is shown on subscription; onNext, onError and onComplete each hide
                    // it, so a successful run hides it twice (onNext, then onComplete).
                    if (view != null) {
                        view.showProgress();
                    }
                }

                @Override
                public void onNext(Integer rs) {

                    if (view != null) {
                        view.dissProgress();
                    }

                    // Result mapping: 2 shows nothing, 0 shows the bind string, -1 shows the
                    // bind_has_error string, and any other code shows ResultCode.getMessage(rs).
                    if (rs == 2) {
                        // 2 不提示
                    } else if (rs == 0) {
                        ToastUtils2.show(activityRef.get(), activityRef.get().getString(R.string.bind));
                    } else if (rs == -1) {
                        ToastUtils2.show(activityRef.get(), activityRef.get().getString(R.string.bind_has_error));
                    } else {
                        ToastUtils2.show(activityRef.get(), ResultCode.getMessage(rs));
                    }
                }
            });
}


}
