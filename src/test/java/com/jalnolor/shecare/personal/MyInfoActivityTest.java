package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;
import com.umeng.socialize.UMShareAPI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Job 11: the profile screen: a new nickname and a linked WeChat account reach the server and show. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    @BeforeClass
    public static void callbacksOnMainThread() {
        DeviceCallbacks.onMainThread();
    }

    @Test
    public void nicknameAndWeChatLinkReachTheServer() throws Exception {
        String phone = "13920000011";
        PhoneUser.signIn(phone);
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();

        // nickname: the row opens NickNameActivity, whose save button stores it
        info.findViewById(R.id.nickName).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(NickNameActivity.class.getName(), next.getComponent().getClassName());
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, next).setup().get();
        ((EditText) nick.findViewById(R.id.nick_name_et)).setText("Mei");
        ((TopBar) nick.findViewById(R.id.topBar)).getRightButton().performClick();
        PhoneUser.waitFor(nick::isFinishing);
        assertEquals("Mei", PhoneUser.serverUser().get("nickName").getAsString());
        assertEquals("Mei", ((TextView) info.findViewById(R.id.nickNameTv)).getText().toString());

        // WeChat: the authorised account is bound on the server and the row shows it bound
        Map<String, String> auth = new HashMap<>();
        auth.put("openid", "wx-open-1");
        auth.put("unionid", "wx-union-1");
        UMShareAPI.setAuthOutcomeForTest(UMShareAPI.Outcome.SUCCESS, auth);
        try {
            TextView state = info.findViewById(R.id.wxStateTv);
            assertEquals(info.getString(R.string.unbind), state.getText().toString());
            info.findViewById(R.id.bindWX).performClick();
            PhoneUser.waitFor(() -> state.getText().toString().equals(info.getString(R.string.bind)));
            JsonObject third = PhoneUser.serverData().getAsJsonObject("login_getAllThirdPartyAccount_result");
            assertEquals("wx-union-1", third.get("wechatUnionId").getAsString());
            assertEquals("wx-open-1", DbProvider.getInstance(info).getDBManager().getSqliteKeyValue(phone, "wxID"));
        } finally {
            UMShareAPI.setAuthOutcomeForTest(UMShareAPI.Outcome.ERROR, null);
        }
    }
}
