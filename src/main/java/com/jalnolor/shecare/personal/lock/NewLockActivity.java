/*
 * Four-digit lock-code screen whose behaviour is chosen by the integer "lock_type" intent extra.
 * Keypad presses fill the four PasswordTextView slots from left to right. The text listener on the
 * fourth slot joins the digits, hashes them with Md5Utils2 and passes the hash to verifyPassword.
 * Depending on lockType, verifyPassword unlocks, walks through the steps of setting or changing
 * the code, or clears it. Codes are written through RecordDao2 on a background thread, and results
 * are announced with LockScreenMsg on EventBus.
 */
package com.jalnolor.shecare.personal.lock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.eventbusmsg.LockScreenMsg;
import com.jalnolor.shecare.common.util.Md5Utils2;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.LockSettingActivity;
import com.jalnolor.shecare.personal.login.LoginActivity;
import com.jalnolor.shecare.server.DbProvider;
import app.db.RecordDao2;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class NewLockActivity extends BaseActivity {
    TextView titleView;


    PasswordTextView firstPwdView;
    PasswordTextView secondPwdView;
    PasswordTextView thirdPwdView;
    PasswordTextView fourthPwdView;


    LinearLayout passwordLayout;

    NumericKeyboard keyboard;

    TextView cancelButton;
    TextView deleteButton;


    LinearLayout bottomLayout;
    RecordDao2 dbManager;

    /**
     * Mode of the screen, read from the intent. 0 checks the code and closes, 1 takes a new code,
     * 2 confirms it, 3 checks the code before clearing it, and 4 checks the old code before
     * changing it. verifyPassword moves mode 4 to 1 and mode 1 to 2.
     */
    private int lockType;
    /**
     * Hash from the first entry in mode 1, kept so that mode 2 can compare the confirmation
     * against it; it is null until mode 1 has run.
     */
    private String firstPassword;
    private String inputPassword;


    /**
     * Empties all four slots and restores their empty background, ready for the next entry after a
     * wrong code or a change of step.
     */
    private void clearPasswordFields() {
        firstPwdView.setTextContent("");
        secondPwdView.setTextContent("");
        thirdPwdView.setTextContent("");
        fourthPwdView.setTextContent("");

        firstPwdView.setBackgroundResource(R.drawable.edit_drawable_bg);
        secondPwdView.setBackgroundResource(R.drawable.edit_drawable_bg);
        thirdPwdView.setBackgroundResource(R.drawable.edit_drawable_bg);
        fourthPwdView.setBackgroundResource(R.drawable.edit_drawable_bg);
    }

    /**
     * Clears the last filled slot, searching from the fourth back to the first; when all slots are
     * empty nothing changes.
     */
    private void deleteLastDigit() {
        if (!TextUtils.isEmpty(fourthPwdView.getTextContent())) {
            fourthPwdView.setTextContent("");
            fourthPwdView.setBackgroundResource(R.drawable.edit_drawable_bg);
        } else if (!TextUtils.isEmpty(thirdPwdView.getTextContent())) {
            thirdPwdView.setTextContent("");
            thirdPwdView.setBackgroundResource(R.drawable.edit_drawable_bg);
        } else if (!TextUtils.isEmpty(secondPwdView.getTextContent())) {
            secondPwdView.setTextContent("");
            secondPwdView.setBackgroundResource(R.drawable.edit_drawable_bg);
        } else if (!TextUtils.isEmpty(firstPwdView.getTextContent())) {
            firstPwdView.setTextContent("");
            firstPwdView.setBackgroundResource(R.drawable.edit_drawable_bg);
        }
    }

    /**
     * pswd is the Md5Utils2 hash of the four digits, not the digits themselves, and mode 2 saves
     * this same hash.
     */
    private void verifyPassword(String pswd) {
        Logger.i("lock_type = " + lockType);
        switch (lockType) {
            case 0:
                // A correct code closes the screen and clears the lock-started flag that onCreate
                // set; a wrong one shows an error and empties the slots for another try.
                if (pswd.equals(App.getPIN())) {
                    finish();
                    UserInfoManager.getInstance().setLOCK_ACTIVITY_STARTTED(false);
                } else {
                    showToast(getString(R.string.error_lock_pswd));
                    clearPasswordFields();
                }
                break;
            case 1:
                // Example: typing 5678 stores its hash here and switches to mode 2, so the next
                // four digits are checked against that hash.
                firstPassword = pswd;
                lockType = 2;
                titleView.setText(getResources().getString(R.string.input_lock_pswd_confirm));
                clearPasswordFields();
                break;
            case 2:
                // Only a matching confirmation posts LockScreenMsg(1) and saves the code; a
                // mismatch stays in mode 2 and keeps firstPassword.
                if (firstPassword.equals(pswd)) {
                    EventBus.getDefault().post(new LockScreenMsg(1));
                    finish();
                    savePin(pswd);
                } else {
                    showToast(getString(R.string.lock_pswd_confrim_error));
                    clearPasswordFields();
                }
                break;
            case 4:
                // The old code must match before mode 1 starts, which gives the chain 4 to 1 to 2
                // for changing the code.
                if (pswd.equals(App.getPIN())) {
                    titleView.setText(getResources().getString(R.string.input_lock_pswd));
                    clearPasswordFields();
                    lockType = 1;
                } else {
                    showToast(getString(R.string.error_lock_pswd));
                    clearPasswordFields();
                }
                break;
            case 3:
                // A matching code posts LockScreenMsg(2) and saves an empty string in place of the
                // code.
                if (pswd.equals(App.getPIN())) {
                    EventBus.getDefault().post(new LockScreenMsg(2));
                    finish();
                    savePin("");
                } else {
                    showToast(getString(R.string.error_lock_pswd));
                    clearPasswordFields();
                }
                break;
        }
    }

    /**
     * Puts the digit in the first empty slot; once all four are full, further digits are dropped.
     * The fourth slot carries the text listener that starts verification.
     */
    private void appendDigit(String digit) {
        if (TextUtils.isEmpty(firstPwdView.getTextContent())) {
            firstPwdView.setTextContent(digit);
            firstPwdView.setBackgroundResource(R.drawable.edit_bg_full);
            Logger.i("etPwd1");
        } else if (TextUtils.isEmpty(secondPwdView.getTextContent())) {
            secondPwdView.setTextContent(digit);
            secondPwdView.setBackgroundResource(R.drawable.edit_bg_full);
            Logger.i("etPwd2");
        } else if (TextUtils.isEmpty(thirdPwdView.getTextContent())) {
            thirdPwdView.setTextContent(digit);
            thirdPwdView.setBackgroundResource(R.drawable.edit_bg_full);
            Logger.i("etPwd3");
        } else if (TextUtils.isEmpty(fourthPwdView.getTextContent())) {
            fourthPwdView.setTextContent(digit);
            fourthPwdView.setBackgroundResource(R.drawable.edit_bg_full);
            Logger.i("etPwd4");
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }


    /**
     * Writes the code through dbManager on a new RxJava thread, which keeps the database work off
     * the UI thread; onPinSaved then runs on that same worker thread.
     */
    private void savePin(final String pin) {
        Schedulers.newThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                dbManager.updatePIN(pin);
                onPinSaved(pin);
            }
        });
    }

    /**
     * Runs on savePin's worker thread after updatePIN returns, with the value that was saved.
     */
    private void onPinSaved(String pin) {
    }

    /**
     * Handles views by id, covering delete and cancel; any other id does nothing.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                deleteLastDigit();
                break;
            case R.id.btn_cancel:
                // Cancel on the mode 0 screen logs the user out. It posts LockScreenMsg(2), clears
                // the saved code and opens LoginActivity. Three seconds later, on a new thread, it
                // clears the stored user name and memory values and closes this screen.
                if (lockType == 0) {
                    EventBus.getDefault().post(new LockScreenMsg(2));
                    savePin("");
                    startActivity(new Intent(this, LoginActivity.class));
                    Schedulers.newThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            UserInfoManager.getInstance().saveUserPreference("userName", null);
                            App.clearMemoryValue();
                            finish();
                        }
                    }, 3, TimeUnit.SECONDS);
                    //友盟统计用户登出事件
                    MobclickAgent.onEvent(this, "kAppMethod_UM_Logout");
                } else {
                    // In the other modes, cancel just closes the screen without saving anything.
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In mode 0, back is swallowed and super is not called, so back cannot dismiss the lock;
        // in the other modes it simply closes the screen.
        if (lockType != 0) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_lock);
        titleView = findViewById(R.id.tv);
        firstPwdView = findViewById(R.id.et_pwd1);
        secondPwdView = findViewById(R.id.et_pwd2);
        thirdPwdView = findViewById(R.id.et_pwd3);
        fourthPwdView = findViewById(R.id.et_pwd4);
        passwordLayout = findViewById(R.id.ll_pass);
        keyboard = findViewById(R.id.nk);
        cancelButton = findViewById(R.id.btn_cancel);
        deleteButton = findViewById(R.id.btn_delete);
        bottomLayout = findViewById(R.id.rl_bottom);

        // Database handle that savePin uses later.
        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        // UI title will be changed by intent extra
        lockType = getIntent().getIntExtra("lock_type", 0);
        // Only mode 4 changes the title here; the other modes keep the layout's title until
        // verifyPassword changes it.
        if (lockType == 4) {
            titleView.setText(getResources().getString(R.string.input_old_lock_pswd));
        }
        // Both branches show the cancel button, but only mode 0 raises the lock-started flag,
        // which a correct code in verifyPassword clears again.
        if (lockType == 0) {
            // cancel as exit
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setClickable(true);
            UserInfoManager.getInstance().setLOCK_ACTIVITY_STARTTED(true);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setClickable(true);
        }

        keyboard.setOnNumberClick(new NumericKeyboard.OnNumberClickListener() {
            @Override
            public void onNumberReturn(int number) {
                Log.i("TAG", "number pressed");
                // number is an int, so a press of 7 becomes the one-character string "7".
                appendDigit(number + "");
            }
        });
        fourthPwdView.setOnTextChangedListener(new PasswordTextView.TextChangedListener() {
            @Override
            public void textChanged(String str) {
                // Joins the four slots in order; presses of 1, 2, 3 and 4 give "1234", which is
                // hashed before verifyPassword sees it.
                inputPassword = firstPwdView.getTextContent() + secondPwdView.getTextContent() + thirdPwdView.getTextContent()
                        + fourthPwdView.getTextContent();
                verifyPassword(Md5Utils2.getLockEncyptPswd(inputPassword));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static lock type on LockSettingActivity every time this screen is destroyed,
        // whatever mode it ran in.
        LockSettingActivity.LOCK_TYPE = 0;
    }
}
