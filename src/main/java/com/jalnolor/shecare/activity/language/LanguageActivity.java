/*
 * Lets the user pick the app language from a radio group, starting with the button that matches
 * the integer stored under "languageType" in the "language" preferences. Checking a button only
 * records its type code and id in fields. Nothing is applied until the top bar's right button is
 * tapped. That tap hands the code and the button's label to MultiLanguageUtil, calls
 * ShecareServerHelper to sync, and relaunches LoadingMainActivity in a fresh task.
 */
package com.jalnolor.shecare.activity.language;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.MultiLanguageUtil;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.LoadingMainActivity;
import com.jalnolor.shecare.server.ShecareServerHelper;

/**
 * 多语言切换界面
 */

public class LanguageActivity extends BaseActivity {

    private TopBar topBar;
    private RadioGroup languageGroup;

    private SharedPreferences preferences;

    /**
     * Written by the restore step and by the check listener, then read by rightClick, so it always
     * names the button whose label is sent with languageType.
     */
    private int checkedButtonId; // 选中按钮id
    private int languageType; // 用户的语言类型

    private void initViews() {

        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void rightClick() {
                // 设置多语言
                MultiLanguageUtil.getInstance().setLanguage(languageType, ((RadioButton)findViewById(checkedButtonId)).getText().toString());
                // 同步服务器
                ShecareServerHelper.userLanguageObservable(LanguageActivity.this);
                // 重启进入加载页面
                restartApp();
            }
        });

        preferences = getSharedPreferences("language", MODE_PRIVATE); // 本地存储，标识多语言

        // A missing key gives 0, which maps to the default button.
        languageType = preferences.getInt("languageType", 0);
        checkedButtonId = R.id.rb_language_default;
        // Codes 1 to 4 select the four named languages. 0 or any other value keeps the default
        // button chosen just above.
        switch (languageType) {
            case 1:
                checkedButtonId = R.id.rb_language_ch;
                break;
            case 2:
                checkedButtonId = R.id.rb_language_tw;
                break;
            case 3:
                checkedButtonId = R.id.rb_language_hk;
                break;
            case 4:
                checkedButtonId = R.id.rb_language_english;
                break;
        }
        languageGroup = findViewById(R.id.rg_language);

        // Checking before the listener is attached keeps this initial selection from running the
        // listener.
        languageGroup.check(checkedButtonId);
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                RadioButton rb = LanguageActivity.this.findViewById(id);
                // The local variable shadows the field. Any id not matched below, such as the
                // default button, gives 0, the reverse of the restore mapping.
                int languageType = 0;
                if (id == R.id.rb_language_ch) {
                    languageType = 1;
                } else if (id == R.id.rb_language_tw) {
                    languageType = 2;
                } else if (id == R.id.rb_language_hk) {
                    languageType = 3;
                } else if (id == R.id.rb_language_english) {
                    languageType = 4;
                }
                Logger.i("切换语言 = " + rb.getText() + ", type = " + languageType);
                LanguageActivity.this.languageType = languageType;
                LanguageActivity.this.checkedButtonId = id;
            }
        });
    }

    private void restartApp() {
        Intent i = new Intent(this, LoadingMainActivity.class);
        i.setAction(Intent.ACTION_MAIN);
        // 设置此Activity为启动
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // CLEAR_TASK with NEW_TASK clears the task's existing activities, so every screen is
        // rebuilt under the new language.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language);

        // Must follow setContentView, since initViews looks up views in that layout.
        initViews();
    }
}
