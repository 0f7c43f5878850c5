package com.jalnolor.shecare.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.testing.PhoneUser;
import com.jalnolor.shecare.utils.WebUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 62: inviting a friend with the user's invite code (WeChat is not installed here). */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    @Test
    public void inviteLinkCarriesTheServersCodeAndIsCopied() throws Exception {
        PhoneUser.signIn("13920000062");
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        ImageView qr = invite.findViewById(R.id.invite_qrcode_view);
        PhoneUser.waitFor(() -> qr.getDrawable() != null);

        invite.findViewById(R.id.btn_wechat).performClick();
        Dialog copy = ShadowDialog.getLatestDialog();
        TextView text = copy.findViewById(R.id.copy_share_content_tv);
        PhoneUser.waitFor(() -> text.getText().toString().contains(WebUrls.inviteDetailUrl + "?c="));
        String link = text.getText().toString();
        String code = link.substring(link.indexOf("?c=") + 3);
        assertEquals(serverCode(), code);

        copy.findViewById(R.id.copy_share_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(invite.getString(R.string.uninstall_wxchat), ShadowToast.getTextOfLatestToast());
    }

    /** The user's invite code as the server answers it. */
    private static String serverCode() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.jalnolor.shecare.testing.TestServer.url()
                + "ThermometerV2/lit-api/recom-friend-code?authToken=" + com.jalnolor.shecare.info.AppSessionState.getInstance().getAuthToken()).openConnection();
        try (java.io.InputStreamReader in = new java.io.InputStreamReader(c.getInputStream(), java.nio.charset.StandardCharsets.UTF_8)) {
            return com.google.gson.JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data").get("code").getAsString();
        }
    }
}
