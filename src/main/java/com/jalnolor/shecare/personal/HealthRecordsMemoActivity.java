package com.jalnolor.shecare.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.db.sync.HealthInfoSyncTask;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;

/**
 * Edits the personal note of the health profile. Saving stores it for the user as not yet synced,
 * starts the health-info upload and closes with RESULT_OK; HealthRecordsActivity then shows the
 * note from the session.
 */
public class HealthRecordsMemoActivity extends BaseActivity {

    private static final int MAX_LENGTH = 200;

    private EditText memoEdit;
    private TextView surplusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_records_memo);
        memoEdit = findViewById(R.id.et_health_memo);
        surplusText = findViewById(R.id.tv_health_memo_surplus);

        memoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        memoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                surplusText.setText(String.valueOf(MAX_LENGTH - s.length()));
            }
        });
        String memo = AppSessionState.getInstance().getMemo();
        memoEdit.setText(memo == null ? "" : memo);
        memoEdit.setSelection(memoEdit.getText().length());

        findViewById(R.id.tv_health_memo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.tv_health_memo_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMemo(memoEdit.getText().toString().trim());
            }
        });
    }

    private void saveMemo(String memo) {
        AppSessionState.getInstance().setMemo(memo);
        DbProvider.getInstance(this).getDBManager().updateUserPreference(
                AppSessionState.getInstance().getUserName(), "user_memo", memo, "isHealthInfoSynced", 0);
        new HealthInfoSyncTask(this).syncHealthInfoWithNetwork();
        setResult(RESULT_OK);
        finish();
    }
}
