/*
 * Receives WeChat SDK callbacks through the Umeng callback base class. A show-message request with
 * JSON in messageExt is parsed into a JPushContextBean, given a parsed activity bean if it has
 * none, and passed to MainActivity as the "object" extra before this screen closes. Every
 * mini-program launch response opens the personal page, and then the base class handles the
 * response.
 */
package com.jalnolor.shecare.wxapi;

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
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    //执行使用微信小程序分享，返回到本类
    @Override
    public void onReq(BaseReq baseReq) {
        // Both the command type and the request class must match; any other request is ignored
        // here.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && baseReq instanceof ShowMessageFromWX.Req){
            String extMsg = ((ShowMessageFromWX.Req)baseReq).message.messageExt;
            // With an empty extension nothing below runs, and this method does not finish the
            // activity.
            if(!TextUtils.isEmpty(extMsg)){
                Logger.d("onReq:" + extMsg);
                Gson gson = new Gson();
                JPushContextBean object;
                try {
                    object = gson.fromJson(extMsg, JPushContextBean.class);
                } catch (JsonParseException e) {
                    Logger.d("onReq parse failed:" + e.getMessage());
                    object = null;
                }
                // JSON that fails to parse, or parses to null, ends here by closing the screen
                // without opening MainActivity.
                if(object == null){
                    finish();
                    return;
                }
                if(object.getActivity() == null){
                    // A bean without an activity gets one derived from its own fields before it is
                    // handed on.
                    object.setActivity(JpushActionHandler.parseJpushAcitivtyBean(object));
                }
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("object", object);
                startActivity(intent);
                finish();
            }
        }
    }

    //微信回调方法
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof WXLaunchMiniProgram.Resp){
            String extMsg = ((WXLaunchMiniProgram.Resp)resp).extMsg;
            RouteNavigator.go("/app/personal");
        }
        // The base class handles every response, including mini-program ones after the navigation
        // above.
        super.onResp(resp);
    }
}
