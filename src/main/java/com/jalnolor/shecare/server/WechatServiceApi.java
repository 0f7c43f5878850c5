/*
 * Wraps the app's third-party account binding and WeChat service endpoints as static helpers, most
 * of them returning RxJava Observables built with Observable.create, so each subscription starts a
 * fresh request. Binding runs through bindObservable, which checks that the matching client app is
 * installed and starts the social SDK's OAuth flow. ThirdPartyAuthListener then hands the returned
 * ids to bindThirdParty, which posts them to the server and stores them locally on success. Most
 * requests read the auth token from AppSessionState and go through DataManager with a BaseCallback
 * whose handlers turn each HTTP outcome into an onNext value. The emitters here only call onNext,
 * never onComplete or onError, so failure arrives as a value such as FAILURE or an empty string,
 * and callers must dispose their own subscriptions.
 */
package com.jalnolor.shecare.server;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.BondThirdPartyAccountInfo;
import com.jalnolor.shecare.http.model.ServiceQRCodeResp;
import com.jalnolor.shecare.http.model.WechatPushResp;
import com.jalnolor.shecare.http.model.WechatServiceSwitchResp;
import com.jalnolor.shecare.http.model.WechatStatusResp;
import com.jalnolor.shecare.http.postreq.BondThirdPartyAccountReq;
import com.jalnolor.shecare.http.postreq.WechatPushReq;
import com.jalnolor.shecare.http.postreq.WechatServiceSwitchReq;
import com.jalnolor.shecare.http.postreq.WechatStatusReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class WechatServiceApi {

  // 绑定冲突
  public static final int  RESULT_CONFLICT = 100;
  // 已经绑定了
  public static final int  RESULT_BOUND_ELSEWHERE = 101;
  // 绑定成功
  public static final int  RESULT_SUCCESS = 0;

  /**
   * Used as the success code stored in OperateResult by operateObservable and
   * unbindWechatHusbandObservable, not compared against any response status.
   */
  public static final int  HTTP_OK = 200;
  public static final int CODE_UNKNOWN_TYPE = 2;

  /**
   * Server codes that operateObservable's onNon200Resp translates: 290 becomes RESULT_CONFLICT and
   * 291 becomes RESULT_BOUND_ELSEWHERE with the response data attached; any other code becomes
   * FAILURE.
   */
  public static final int CODE_CONFLICT = 290;
  public static final int CODE_BOUND_ELSEWHERE = 291;
  public static final int CODE_ERROR_292 = 292;
  public static final int CODE_ERROR_5 = 5;
  //失败
  public static final int FAILURE = -1;

  /**
   * Compared with WechatPushReq.getType() only to pick log messages: wechatPush logs outcomes for
   * types 1 to 3 and wechatPushHusband only for type 4. Other types are still sent, but only a
   * transport failure gets logged for them.
   */
  public static final int PUSH_TYPE_TEMPERATURE = 1;
  public static final int PUSH_TYPE_OVULATION = 2;
  public static final int PUSH_TYPE_BIND_THERMOMETER = 3;
  public static final int PUSH_TYPE_ABNORMAL_MARK = 4;

  /**
   * Bridges one OAuth attempt back to the Rx stream by keeping the subscriber's emitter and the
   * Activity; on success it forwards the ids to bindThirdParty, so the value emitted is the
   * server's bind result rather than the auth result.
   */
  private static class ThirdPartyAuthListener implements UMAuthListener {

    private ObservableEmitter < Integer > emitter;

    private Activity activity;

    public ThirdPartyAuthListener(ObservableEmitter < Integer > emitter, Activity activity) {
      this.emitter = emitter;
      this.activity = activity;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) { }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map < String, String > map) {
      // 只记录字段名，避免把授权令牌写进日志
      Logger.i("Authorize succeed, user info: " + map.keySet());
      // These defaults survive when the platform is none of the four handled, and thirdType 0 with
      // a null account is then still sent to the server.
      int thirdType = 0;
      String thirdAccount = null; // 第三方账号
      String openid = null; // 微信用户统一id
      // Each platform maps to its own thirdType and its own key in the SDK's user map; only WEIXIN
      // also supplies a unionid, which becomes the optional union id. For example, WEIXIN gives
      // type 1, the account from "openid" and the union id from "unionid".
      if (share_media.toString().equals("WEIXIN")) { //微信
        Logger.i("绑定微信");
        thirdType = 1;
        thirdAccount = map.get("openid");
        openid = map.get("unionid");
      } else if (share_media.toString().equals("QQ")) {
        Logger.i("绑定QQ");
        thirdType = 3;
        thirdAccount = map.get("openid");
      } else if (share_media.toString().equals("SINA")) {
        Logger.i("绑定微博");
        thirdType = 2;
        thirdAccount = map.get("uid");
      } else if (share_media.toString().equals("FACEBOOK")) {
        Logger.i("绑定FB");
        thirdType = 4;
        thirdAccount = map.get("uid");
      }

      // The emitter is passed on so the server response, not this SDK callback, decides what the
      // subscriber receives.
      bindThirdParty(activity, openid, thirdType, thirdAccount, emitter);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
      Logger.i("出现异常:" + throwable.getMessage());
      // Error and cancel both collapse to FAILURE (-1); the null and disposed checks stop a late
      // SDK callback from emitting to a subscriber that has already gone away.
      if (emitter != null && !emitter.isDisposed()) {
        emitter.onNext(FAILURE);
      }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
      Logger.i("出现异常:绑定取消");
      if (emitter != null && !emitter.isDisposed()) {
        emitter.onNext(FAILURE);
      }
    }
  }

  /**
   * Emits one of: 2 when a required client is missing, FAILURE on auth error or cancel,
   * RESULT_SUCCESS after a successful bind, or a raw server code passed through from
   * bindThirdParty.
   */
  public static Observable < Integer > bindObservable(final Activity activity,
      final SHARE_MEDIA shareMedia) {
    return Observable.create(new ObservableOnSubscribe < Integer >() {
         @Override public void subscribe(ObservableEmitter < Integer > emitter) throws Exception {
           // A new UMShareConfig is set on every subscription so that authorization is requested
           // when user info is fetched, whatever config the shared UMShareAPI held before.
           UMShareAPI umShareAPI = UMShareAPI.get(activity);
           UMShareConfig umConfig = new UMShareConfig();
           umConfig.isNeedAuthOnGetUserInfo(true);
           // 注意：要重新搞一个 UMShareConfig
           umShareAPI.setShareConfig(umConfig);
           // SINA, QQ and WEIXIN each need their client package installed before OAuth starts; the
           // package names checked are the ones passed to isAppInstalled below.
           if (shareMedia.toString().equals("SINA")) { //新浪
             boolean installed = isAppInstalled(activity, "com.sina.weibo");
             if (installed) {
               umShareAPI.doOauthVerify(activity, shareMedia,
                   new ThirdPartyAuthListener(emitter, activity));
             } else {
               Toast.makeText(activity, activity.getResources().getString(R.string.myinfo_sina_client),
                   Toast.LENGTH_SHORT).show();
               // A missing client shows a toast and emits the literal 2, the same number as
               // CODE_UNKNOWN_TYPE, and no OAuth flow is started.
               if (!emitter.isDisposed()) {
                 emitter.onNext(2);
               }
             }
           } else if (shareMedia.toString().equals("QQ")) {
             boolean installed = isAppInstalled(activity, "com.tencent.mobileqq");
             if (installed) {
               umShareAPI.doOauthVerify(activity, shareMedia,
                   new ThirdPartyAuthListener(emitter, activity));
             } else {
               Toast.makeText(activity, activity.getResources().getString(R.string.myinfo_qq_client),
                   Toast.LENGTH_SHORT).show();
               if (!emitter.isDisposed()) {
                 emitter.onNext(2);
               }
             }
           } else if (shareMedia.toString().equals("WEIXIN")) {
             boolean installed = isAppInstalled(activity, "com.tencent.mm");
             if (installed) {
               umShareAPI.doOauthVerify(activity, shareMedia,
                   new ThirdPartyAuthListener(emitter, activity));
             } else {
               Toast.makeText(activity,
                   activity.getResources().getString(R.string.myinfo_weixin_client), Toast.LENGTH_SHORT)
                   .show();
               if (!emitter.isDisposed()) {
                 emitter.onNext(2);
               }
             }
           } else {
             // Any other media, such as FACEBOOK, skips the install check and goes straight to the
             // SDK's OAuth flow.
             umShareAPI.doOauthVerify(activity, shareMedia,
                 new ThirdPartyAuthListener(emitter, activity));
           }
         }
       });
  }

  /**
   * 绑定第三方账号，结果通过 emitter 发出
   * @param wechatUnionId
   * @param thirdType
   * @param thirdAccount
   */
  private static void bindThirdParty(final Context context, final String wechatUnionId,
      final int thirdType, final String thirdAccount,
      ObservableEmitter < Integer > emitter) {

    // The request carries the session token plus the platform type and account; the union id is
    // added only when it is non-empty, so QQ, SINA and FACEBOOK binds, which pass null, omit it.
    BondThirdPartyAccountReq req = new BondThirdPartyAccountReq();
    req.setAuthToken(AppSessionState.getInstance().getAuthToken());
    req.setThirdType(thirdType);
    req.setThirdAccount(thirdAccount);
    // 如果微信的id不为null的则有此参数
    if (!TextUtils.isEmpty(wechatUnionId)) {
      req.setWechatUnionId(wechatUnionId);
    }
    final ObservableEmitter < Integer > finalEmitter = emitter;
    DataManager.sendPostHttpRequest("bondThirdPartyAccount", req,
        new BaseCallback < BondThirdPartyAccountInfo >() {
          // code 0 成功
          @Override protected void on200Resp(BondThirdPartyAccountInfo bean) {
            // The ids are stored in the local database under the current user name before
            // RESULT_SUCCESS is emitted; if the subscriber has already disposed, nothing is saved
            // either.
            if (finalEmitter != null && !finalEmitter.isDisposed()) {
              // 保存OpenId
              DbProvider.getInstance(context)
                  .getDBManager()
                  .saveOpenID(AppSessionState.getInstance().getUserName(), thirdType, thirdAccount,
                      wechatUnionId);
              finalEmitter.onNext(RESULT_SUCCESS);
            }
          }

          @Override
          protected void onNon200Resp(final BondThirdPartyAccountInfo bondThirdPartyAccountInfo) {
            // After the base handling, the server's own code is emitted unchanged, so subscribers
            // can see codes other than 0, 2 and -1.
            super.onNon200Resp(bondThirdPartyAccountInfo);
            Logger.i("出现异常:" + bondThirdPartyAccountInfo.getCode());
            if (finalEmitter != null && !finalEmitter.isDisposed()) {
              finalEmitter.onNext(bondThirdPartyAccountInfo.getCode());
            }
          }

          //失败状态
          @Override protected void onFailure(Throwable t) {
            Logger.i("出现异常:" + t.getMessage());
            if (finalEmitter != null && !finalEmitter.isDisposed()) {
              finalEmitter.onNext(FAILURE);
            }
          }
        });
  }


  // 检查是否安装了app
  private static boolean isAppInstalled(Context ctx, String packagename) {
    // A null or empty name counts as not installed, without asking the PackageManager.
    if (packagename == null || "".equals(packagename)) {
      return false;
    }
    try {
      // getApplicationInfo throws NameNotFoundException for a package that is not installed, so
      // reaching the return means it is present; flag 0 asks for no extra metadata.
      ctx.getPackageManager()
          .getApplicationInfo(packagename, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  // 操作 true ：开启，false：关闭
  public static Observable < OperateResult > operateObservable(final boolean isChecked) {
    // The switch is sent as 1 for on and 0 for off. The result is an OperateResult whose code is
    // HTTP_OK on success, or one of the RESULT_ or FAILURE values mapped in onNon200Resp.
    return Observable.create(new ObservableOnSubscribe < OperateResult >() {
         @Override
         public void subscribe(final ObservableEmitter < OperateResult > emitter) throws Exception {
           WechatServiceSwitchReq req = new WechatServiceSwitchReq();
           req.setAuthToken(AppSessionState.getInstance().getAuthToken());
           req.setWechatServiceSwitch(isChecked ? 1 : 0);
           req.setSource(1);
           DataManager.sendPostHttpRequest("operateWechatServiceSwitch", req,
               new BaseCallback < WechatServiceSwitchResp >() {
                 @Override protected void on200Resp(WechatServiceSwitchResp bean) {
                   if (!emitter.isDisposed()) {
                     emitter.onNext(new OperateResult(HTTP_OK));
                   }
                 }

                 @Override protected void onNon200Resp(WechatServiceSwitchResp bean) {
                   Logger.i("*****************************bean.getCode():" + bean.getCode());
                   switch (bean.getCode()) {
                     case CODE_CONFLICT:
                       if (!emitter.isDisposed()) {
                         emitter.onNext(new OperateResult(RESULT_CONFLICT));
                       }
                       break;
                     case CODE_BOUND_ELSEWHERE:
                       if (!emitter.isDisposed()) {
                         // Only code 291 carries the response data, kept in OperateResult's date
                         // field; for example, a 291 response yields OperateResult(101, data).
                         emitter.onNext(new OperateResult(RESULT_BOUND_ELSEWHERE, bean.getData()));
                       }
                       break;
                     default:
                       if (!emitter.isDisposed()) {
                         emitter.onNext(new OperateResult(FAILURE));
                       }
                   }
                 }

                 // A transport failure is reported the same way as an unknown server code, as
                 // FAILURE.
                 @Override protected void onFailure(Throwable t) {
                   Logger.i("出现异常:" + t.getMessage());
                   if (!emitter.isDisposed()) {
                     emitter.onNext(new OperateResult(FAILURE));
                   }
                 }
               });
         }
       });
  }

  /**
   *  操作结果：返回的code和data
   */
  public static class OperateResult {

    // 状态
    private int code;

    // data为string类型
    private String date;

    public OperateResult(int code) {
      this.code = code;
    }

    public int getCode() {
      return code;
    }

    /**
     * Holds the response data only for RESULT_BOUND_ELSEWHERE; results built with the one-argument
     * constructor leave it null.
     */
    public String getDate() {
      return date;
    }

    public void setCode(int code) {
      this.code = code;
    }

    public void setDate(String date) {
      this.date = date;
    }

    public OperateResult(int code, String date) {
      this.code = code;
      this.date = date;
    }
  }

  /**
   * 获取服务号的海报二维码
   */
  public static Observable < String > qrObservable() {
    // Empty poster data and a request failure both emit an empty string, so callers cannot tell
    // them apart; only a non-empty value is cached in the session through setHusbandAd.
    return Observable.create(new ObservableOnSubscribe < String >() {
         @Override public void subscribe(ObservableEmitter < String > emitter) throws Exception {
           // The auth token is passed as the only element of the argument array rather than in a
           // request body.
           DataManager.sendGetHttpRequest("serviceQRCode",
               new String[] { AppSessionState.getInstance().getAuthToken() },
               new BaseCallback < ServiceQRCodeResp >() {
                 @Override protected void on200Resp(ServiceQRCodeResp bean) {
                   String data = bean.getData();
                   Logger.i("海报图片:" + data);
                   if (TextUtils.isEmpty(data)) {
                     emitter.onNext("");
                   } else {
                     emitter.onNext(data);
                     // 缓存起来
                     AppSessionState.getInstance().setHusbandAd(data);
                   }
                 }
                 @Override protected void onFailure(Throwable t) {
                   Logger.i("qrObservable出现异常:" + t.getMessage());
                   emitter.onNext("");
                 }
               });
         }
       });
  }

  /**
   * 解绑微信老公
   */
  public static Observable < OperateResult > unbindWechatHusbandObservable() {
    // Sends a DELETE with the token as its only argument; every non-200 response and every failure
    // maps to FAILURE, so server codes are not exposed here.
    return Observable.create(new ObservableOnSubscribe < OperateResult >() {
         @Override public void subscribe(final ObservableEmitter < OperateResult > emitter)
             throws Exception {
           DataManager.sendDeleteHttpRequest("unbindRelatives",
               new String[] { AppSessionState.getInstance().getAuthToken() },
               new BaseCallback < BaseModel >() {
                 @Override protected void on200Resp(BaseModel bean) {
                   if (!emitter.isDisposed()) {
                     emitter.onNext(new OperateResult(HTTP_OK));
                   }
                 }

                 @Override protected void onFailure(Throwable t) {
                   Logger.i("出现异常:" + t.getMessage());
                   if (!emitter.isDisposed()) {
                     emitter.onNext(new OperateResult(FAILURE));
                   }
                 }

                 @Override protected void onNon200Resp(BaseModel bean) {
                   Logger.i("*****************************bean.getCode():" + bean.getCode());
                   if (!emitter.isDisposed()) {
                     emitter.onNext(new OperateResult(FAILURE));
                   }
                 }
               });
         }
       });
  }

  /**
   * Fire-and-forget: the request's auth token is overwritten with the session token before
   * sending, and the callbacks only log, so callers get no result back.
   */
  public static void wechatPush(final WechatPushReq request) {
    if (request != null) {
      Gson gson = new Gson();
      // The request is serialized before the token is set, so the logged JSON shows whatever token
      // the caller left in it.
      Logger.i("触发微信推送参数:" + gson.toJson(request, WechatPushReq.class));

    }
    request.setAuthToken(AppSessionState.getInstance().getAuthToken());
    DataManager.sendPostHttpRequest("wechatPush", request,
        new BaseCallback < WechatPushResp >() {
          @Override protected void on200Resp(WechatPushResp bean) {
            if (request.getType() == PUSH_TYPE_TEMPERATURE) {
              Logger.i("微信推送体温成功");
            } else if (request.getType() == PUSH_TYPE_OVULATION) {
              Logger.i("微信推送排卵日成功");
            } else if (request.getType() == PUSH_TYPE_BIND_THERMOMETER) {
              Logger.i("绑定体温计微信推送成功");
            }
          }

          @Override protected void onNon200Resp(WechatPushResp bean) {
            if (request.getType() == PUSH_TYPE_TEMPERATURE) {
              Logger.i("微信推送体温出现异常:" + bean.code);
            } else if (request.getType() == PUSH_TYPE_OVULATION) {
              Logger.i("微信推送排卵日出现异常:" + bean.code);
            } else if (request.getType() == PUSH_TYPE_BIND_THERMOMETER) {
              Logger.i("绑定体温计微信推送出现异常:" + bean.code);
            }
          }

          @Override protected void onFailure(Throwable t) {
            Logger.i("微信推送出现异常出现异常:" + t.getMessage());
          }
        });
  }

  /**
   * Same flow as wechatPush, but it posts to the husband endpoint and logs success or error codes
   * only for PUSH_TYPE_ABNORMAL_MARK.
   */
  public static void wechatPushHusband(final WechatPushReq request) {
    if (request != null) {
      Gson gson = new Gson();
      Logger.i("触发微信推送参数:" + gson.toJson(request, WechatPushReq.class));
    }
    request.setAuthToken(AppSessionState.getInstance().getAuthToken());
    DataManager.sendPostHttpRequest("wechatPushHusband", request,
        new BaseCallback < WechatPushResp >() {
          @Override protected void on200Resp(WechatPushResp bean) {
            if (request.getType() == PUSH_TYPE_ABNORMAL_MARK) {
              Logger.i("异常信息标记推送成功");
            }
          }

          @Override protected void onNon200Resp(WechatPushResp bean) {
            if (request.getType() == PUSH_TYPE_ABNORMAL_MARK) {
              Logger.i("异常信息标记推送出现异常:" + bean.code);
            }
          }

          @Override protected void onFailure(Throwable t) {
            Logger.i("微信推送出现异常出现异常:" + t.getMessage());
          }
        });
  }

  /**
   * Asks for a scene QR code with a fixed argument instead of the auth token. Empty data and
   * failure both emit an empty string, and unlike qrObservable nothing is cached.
   */
  public static Observable < String > wechatServiceLinkCodeObservable() {
    return Observable.create(new ObservableOnSubscribe < String >() {
         @Override public void subscribe(ObservableEmitter < String > emitter) throws Exception {
           DataManager.sendGetHttpRequest("wechatServiceLinkCode",
               new String[] { "YC_THERMOMETRY_WECHAT_BIND" },
               new BaseCallback < ServiceQRCodeResp >() {
                 @Override protected void on200Resp(ServiceQRCodeResp bean) {
                   String data = bean.getData();
                   Logger.i("服务号场景值二维码:" + data);
                   if (TextUtils.isEmpty(data)) {
                     emitter.onNext("");
                   } else {
                     emitter.onNext(data);
                   }
                 }
                 @Override protected void onFailure(Throwable t) {
                   Logger.i("qrObservable出现异常:" + t.getMessage());
                   emitter.onNext("");
                 }
               });
         }
       });
  }

  /**
   * 微信用户开关条状态查询
   */
  public static Observable < WechatStatusResp > wechatStatusObservable() {
    // Non-200 responses are forwarded as the whole bean, just like success, so subscribers must
    // check its code themselves; a transport failure is only logged and emits nothing.
    return Observable.create(new ObservableOnSubscribe < WechatStatusResp >() {
         @Override public void subscribe(ObservableEmitter < WechatStatusResp > emitter)
             throws Exception {
           WechatStatusReq req = new WechatStatusReq();
           req.setAuthToken(AppSessionState.getInstance().getAuthToken());
           DataManager.sendPostHttpRequest("getWechatStatus", req,
               new BaseCallback < WechatStatusResp >() {
                 @Override protected void on200Resp(WechatStatusResp bean) {
                   if (!emitter.isDisposed()) {
                     emitter.onNext(bean);
                   }
                 }

                 @Override protected void onNon200Resp(WechatStatusResp bean) {
                   if (!emitter.isDisposed()) {
                     if (bean != null) {
                       emitter.onNext(bean);
                     }
                   }
                   Logger.i("出现异常:" + bean.code);
                 }

                 @Override protected void onFailure(Throwable t) {
                   Logger.i("出现异常:" + t.getMessage());
                 }
               });
         }
       });
  }
}
