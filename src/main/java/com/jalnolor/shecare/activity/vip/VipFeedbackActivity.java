/*
 * Collects free-text VIP feedback and sends it with UserInfoResolve.sendVipComment. A text watcher
 * shows the current length out of 500. Submitting trims the text, rejects empty input, checks the
 * network, then disables the button and shows progress while the request runs. Success shows a
 * non-cancelable dialog whose OK button closes the page; failure re-enables the button and shows a
 * network error. The subscription is kept so that onDestroy can dispose it.
 */
package com.jalnolor.shecare.activity.vip;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.model.BaseMessageModel;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.UserInfoResolve;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 反馈.
 */
@Route(path = "/app/vip/feedback")
public class VipFeedbackActivity extends BaseActivity {

    private TopBar topBar;

    private EditText contentEdit;
    private Button submitButton;
    private TextView lengthCounter;
    /**
     * Trimmed text set by checkInput and passed on to submitFeedback; it is meaningful only right
     * after a passing check.
     */
    private String feedbackText;
    /**
     * Set in onSubscribe and disposed in onDestroy, so a late response is not delivered to a
     * destroyed activity.
     */
    private Disposable feedbackDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_feedback);
        initView();
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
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

        contentEdit = (EditText) findViewById(R.id.content_edit);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        lengthCounter = (TextView) findViewById(R.id.contentLen);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter only displays the length; nothing here caps it. For example, 12
                // characters show "12/500" and empty text clears the label.
                if (s.length() > 0) {
                    lengthCounter.setText(s.length() + "/500");
                } else {
                    lengthCounter.setText("");
                }
            }
        });

        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubmitClicked();
                }
            });
        }
    }

    private boolean checkInput() {
        // Trimming makes whitespace-only input count as empty, so it is rejected with a toast.
        feedbackText = contentEdit.getText().toString().trim();

        if (TextUtils.isEmpty(feedbackText)) {
            Toast.makeText(getApplicationContext(), R.string.context_not_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void submitFeedback(String comment) {
        // Callbacks run on the main thread because they touch views and dialogs.
        UserInfoResolve.sendVipComment(comment).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseMessageModel>() {
                               @Override
                               public void onError(Throwable e) {
                                   Logger.i("出现异常:" + e.getMessage());
                                   dismissProgressDialog();
                                   // Only an error re-enables submit; after success the button
                                   // stays disabled until the dialog closes the page.
                                   submitButton.setEnabled(true);
                                   ToastUtils2.show(getApplicationContext(), getString(R.string.net_error));
                               }
                               @Override
                               public void onComplete() {
                                   dismissProgressDialog();
                               }
                               @Override
                               public void onSubscribe(Disposable d) {
                                   feedbackDisposable = d;
                                   showProgressDialog();
                               }
                               @Override
                               public void onNext(BaseMessageModel baseMessageModel) {
                                   // The dialog cannot be cancelled or dismissed by touching
                                   // outside, so OK is the only way out, and it finishes the
                                   // activity.
                                   new AlertDialogBuilder(VipFeedbackActivity.this).builder()
                                           .setMsg(getString(R.string.submit_success), Gravity.CENTER)
                                           .setCancelable(false)
                                           .setCanceledOnTouchOutside(false)
                                           .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   finish();
                                               }
                                           })
                                           .show();
                               }
                           });
    }

    private void onSubmitClicked() {
        boolean checkPassed = checkInput();
        if (checkPassed) {
            // When offline, no request is made and the button stays enabled for a retry.
            if (NetworkUtils.hasInternet()) {
                // Disabling before the request stops a second submit while one is in flight.
                submitButton.setEnabled(false);
                showProgressDialog();
                submitFeedback(feedbackText);
            } else {
                ToastUtils2.show(getApplicationContext(), getString(R.string.net_error));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when nothing was ever submitted.
        if (feedbackDisposable != null) {
            feedbackDisposable.dispose();
        }
        dismissProgressDialog();
    }
}
