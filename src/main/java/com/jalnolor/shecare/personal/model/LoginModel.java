/*
 * Logs users in and reports to a LoginPresenterImpl. It handles the normal login, which picks its
 * endpoint by build type, and a separate god-account login. After a successful login, onLogin and
 * onGodLogin fill the AppSessionState singleton with the user name, password, token and ids, then
 * pass the token to loginAndDownloadData or downloadData. Those two post downloadDataInfo, then
 * run LoginDataSaver.storeAllData and record-helper downloads on an RxJava io thread, and deliver
 * the result on the Android main thread. Non-200 codes 205 and 206 take a separate path that still
 * stores session data but reports that code, or reports success in the god path. Thrown errors and
 * failed saves report code 2.
 */
package com.jalnolor.shecare.personal.model;

import android.app.Activity;
import android.text.TextUtils;

import app.db.RecordDao2;
import com.jalnolor.shecare.activity.record.model.PregCheckHelper;
import com.jalnolor.shecare.activity.record.model.SpermRecordHelper;
import com.jalnolor.shecare.activity.txy.model.TxyRecordHelper;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.LoginInfo;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.GodLoginInfo;
import com.jalnolor.shecare.http.model.MyLoginInfo;
import com.jalnolor.shecare.http.postreq.DownloadDataReq;
import com.jalnolor.shecare.http.postreq.GodLoginReq;
import com.jalnolor.shecare.http.postreq.LoginReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.login.LoginDataSaver;
import com.jalnolor.shecare.server.DbProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import presenter.LoginPresenterImpl;

public class LoginModel {

    private LoginPresenterImpl listener;
    /**
     * Passed to LoginDataSaver when downloaded data is stored.
     */
    private Activity          activity;
    /**
     * Local database that receives the user row and the open-id row on the 205/206 paths.
     */
    private RecordDao2        dbManager;

    public LoginModel(LoginPresenterImpl listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
        this.dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
    }

    /**
     * Second step of onLogin. The token goes into the request body, not the URL. The saver is
     * built with the third-party type, service ID and union id from the original login request, so
     * the stored data carries the login method.
     */
    private void loginAndDownloadData(String authTokenValue, final LoginReq req) {
        DownloadDataReq downloadDataReq = new DownloadDataReq();
        downloadDataReq.setAuthToken(authTokenValue);

        DataManager.sendPostHttpRequest("downloadDataInfo", downloadDataReq, new BaseCallback<DownloadDataInfo>() {

            @Override
            protected void on200Resp(final DownloadDataInfo info) {
                // Storing and the helper downloads run inside Observable.create on Schedulers.io,
                // which keeps database work off the main thread. observeOn then moves the listener
                // callback back to the Android main thread. Exactly one onNext is emitted.
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        boolean saveSuccess = new LoginDataSaver(activity, dbManager, req.getThirdType(), req.getServiceID(), req.getWechatUnionId()).storeAllData(info);
                        //同步下载记录
                        TxyRecordHelper.downloadTxyRecord(App.getInstance(), null);
                        // These calls run inside subscribe after storeAllData, so an exception
                        // from any of them skips onNext; RxJava routes it to the error consumer,
                        // which reports 2.
                        PregCheckHelper.downloadRecord(App.getInstance(), null);
                        SpermRecordHelper.downloadRecord(App.getInstance(), null);
                        emitter.onNext(saveSuccess);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean saveSuccess) throws Exception {
                                // A save that returns false reports the same code 2 as a thrown
                                // error.
                                if (saveSuccess) {
                                    listener.onSuccess();
                                } else {
                                    listener.onFaliure(2);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.i("downLoad出现异常:" + throwable.getMessage());
                                listener.onFaliure(2);
                            }
                        });
            }

            @Override
            protected void onNon200Resp(DownloadDataInfo info) {
                super.onNon200Resp(info);
                // For codes 205 or 206, the user row and open-id row are written from the session
                // values that onLogin set before calling this method. The listener still gets a
                // failure with the server code.
                if (info != null && (info.getCode() == 205 || info.getCode() == 206)) {
                    //在这里插入用户信息
                    String username = AppSessionState.getInstance().getUserName();
                    String password = AppSessionState.getInstance().getUserPswd();
                    String nickName = AppSessionState.getInstance().getNickName();
                    dbManager.insertUserPreference(username, password, nickName);
                    dbManager.saveOpenID(username, req.getThirdType(), req.getServiceID(), req.getWechatUnionId());
                }
                listener.onFaliure(info.getCode());
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                listener.onFaliure(2);
            }
        });
    }

    /**
     * This is the download step for god login. LoginDataSaver is built without third-party fields,
     * and only TxyRecordHelper runs; PregCheckHelper and SpermRecordHelper are not called here.
     */
    private void downloadData(String authTokenValu) {
        DownloadDataReq downloadDataReq = new DownloadDataReq();
        downloadDataReq.setAuthToken(authTokenValu);
        DataManager.sendPostHttpRequest("downloadDataInfo", downloadDataReq, new BaseCallback<DownloadDataInfo>() {
            @Override
            protected void on200Resp(final DownloadDataInfo info) {
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        boolean saveSuccess = new LoginDataSaver(activity, dbManager).storeAllData(info);
                        //同步下载记录
                        TxyRecordHelper.downloadTxyRecord(App.getInstance(), null);
                        emitter.onNext(saveSuccess);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean saveSuccess) throws Exception {
                                if (saveSuccess) {
                                    listener.onSuccess();
                                } else {
                                    listener.onFaliure(2);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.i("downLoad出现异常:" + throwable.getMessage());
                                listener.onFaliure(2);
                            }
                        });
            }

            @Override
            protected void onNon200Resp(DownloadDataInfo info) {
                super.onNon200Resp(info);
                // There is no 205/206 branch here, unlike loginAndDownloadData, so every non-200
                // code goes straight to the listener.
                listener.onFaliure(info.getCode());
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                listener.onFaliure(2);
            }
        });
    }

    /**
     * 上帝账户登录
     */
    public void onGodLogin(final GodLoginReq req) {
        // Sent through sendGodPostHttpRequest. On 200 the session password is set to a fixed
        // string instead of the entered one. The entered admin name and password are kept
        // separately as the admin account.
        DataManager.sendGodPostHttpRequest("rbacGodLogin", req, new BaseCallback<GodLoginInfo>() {
            @Override
            protected void on200Resp(GodLoginInfo info) {
                AppSessionState.getInstance().setUserPswd("GOD_ACCOUNT_PASSWORD");
                // Choosing the user name: with a non-empty YcId, the server's phone is used and
                // the YcId is stored. Otherwise the requested shecare username is used if it is
                // non-empty, else the server's phone. For example, an empty YcId and an empty
                // shecare username give the server's phone.
                if (!TextUtils.isEmpty(req.getYcId())) {
                    AppSessionState.getInstance().setYcId(req.getYcId());
                    AppSessionState.getInstance().setUserName(info.getData().getPhone());
                } else {
                    AppSessionState.getInstance().setUserName(TextUtils.isEmpty(req.getShecareUsername()) ? info.getData().getPhone() : req.getShecareUsername());
                }
                AppSessionState.getInstance().setAdminAccount(req.getUsername());
                AppSessionState.getInstance().setAdminPswd(req.getPassword());
                AppSessionState.getInstance().setAuthToken(info.getData().getShecareToken());
                // The server's token is stored on the session first and then passed to
                // downloadData, which sends it in the request body.
                downloadData(info.getData().getShecareToken());
            }

            @Override
            protected void onNon200Resp(GodLoginInfo info) {
                super.onNon200Resp(info);
                // For codes 205 or 206 the same session fields are set, without the YcId branch.
                // No data is downloaded, no local rows are written, and onSuccess is called at
                // once.
                if (info != null && (info.getCode() == 205 || info.getCode() == 206)) {
                    AppSessionState.getInstance().setUserName(TextUtils.isEmpty(req.getShecareUsername()) ? info.getData().getPhone() : req.getShecareUsername());
                    AppSessionState.getInstance().setUserPswd("GOD_ACCOUNT_PASSWORD");
                    AppSessionState.getInstance().setAdminAccount(req.getUsername());
                    AppSessionState.getInstance().setAdminPswd(req.getPassword());
                    AppSessionState.getInstance().setAuthToken(info.getData().getShecareToken());
                    //不进行下载数据操作，直接回调成功
                    listener.onSuccess();
                } else {
                    listener.onFaliure(info.getCode());
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                listener.onFaliure(2);
            }
        });
    }

    /**
     * 用户登录
     */
    public void onLogin(final LoginReq req) {
        // getBuildType must not be null, because equals is called on it. "god", "readonly" and
        // "fam" post to godLoginInfo; any other value posts to loginInfo.
        boolean isGodLogin = req.getBuildType().equals("god");
        boolean isDemoLogin = req.getBuildType().equals("readonly");
        boolean isFamLogin = req.getBuildType().equals("fam");
        String loginUrl = isGodLogin || isDemoLogin || isFamLogin ? "godLoginInfo" : "loginInfo";
        DataManager.sendPostHttpRequest(loginUrl, req, new BaseCallback<MyLoginInfo>() {
            @Override
            protected void on200Resp(MyLoginInfo info) {
                MyLoginInfo.Data infData = info.getData();
                // When a service ID or a token is present, the user name comes from the server's
                // email-or-phone field. Otherwise the email or phone typed into the request is
                // used.
                if ((req.getServiceID() != null && req.getServiceID().length() > 0) || !TextUtils.isEmpty(req.getToken())) {
                    AppSessionState.getInstance().setUserName(infData.getEmailOrPhone());
                } else {
                    AppSessionState.getInstance().setUserName(req.getEmailOrPhone());
                }
                // These session setters must run before the preference editor below, which reads
                // the token and user id back from the session. The token from the response is then
                // passed on to loginAndDownloadData.
                AppSessionState.getInstance().setUserPswd(req.getPassword());
                AppSessionState.getInstance().setAuthToken(infData.getAuthToken());
                AppSessionState.getInstance().setServiceId(req.getServiceID());
                AppSessionState.getInstance().setWeChatUnionId(req.getWechatUnionId());
                AppSessionState.getInstance().setUserId(infData.getUserId());
                AppSessionState.getInstance().setNickName(infData.getNickName());

                // save login info to preferences
                AppSessionState.getInstance().editUserPreferences()
                        .put("authToken", AppSessionState.getInstance().getAuthToken())
                        .put("userId", AppSessionState.getInstance().getUserId())
                        .put("3rdLoginPlatformType", req.getThirdType())
                        .apply();
                // download data
                loginAndDownloadData(infData.getAuthToken(), req);
            }

            @Override
            protected void onNon200Resp(MyLoginInfo info) {
                super.onNon200Resp(info);
                // The data block may be null on a non-200 response. The session and the local
                // database are written only when it exists and the code is 205 or 206.
                MyLoginInfo.Data infData = info.getData();
                if (infData != null && (info.getCode() == 205 || info.getCode() == 206)) {
                    //在这里插入用户信息
                    if ((req.getServiceID() != null && req.getServiceID().length() > 0) || !TextUtils.isEmpty(req.getToken())) {
                        AppSessionState.getInstance().setUserName(infData.getEmailOrPhone());
                    } else {
                        AppSessionState.getInstance().setUserName(req.getEmailOrPhone());
                    }
                    AppSessionState.getInstance().setUserPswd(req.getPassword());
                    AppSessionState.getInstance().setAuthToken(infData.getAuthToken());
                    AppSessionState.getInstance().setServiceId(req.getServiceID());
                    AppSessionState.getInstance().setWeChatUnionId(req.getWechatUnionId());
                    AppSessionState.getInstance().setUserId(infData.getUserId());
                    AppSessionState.getInstance().setNickName(infData.getNickName());

                    // save login info to preferences
                    AppSessionState.getInstance().editUserPreferences()
                            .put("authToken", AppSessionState.getInstance().getAuthToken())
                            .put("userId", AppSessionState.getInstance().getUserId())
                            .put("3rdLoginPlatformType", req.getThirdType())
                            .apply();

                    String username = AppSessionState.getInstance().getUserName();
                    String password = AppSessionState.getInstance().getUserPswd();
                    String nickName = AppSessionState.getInstance().getNickName();
                    // Unlike loginAndDownloadData's 205/206 branch, which relies on session values
                    // from an earlier 200 response, here the session is filled from this response
                    // just before the rows are written.
                    dbManager.insertUserPreference(username, password, nickName);
                    dbManager.saveOpenID(username, req.getThirdType(), req.getServiceID(), req.getWechatUnionId());
                }
                // 验证码图片地址和token随错误码交给界面
                LoginInfo loginInfo = new LoginInfo(info.getCode());
                // The token and image URL are copied only when data exists. The LoginInfo then
                // goes to the two-argument onFaliure even after a 205/206 write.
                if (infData != null) {
                    loginInfo.setAuthToken(infData.getAuthToken());
                    loginInfo.setImageUrl(infData.getImageUrl());
                }
                listener.onFaliure(info.getCode(), loginInfo);
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                // Any thrown failure reports code 2, the same value used for a failed data save.
                listener.onFaliure(2);
            }
        });
    }
}
