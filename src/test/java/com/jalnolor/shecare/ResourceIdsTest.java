package com.jalnolor.shecare;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged resources keep the ids of the first commit's R classes (attr and anim swap type bytes). */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void idsOfEachTypeComeOutAsTheFirstCommitGaveThem() {
        assertEquals(0x7f04000c, R.anim.actionsheet_dialog_in);
        assertEquals(0x7f020000, R.animator.anim_in);
        assertEquals(0x7f030000, R.array.beiyunInterval);
        assertEquals(0x7f010040, R.attr.bColor);
        assertEquals(0x7f050002, R.bool.default_fiv_isAnimated);
        assertEquals(0x7f06001f, R.color.after_today_color);
        assertEquals(0x7f070067, R.dimen.article_text_size);
        assertEquals(0x7f080064, R.drawable.ad_default_icon);
        assertEquals(0x7f090065, R.id.adPic);
        assertEquals(0x7f0a0002, R.integer.anim_half_length);
        assertEquals(0x7f0c001c, R.layout.acitvity_btt_upload_temp_result);
        assertEquals(0x7f0e0031, R.mipmap.ic_launcher);
        assertEquals(0x7f100000, R.string.April);
        assertEquals(0x7f110000, R.style.ActionSheetDialogAnimation);
        assertEquals(0x7f130000, R.transition.share_home_today_remind);
        assertEquals(0x7f140000, R.xml.download_paths);
        // one name has one id in every R package of the app
        assertEquals(R.color.after_today_color, com.jalnolor.shecare.base.R.color.after_today_color);
        assertEquals(R.drawable.ad_default_icon, com.jalnolor.bluetoothsdk.R.drawable.ad_default_icon);

        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("com.jalnolor.shecare:string/April", res.getResourceName(0x7f100000));
        assertEquals("com.jalnolor.shecare:layout/acitvity_btt_upload_temp_result", res.getResourceName(0x7f0c001c));
    }
}
