/*
 * Collects a PIN through PasswordInputView and runs a small state machine whose starting step
 * comes from the "lock_type" extra. The steps cover checking the lock PIN to dismiss the screen,
 * setting a new PIN with confirmation, removing the PIN after checking it, and checking the old
 * PIN before setting a new one. Each full-length entry is hashed with Md5Utils2 before it is
 * compared or stored. Changes are announced as LockScreenMsg events and written through RecordDao2
 * on an RxJava io thread.
 */
package com.jalnolor.shecare.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.PasswordInputView;
import com.jalnolor.shecare.common.eventbusmsg.LockScreenMsg;
import com.jalnolor.shecare.common.util.Md5Utils2;
import com.jalnolor.shecare.personal.LockSettingActivity;
import com.jalnolor.shecare.server.DbProvider;

import app.db.RecordDao2;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class LockActivity extends BaseActivity {

    TextView hintView;
    PasswordInputView passwordInput;
    TextView errorView;

    private int step; // 0.输入用于检验正确与否的旧密码;   1.输入第一次新密码; 2.验证第一次新密码;   3.验证旧密码后删除密码;     4.设置/删除密码时要求输入旧密码
    private String firstPin;
    RecordDao2 pinStore;

    /**
     * A wrong PIN in any checking step shows the error text and clears the input without changing
     * the step. A match in steps 0, 2 or 3 finishes the activity, while a match in step 4 moves
     * on; for example, lock_type 4 runs 4, then 1, then 2, and then saves.
     */
    private void handleInput(String pin) {
        switch (step) {
            case 0:
                if (pin.equals(App.getPIN())) {
                    finish();
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    passwordInput.setText(null);
                }
                break;
            case 1:
                // firstPin holds the hash of the first entry; step 2 compares it with the hash of
                // the second.
                firstPin = pin;
                step = 2;
                hintView.setText(getResources().getString(R.string.input_lock_pswd_confirm));
                passwordInput.setText(null);
                break;
            case 2:
                if (firstPin.equals(pin)) {
                    // LockScreenMsg(1) announces a newly set PIN; step 3 posts LockScreenMsg(2)
                    // for a removal.
                    EventBus.getDefault().post(new LockScreenMsg(1));
                    finish();
                    savePin(pin);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    passwordInput.setText(null);
                }
                break;
            case 3:
                if (pin.equals(App.getPIN())) {
                    EventBus.getDefault().post(new LockScreenMsg(2));
                    finish();
                    // Removing the lock stores an empty string as the PIN; the write is queued
                    // after finish() and runs on a background thread.
                    savePin("");
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    passwordInput.setText(null);
                }
                break;
            case 4:
                if (pin.equals(App.getPIN())) {
                    // 进入设置/取消密码 流程
                    hintView.setText(getResources().getString(R.string.input_lock_pswd));
                    passwordInput.setText(null);
                    step = 1;
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    passwordInput.setText(null);
                }
                break;
            default:
                break;
        }
    }

    private void onPinSaved(String pin) {
    }

    /**
     * The database write runs on the io scheduler, off the main thread; onPinSaved is then called
     * on that same background thread.
     */
    private void savePin(final String pin) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                pinStore.updatePIN(pin);
                onPinSaved(pin);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        hintView = findViewById(R.id.tv);
        passwordInput = findViewById(R.id.passwordInputView);
        errorView = findViewById(R.id.error_pswd_tv);
        pinStore = DbProvider.getInstance(App.getInstance()).getDBManager();

        // With no extra, the activity starts at step 0, the unlock check. Only step 4 sets its own
        // hint here; the other steps keep the layout's text.
        step = getIntent().getIntExtra("lock_type", 0);
        if (step == 4) {
            hintView.setText(getResources().getString(R.string.input_old_lock_pswd));
        }

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Waits until the entry reaches the view's password length, so handleInput runs
                // once per complete PIN. Clearing the input with setText(null) fires this again
                // with length 0, which is ignored.
                if (s == null || s.length() != passwordInput.getPasswordLength()) {
                    return;
                }
                String pin = passwordInput.getText().toString();
                // Entries are hashed before comparison, so matching against App.getPIN() works
                // only if the stored PIN is in the same hashed form.
                pin = Md5Utils2.getLockEncyptPswd(pin);
                handleInput(pin);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static LockSettingActivity.LOCK_TYPE to 0 whenever this screen closes.
        LockSettingActivity.LOCK_TYPE = 0;
    }
}
