/*
 * Lets the user enter or edit one uterus record: a position chosen from three check boxes that act
 * as a single choice, plus length, width and thickness for the uterus and for the left and right
 * ovaries. onCreate finds the top bar, initView finds the fields and ties the boxes to
 * uterusPosition, and loadData fills the fields from the "bean" intent extra before attaching an
 * input limiter to each one. The save button runs saveData. saveData requires a position, copies
 * the field text into the record, stores it through BultraUterusDataRepository and hands it back
 * to the caller as the activity result.
 */
package com.jalnolor.shecare.activity.bultra;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bultra.contract.BultraUterusDataRepository;
import com.jalnolor.shecare.activity.hormone.HormoneDetailsActivity;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.http.model.BUltraUterusDataInfo;
import com.jalnolor.shecare.utils.WebUrls;

import java.io.Serializable;
import java.util.Locale;

/**
 * Registered with ARouter under this path, so the screen is opened by route string rather than by
 * class.
 */
@Route(path = "/app/b_ultra_uterus/detail")
public class BUltraUterusDetailActivity extends BaseActivity implements View.OnClickListener {


    private TopBar                        topBar;
    /**
     * Record being edited. It comes from the "bean" extra or is created empty in loadData, then
     * saveData fills it in and returns it.
     */
    private BUltraUterusDataInfo          uterusDataInfo;
    private CheckBox                      uterusPosition0Box, uterusPosition1Box, uterusPosition2Box;
    private EditText                      uterusLongEt, uterusWidthEt, uterusThicknessEt;
    private EditText                      leftOvarianLongEt, leftOvarianWidthEt, leftOvarianThicknessEt;
    private EditText                      rightOvarianLongEt, rightOvarianWidthEt, rightOvarianThicknessEt;
    /**
     * -1 means no position is chosen. Values 0, 1 and 2 match the index of the checked box, and
     * saveData refuses to save while the value is -1.
     */
    private int                           uterusPosition = -1;


    private void initView() {
        uterusPosition0Box = findViewById(R.id.uterus_position_0);
        uterusPosition1Box = findViewById(R.id.uterus_position_1);
        uterusPosition2Box = findViewById(R.id.uterus_position_2);
        uterusLongEt = findViewById(R.id.bultra_uterus_long_et);
        uterusWidthEt = findViewById(R.id.bultra_uterus_width_et);
        uterusThicknessEt = findViewById(R.id.bultra_uterus_thickness_et);

        leftOvarianLongEt = findViewById(R.id.bultra_uterus_left_long_et);
        leftOvarianWidthEt = findViewById(R.id.bultra_uterus_left_width_et);
        leftOvarianThicknessEt = findViewById(R.id.bultra_uterus_left_thickness_et);
        rightOvarianLongEt = findViewById(R.id.bultra_uterus_right_long_et);
        rightOvarianWidthEt = findViewById(R.id.bultra_uterus_right_width_et);
        rightOvarianThicknessEt = findViewById(R.id.bultra_uterus_right_thickness_et);

        // Each listener unchecks the other two boxes before assigning uterusPosition. Those
        // setChecked(false) calls fire the other listeners, which write -1, so assigning
        // afterwards leaves the new index in place. Tapping the checked box again unchecks it and
        // sets -1.
        uterusPosition0Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    uterusPosition1Box.setChecked(false);
                    uterusPosition2Box.setChecked(false);
                    uterusPosition = 0;
                } else {
                    uterusPosition = -1;
                }
            }
        });
        uterusPosition1Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    uterusPosition0Box.setChecked(false);
                    uterusPosition2Box.setChecked(false);
                    uterusPosition = 1;
                } else {
                    uterusPosition = -1;
                }
            }
        });
        uterusPosition2Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    uterusPosition0Box.setChecked(false);
                    uterusPosition1Box.setChecked(false);
                    uterusPosition = 2;
                } else {
                    uterusPosition = -1;
                }
            }
        });
        findViewById(R.id.uterus_position_tips_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help route with the uterus help URL passed as the "url" extra.
                RouteNavigator.go(BUltraUterusDetailActivity.this, "/app/test/paper/help", "url", WebUrls.uterusHelpUrl);
            }
        });

    }

    /**
     * Shows a toast and returns false when no box is checked, so saveData stops before touching
     * the record.
     */
    private boolean validatePosition() {
        if (uterusPosition == -1) {
            ToastUtils2.show(this, getString(R.string.please_input_uterus_position));
            return false;
        }
        return true;
    }

    /**
     * Allows at most one decimal place, allows at most six characters when there is no dot, and
     * trims leading zeros. Each correction calls setText, which re-enters this watcher with the
     * corrected text, so the second pass changes nothing. Empty text passes every check unchanged.
     */
    private void addDecimalLimitWatcher(final  EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // The number of digits after the dot is length - 1 - indexOf("."). For
                    // "12.345" that is 6 - 1 - 2 = 3, so the text is cut to indexOf + 2
                    // characters, giving "12.3", and the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                } else {
                    // Without a dot, typing a seventh digit, as in "1234567", cuts the text back
                    // to "123456".
                    if (s.toString().length() > 6) {
                        s = s.toString().subSequence(0, 6);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // 如果只输入了.则前面加上0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                // 如果第一个字符是0且第二个字符不是.，则只保留这个0
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    // Example: typing "5" after "0" gives "05", which is reset to "0" with the
                    // cursor after it, while "0.5" is kept.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Must run after onCreate sets topBar and after initView, because it writes to those views. A
     * missing "bean" extra, or one of another type, gives an empty record and leaves the default
     * title. A supplied record switches the title to the edit text.
     */
    private void loadData() {
        Intent intent = getIntent();
        Serializable bean = intent.getSerializableExtra("bean");
        if (bean instanceof BUltraUterusDataInfo) {
            uterusDataInfo = (BUltraUterusDataInfo) bean;
        }
        if(uterusDataInfo == null){
            uterusDataInfo = new BUltraUterusDataInfo();
        }else {
            topBar.setText(getString(R.string.edit_record));
        }
        // Stored values are strings that must parse with Float.valueOf. Each is rounded to one
        // decimal with Locale.US so the separator is always ".", as the watcher expects; for
        // example "12.34" becomes "12.3" before formatContent. An empty value leaves its field
        // blank.
        if(!TextUtils.isEmpty(uterusDataInfo.getUterusLong())){
            uterusLongEt.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.1f", Float.valueOf(uterusDataInfo.getUterusLong()))));
        }
        // Watchers are attached only after the initial setText, so prefilled text is never passed
        // through addDecimalLimitWatcher.
        addDecimalLimitWatcher(uterusLongEt);
        if(!TextUtils.isEmpty(uterusDataInfo.getUterusWidth())){
            uterusWidthEt.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.1f", Float.valueOf(uterusDataInfo.getUterusWidth()))));
        }
        addDecimalLimitWatcher(uterusWidthEt);
        if(!TextUtils.isEmpty(uterusDataInfo.getUterusThickness())){
            uterusThicknessEt.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.1f", Float.valueOf(uterusDataInfo.getUterusThickness()))));
        }
        addDecimalLimitWatcher(uterusThicknessEt);
        if(!TextUtils.isEmpty(uterusDataInfo.getLeftOvarianLong())){
            leftOvarianLongEt.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.1f", Float.valueOf(uterusDataInfo.getLeftOvarianLong()))));
        }
        addDecimalLimitWatcher(leftOvarianLongEt);
        if(!TextUtils.isEmpty(uterusDataInfo.getLeftOvarianWidth())){
            leftOvarianWidthEt.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.1f", Float.valueOf(uterusDataInfo.getLeftOvarianWidth()))));
        }
        addDecimalLimitWatcher(leftOvarianWidthEt);
        if(!TextUtils.isEmpty(uterusDataInfo.getLeftOvarianThickness())){
            leftOvarianThicknessEt.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.1f", Float.valueOf(uterusDataInfo.getLeftOvarianThickness()))));
        }
        addDecimalLimitWatcher(leftOvarianThicknessEt);
        if(!TextUtils.isEmpty(uterusDataInfo.getRightOvarianLong())){
            rightOvarianLongEt.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.1f", Float.valueOf(uterusDataInfo.getRightOvarianLong()))));
        }
        addDecimalLimitWatcher(rightOvarianLongEt);
        if(!TextUtils.isEmpty(uterusDataInfo.getRightOvarianWidth())){
            rightOvarianWidthEt.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.1f", Float.valueOf(uterusDataInfo.getRightOvarianWidth()))));
        }
        addDecimalLimitWatcher(rightOvarianWidthEt);
        if(!TextUtils.isEmpty(uterusDataInfo.getRightOvarianThickness())){
            rightOvarianThicknessEt.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.1f", Float.valueOf(uterusDataInfo.getRightOvarianThickness()))));
        }
        addDecimalLimitWatcher(rightOvarianThicknessEt);
        uterusPosition = uterusDataInfo.getUterusPosition();
        CheckBox[] postions = new CheckBox[]{uterusPosition0Box, uterusPosition1Box, uterusPosition2Box};
        // Only 0 to 2 can index the array. Checking the box also fires its listener, which writes
        // the same index again.
        if(uterusPosition>=0 && uterusPosition <3){
            postions[uterusPosition].setChecked(true);
        }
        // The save handler is attached only here, so saving is possible only after the record has
        // been loaded.
        findViewById(R.id.bultra_uterus_save).setOnClickListener(this);
    }

    /**
     * Field text is copied exactly as typed, so empty fields are stored as empty strings. The same
     * object is saved, returned under "bean" with RESULT_OK, and the screen closes.
     */
    private void saveData() {
        if (!validatePosition()) {
            return;
        }
        uterusDataInfo.setUterusPosition(uterusPosition);
        uterusDataInfo.setUterusLong(uterusLongEt.getText().toString());
        uterusDataInfo.setUterusWidth(uterusWidthEt.getText().toString());
        uterusDataInfo.setUterusThickness(uterusThicknessEt.getText().toString());
        uterusDataInfo.setLeftOvarianLong(leftOvarianLongEt.getText().toString());
        uterusDataInfo.setLeftOvarianWidth(leftOvarianWidthEt.getText().toString());
        uterusDataInfo.setLeftOvarianThickness(leftOvarianThicknessEt.getText().toString());
        uterusDataInfo.setRightOvarianLong(rightOvarianLongEt.getText().toString());
        uterusDataInfo.setRightOvarianWidth(rightOvarianWidthEt.getText().toString());
        uterusDataInfo.setRightOvarianThickness(rightOvarianThicknessEt.getText().toString());
        BultraUterusDataRepository.saveBUltraUterusData(uterusDataInfo);
        Intent intent = new Intent();
        intent.putExtra("bean", uterusDataInfo);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void onClick(View v) {
        // Only the save button uses this listener, and it is registered in loadData.
        if (v.getId() == R.id.bultra_uterus_save) {
            saveData();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // topBar must be found before loadData, which may change its title. initView must also run
        // before loadData, because loadData fills the views initView finds.
        setContentView(R.layout.activity_bultra_uterus_detail);
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                // The back action closes the screen without saving or setting a result.
                finish();
            }

            @Override
            public void rightClick() {
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void midRightClick() {
            }
        });
        initView();
        loadData();
    }
}
