package com.jalnolor.shecare.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.RecordSteps;
import com.jalnolor.shecare.testing.DeviceCallbacks;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.testing.TestServer;
import com.umeng.socialize.UMShareAPI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

    /** The account is closed on another phone, so the new avatar's upload is refused: the screen says so and stays. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRefusedAvatarUploadIsReportedAsAFailure() throws Exception {
        PhoneUser.signIn("13920000012");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.avata).performClick();
        RecordSteps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.choose_photo));
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(RecordSteps.photo("avatar"))));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = info.getContentResolver().openOutputStream(cropped)) {
            out.write(Files.readAllBytes(RecordSteps.photo("avatar-cropped").toPath()));
        }
        closeAccountOnServer();

        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertFalse("no success before the server answers", info.isFinishing());
        PhoneUser.waitFor(() -> info.getString(R.string.portrait_fail).equals(ShadowToast.getTextOfLatestToast()), "the failure toast");
        assertFalse(info.isFinishing());
    }

    private static void closeAccountOnServer() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.url() + "ThermometerV2/login/cancellation-account").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        JsonObject body = new JsonObject();
        body.addProperty("authToken", AppSessionState.getInstance().getAuthToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
