/*
 * Final screen after account deletion, whose only way out is the confirm button. That button calls
 * SheCareApp.clearActivitys and starts WelcomeActivity in a new, cleared task, so none of the
 * earlier screens can be returned to.
 */
package com.jalnolor.shecare.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.welcome.WelcomeActivity;
import com.jalnolor.shecare.base.SheCareApp;
import com.jalnolor.shecare.common.BaseActivity;

@Route(path = "/app/my/account/delete_success")
public class AccountDeleteSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account_delete_success_layout);
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SheCareApp.clearActivitys();

                Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Left empty so the back key does nothing and the user must press confirm.
     */
    @Override
    public void onBackPressed() {
    }
}
