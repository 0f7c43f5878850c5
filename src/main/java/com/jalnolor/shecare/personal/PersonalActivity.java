/*
 * Shows the personal-center screen by placing a PersonalFragment in the activity's content view.
 * It also passes a VIP result from a screen it opened back to whoever opened this activity.
 */
package com.jalnolor.shecare.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.main.PersonalFragment;

/**
 * @Description: 个人中心
 */
@Route(path = "/app/personal")
public class PersonalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            PersonalFragment fragment = new PersonalFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 returning OK with vipType 4 closes this screen and hands RESULT_OK
        // with vipType 4 to the caller. Any other result leaves the screen open.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int vipType = data.getIntExtra("vipType", 0);
                if (vipType == 4) {
                    Intent intent = new Intent();
                    intent.putExtra("vipType", 4);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

}
