/*
 * Turns WeChat callbacks into in-app navigation. When WeChat opens the app with a show-message
 * request, onReq parses the message's messageExt JSON into a JPushContextBean and hands it to
 * MainActivity under the "object" extra. onResp reacts to a mini-program launch result by routing
 * to the personal page and then passing every response on to the parent callback activity.
 */
package com.jalnolor.shecare.debug.wxapi;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onReq(BaseReq req) {
        // Only show-message requests are handled, and an empty messageExt leaves the method
        // without starting anything or calling finish.
        if(req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX
                && req instanceof ShowMessageFromWX.Req){
            WXMediaMessage message = ((ShowMessageFromWX.Req) req).message;
            String messageExt = message.messageExt;
            if(!TextUtils.isEmpty(messageExt)){
                Logger.d("onReq:"+messageExt);
                Gson gson = new Gson();
                JPushContextBean jPushContextBean;
                try {
                    // Malformed JSON is caught and treated like a null result, so the activity
                    // closes without opening MainActivity.
                    jPushContextBean = gson.fromJson(messageExt, JPushContextBean.class);
                } catch (JsonParseException e) {
                    Logger.d("onReq parse failed:" + e.getMessage());
                    jPushContextBean = null;
                }
                if(jPushContextBean == null){
                    finish();
                    return;
                }
                // If the payload has no activity field, it is derived from the rest of the bean,
                // so MainActivity always receives a filled-in bean.
                if(jPushContextBean.getActivity() == null){
                    jPushContextBean.setActivity(JpushActionHandler.parseJpushAcitivtyBean(jPushContextBean));
                }
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("object", jPushContextBean);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if(resp instanceof WXLaunchMiniProgram.Resp){
            String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
            // The route is the same whatever extMsg holds.
            RouteNavigator.go("/app/personal");
        }
        // Called for every response type, including the mini-program one above.
        super.onResp(resp);
    }
}
