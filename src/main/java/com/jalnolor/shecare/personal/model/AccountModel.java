/*
 * Sends account requests to the server and reports each outcome to a single RegisterPresenterImpl:
 * binding or unbinding a thermometer by MAC id, requesting and checking SMS verification codes,
 * registering, verifying a phone-number change and deleting the account. Every method posts a
 * request object through DataManager with a BaseCallback that has three branches. The 200 branch
 * calls onSuccess, mostly with one of the constants below. The non-200 branch passes the server's
 * own code to onFaliure, and a thrown failure passes a local constant. Session values live in the
 * AppSessionState singleton, and registration and binding also write to the local RecordDao2
 * database. Results arrive later through the listener, never as return values.
 */
package com.jalnolor.shecare.personal.model;

import android.content.Context;

import app.db.RecordDao2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.BindingHardwareInfo;
import com.jalnolor.shecare.http.model.RegisterGetVerifyCodeInfo;
import com.jalnolor.shecare.http.model.RegisterInfo;
import com.jalnolor.shecare.http.model.RegisterVerifyCodeInfo;
import com.jalnolor.shecare.http.postreq.BindingThermometerReq;
import com.jalnolor.shecare.http.postreq.DeleteAccountReq;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.http.postreq.RegisterReq;
import com.jalnolor.shecare.http.postreq.RegisterVerifyCodeReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import java.util.HashMap;
import java.util.Map;
import presenter.RegisterPresenterImpl;

public class AccountModel {

    /**
     * Local result codes handed to the listener. onFaliure also receives raw server codes from
     * non-200 responses, so callers see both kinds of value in the same int.
     */
    public static final  int REGISTER_SUCCESS = 0;
    public static final  int REGISTER_FAILURE = 1;
    public static final  int FAILURE_GENERIC  = 2;
    public static final  int SEND_CODE_SUCCESS = 3;
    public static final  int SEND_CODE_FAILURE = 4;
    public static final  int VERIFY_CODE_SUCCESS = 5;
    public static final  int NETWORK_ERROR = 6;
    public static final  int CODE_SEVEN = 7;
    public static final  int CODE_EIGHT = 8;
    public static final  int CODE_NINE = 9;
    /**
     * Unlike the small codes above, this value of 200 is what verifyChangePhoneCode passes to
     * onSuccess.
     */
    public static final int CODE_SUCCESS = 200;
    public static final  int BINDING_SUCCESS = 10;


    /**
     * Receives the result of every request below; it is set once in the constructor.
     */
    private RegisterPresenterImpl listener;

    /**
     * Local database used by registration and binding to store user rows; it is obtained through
     * DbProvider with the App instance, not with the context passed in.
     */
    private RecordDao2 dbManager;

    public AccountModel(RegisterPresenterImpl listener, Context context) {
        this.listener = listener;
        this.context = context;
        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
    }

    private Context context;

    /**
     * The auth token is read from the session when this method is called and sent as a URL
     * parameter through ExtBasicRetrofitClient, so a login must already have stored it.
     */
    public void bindingThermometer(final BindingThermometerReq req) {
        String authTokenValue = AppSessionState.getInstance().getAuthToken();
        Map<String, String> urlMapValue = new HashMap<String, String>();
        urlMapValue.put("authToken", authTokenValue);
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "boundThermometer", urlMapValue, req, new BaseCallback<BindingHardwareInfo>() {
            @Override
            protected void on200Resp(BindingHardwareInfo nRegisterUserInfo) {
                Logger.i("upload registerUserInfo onResponse success!");
                // A bound value of 1 means binding: the bindState preference, the user's
                // macAddress row and the session MAC list are all updated. Any other value only
                // removes that MAC id from the session list.
                if (req.getBound() == 1) {
                    AppSessionState.getInstance().saveUserPreference("bindState", "binded");
                    // The row is keyed by the session's current user name, so this update needs
                    // that name to be set already.
                    dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(),"macAddress",req.getMacId());
                    AppSessionState.getInstance().addMacAddressList(req.getMacId());
                } else {
                    AppSessionState.getInstance().removeMacAddressList(req.getMacId());
                }
                listener.onSuccess(BINDING_SUCCESS);
            }

            @Override
            protected void onNon200Resp(BindingHardwareInfo nRegisterUserInfo) {
                super.onNon200Resp(nRegisterUserInfo);
                // The server's code goes to the listener, not a local constant, so the value can
                // be any code the server returns.
                listener.onFaliure(nRegisterUserInfo.getCode());
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                // Any thrown failure is reported as NETWORK_ERROR (6).
                listener.onFaliure(NETWORK_ERROR);
            }
        });
    }

    /**
     * 验证短信验证码
     */
    public void checkVerifyCode(RegisterVerifyCodeReq req) {
        // Posted with plain sendPostHttpRequest, with no auth token in the URL, unlike
        // bindingThermometer; success reports VERIFY_CODE_SUCCESS (5).
        DataManager.sendPostHttpRequest("verifyCode", req, new BaseCallback<RegisterVerifyCodeInfo>() {
            @Override
            protected void on200Resp(RegisterVerifyCodeInfo nRegisterUserInfo) {
                Logger.i("检测验证码成功");
                listener.onSuccess(VERIFY_CODE_SUCCESS);
            }

            @Override
            protected void onNon200Resp(RegisterVerifyCodeInfo nRegisterUserInfo) {
                Logger.i("检测验证码状态:" + nRegisterUserInfo.getCode());
                listener.onFaliure(nRegisterUserInfo.getCode());
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.i("出现异常:" + t.getMessage());
                listener.onFaliure(NETWORK_ERROR);
            }
        });
    }

    /**
     * 请求注销账号
     */
    public void deleteAccount(DeleteAccountReq req) {
        // On success the no-argument onSuccess is called, so the listener gets no code. Session
        // state and the local database are not touched here.
        DataManager.sendPostHttpRequest("deleteAccount", req, new BaseCallback<BaseModel>() {
            @Override
            protected void on200Resp(BaseModel nRegisterUserInfo) {
                Logger.i("注销成功");
                listener.onSuccess();
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.i("出现异常:" + t.getMessage());
                listener.onFaliure(NETWORK_ERROR);
            }

            @Override
            protected void onNon200Resp(BaseModel nRegisterUserInfo) {
                Logger.i("注销失败:" + nRegisterUserInfo.getCode());
                listener.onFaliure(nRegisterUserInfo.getCode());
            }
        });
    }

    /**
     * 获取手机验证码
     */
    public void getCode(RegisterGetVerifyCodeReq getVerifyCodeReq) {
        // Unlike the other methods, a thrown failure here reports SEND_CODE_FAILURE (4) rather
        // than NETWORK_ERROR.
        DataManager.sendPostHttpRequest("getVerifyCodeLogin", getVerifyCodeReq, new BaseCallback<RegisterGetVerifyCodeInfo>() {
            @Override
            protected void on200Resp(RegisterGetVerifyCodeInfo nRegisterUserInfo) {
                listener.onSuccess(SEND_CODE_SUCCESS);
            }

            @Override
            protected void onNon200Resp(RegisterGetVerifyCodeInfo nRegisterUserInfo) {
                Logger.i("发送短信验证码" + nRegisterUserInfo.getCode());
                listener.onFaliure(nRegisterUserInfo.getCode());
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.i("出现异常:" + t.getMessage());
                listener.onFaliure(SEND_CODE_FAILURE);
            }
        });
    }

    /**
     * 用户注册
     */
    public void registerSimple(final RegisterReq req) {
        // On success the session, the preference store and the local database are all filled from
        // the request and the response before the listener is told. This way later calls such as
        // bindingThermometer find a token and a user name.
        DataManager.sendPostHttpRequest("registerSimple", req, new BaseCallback<RegisterInfo>() {
            @Override
            protected void on200Resp(RegisterInfo nRegisterUserInfo) {
                // The data block may be null. The VIP end time and status are updated only when it
                // is present; otherwise the earlier session values stay.
                if (nRegisterUserInfo.getData() != null) {
                    AppSessionState.getInstance().setVipEndTime(nRegisterUserInfo.getData().getEndTime());
                    AppSessionState.getInstance().setVipStatus(nRegisterUserInfo.getData().getVipStatus());
                }
                String emailOrPhone = req.getEmailOrPhone();
                String password = req.getPassword();
                String nickName = nRegisterUserInfo.getNickName();

                // save to DB and preference
                AppSessionState.getInstance().setWeChatUnionId(req.getWechatUnionId());
                // The token and user id must be set on the session first, because the preference
                // editor below reads them back from the session; reversing the order would store
                // the old values.
                AppSessionState.getInstance().setAuthToken(nRegisterUserInfo.getAuthToken());
                AppSessionState.getInstance().setUserId(nRegisterUserInfo.getUserId());
                AppSessionState.getInstance().editUserPreferences()
                        .put("authToken", AppSessionState.getInstance().getAuthToken())
                        .put("userId", AppSessionState.getInstance().getUserId())
                        .put("3rdLoginPlatformType", req.getResigterSimpleType())
                        .apply();

                // The local rows are keyed by the email or phone from the request. They are
                // written with the request password and the nickname returned by the server, and
                // the open-id row records the registration type, service ID and union id.
                dbManager.insertUserPreference(emailOrPhone, password, nickName);
                dbManager.saveOpenID(emailOrPhone, req.getResigterSimpleType(), req.getServiceID(), req.getWechatUnionId());

                // save current user context
                AppSessionState.getInstance().setUserName(emailOrPhone);
                AppSessionState.getInstance().setUserPswd(password);
                AppSessionState.getInstance().setNickName(nickName);

                // REGISTER_SUCCESS (0) is sent only after all the session and database writes
                // above have run in this callback.
                listener.onSuccess(REGISTER_SUCCESS);
            }

            @Override
            protected void onNon200Resp(RegisterInfo nRegisterUserInfo) {
                super.onNon200Resp(nRegisterUserInfo);
                listener.onFaliure(nRegisterUserInfo.getCode());
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                // A thrown failure here reports REGISTER_FAILURE (1), not NETWORK_ERROR.
                listener.onFaliure(REGISTER_FAILURE);
            }
        });
    }

    /**
     * 验证修改手机号的验证码
     */
    public void verifyChangePhoneCode(RegisterVerifyCodeReq req) {
        // As in bindingThermometer, the session auth token goes in the URL map and the request
        // body is sent through ExtBasicRetrofitClient. Success reports CODE_SUCCESS (200), and the
        // session is not changed.
        Map<String, String> urlMapValue = new HashMap<String, String>();
        urlMapValue.put("authToken", AppSessionState.getInstance().getAuthToken());
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "verifyChangePhoneCode", urlMapValue,req, new BaseCallback<RegisterVerifyCodeInfo>() {
            @Override
            protected void on200Resp(RegisterVerifyCodeInfo nRegisterUserInfo) {
                Logger.i("修改手机号成功");
                listener.onSuccess(CODE_SUCCESS);
            }

            @Override
            protected void onNon200Resp(RegisterVerifyCodeInfo nRegisterUserInfo) {
                Logger.i("修改手机号状态:" + nRegisterUserInfo.getCode());
                listener.onFaliure(nRegisterUserInfo.getCode());
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.i("出现异常:" + t.getMessage());
                listener.onFaliure(NETWORK_ERROR);
            }
        });
    }

}
