/*
 * Starts password recovery from a phone number or an email address typed into one field. The next
 * button, enabled only while the field is non-empty, validates the input as a mobile number first
 * and as an email second. An email goes straight to a GET request asking the server to send a
 * reset mail, and the outcome is shown as a toast. A phone number requests a verification code
 * through RegisterPresenterImpl, which calls back onSuccess or showError. On success, an Integer
 * event is posted, ResetPasswordActivity opens with the number, and this screen closes.
 */
package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.util.ValidateUtils;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.ResetPwdInfo;
import com.jalnolor.shecare.http.postreq.RegisterGetVerifyCodeReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import contract.RegisterContract;
import presenter.RegisterPresenterImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener, RegisterContract.RegisterView {
	private TopBar topBar;
	private EditText inputEdit;
	/**
	 * Codes 1 to 3 are Integer event values shown by handleMyInfo. Codes 3 and 4 below are
	 * presenter result codes for onSuccess and showError, so the two 3s belong to different
	 * channels.
	 */
	private final static int sendSuccessCode = 1;
	private final static int phoneMailNotTrueCode = 2;
	private final static int unregisterCode = 3;

	private final static int verifyPassedCode = 3;
	private final static int notFoundCode = 4;
	/**
	 * Holds the trimmed input from the last next-button click. onSuccess forwards it to
	 * ResetPasswordActivity as phoneNumber.
	 */
	private String inputAccount;

	private void initView() {
		topBar = (TopBar) findViewById(R.id.topBar);
		// 标题栏返回按键点击事件
		topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
			@Override
			public void rightClick() {
			}

			@Override
			public void midRightClick() {
			}

			@Override
			public void midLeftClick() {
			}

			@Override
			public void leftClick() {
				// 返回上一页
				FindPasswordActivity.this.finish();
			}
		});
		inputEdit = findViewById(R.id.phone_edit);
		findViewById(R.id.nextButton).setOnClickListener(this);
		TextWatcher textWatcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Runs after each edit and disables the button whenever the text is empty, including
			// after the last character is deleted. A field holding only spaces still enables it,
			// and onClick catches that case after trimming.
			public void afterTextChanged(Editable s) {
				if (inputEdit != null && TextUtils.isEmpty(inputEdit.getText().toString())) {
					findViewById(R.id.nextButton).setEnabled(false);
				} else {
					findViewById(R.id.nextButton).setEnabled(true);
				}
			}
		};
		inputEdit.addTextChangedListener(textWatcher);
	}

	/**
	 * 通过邮箱方式重置密码
	 * @param mailAddress 邮箱地址
	 */
	private void requestResetPasswordByEmail(String mailAddress) {
		// The progress dialog opened here is closed in each of the three callbacks.
		showProgressDialog(); // 弹出网络访问加载框
		String langCode;
		// The language code sent to the server is "1" when the current language is zh and "2" for
		// any other.
		if (UserInfoManager.getInstance().getCurrentLanguate().equals("zh")) {
			langCode = "1";
		} else {
			langCode = "2";
		}
		String params[] = new String[]{mailAddress, langCode};
		DataManager.sendGetHttpRequest("forgetPasswordForEmail", params, new BaseCallback<ResetPwdInfo>() {
			@Override
			protected void on200Resp(ResetPwdInfo respBody) {
				dismissProgressDialog(); // 关闭加载网络加载框
				ToastUtils2.show(getApplicationContext(), getString(R.string.please_check_email));
			}

			@Override
			protected void onNon200Resp(ResetPwdInfo respBody) {
				dismissProgressDialog();
				ToastUtils2.show(getApplicationContext(), ResultCode.getMessage(respBody.getCode()));
			}

			@Override
			protected void onFailure(Throwable throwable) {
				Logger.info("出现异常:" + throwable.getMessage());
				ToastUtils2.show(getApplicationContext(), getString(R.string.please_try_later));
				dismissProgressDialog();
			}
		});
	}

	/***
	 * 通过手机方式重置密码
	 * @param phoneNumber 手机号
	 */
	private void requestVerifyCodeByPhone(String phoneNumber) {
		showProgressDialog(); // 弹出网络访问加载框
		// The 2 in the request is passed as given. The dialog shown here is closed in onSuccess or
		// showError.
		RegisterGetVerifyCodeReq req = new RegisterGetVerifyCodeReq(phoneNumber, 2);
		new RegisterPresenterImpl(this, this).getVerifyCode(req);
	}

	/**
	 * Each of the three post helpers sends its code as a boxed Integer on the default EventBus,
	 * where handleMyInfo subscribes to Integer.
	 */
	private void postFailureCode(int code) {
		EventBus.getDefault().post(code);
	}

	private void postSuccessCode(int code) {
		EventBus.getDefault().post(code);
	}

	private void postWaitCode(int code) {
		EventBus.getDefault().post(code);
	}

	/***
	 * 请求发送结果的提示
	 * @param result 当前状态码
     */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleMyInfo(Integer result) {
		// The dialog is dismissed for every code, and codes other than 1, 2 and 3 show nothing.
		dismissProgressDialog();
		switch (result) {
			case sendSuccessCode:
				Toast.makeText(getApplicationContext(), getString(R.string.send_success), Toast.LENGTH_SHORT).show();
				break;
			case phoneMailNotTrueCode:
				Toast.makeText(getApplicationContext(), R.string.phone_mail_not_true, Toast.LENGTH_SHORT).show();
				break;
			case unregisterCode:
				Toast.makeText(getApplicationContext(), R.string.unregister, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/**
	 * 获取手机或者邮箱并发送请求 根据方式获取来源
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nextButton:
				// Checks run in order: network, empty input, mobile format, then email format.
				// Input matching neither format shows phone_mail_not_true and sends nothing.
				if (!NetworkUtils.hasInternet()) {
					Toast.makeText(this, getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
					return;
				}

				// 如果手机/邮箱输入框内容为空则不发送请求
				inputAccount = inputEdit.getText().toString().trim();
				if (TextUtils.isEmpty(inputAccount)) {
					Toast.makeText(getApplicationContext(), R.string.mail_phone_not_null, Toast.LENGTH_SHORT).show();
					return;
				}

				if (ValidateUtils.isMobile(inputAccount)) { // 验证手机号是否合法
					requestVerifyCodeByPhone(inputAccount); // 通过手机方式找回密码
					return;
				}
				if (ValidateUtils.isEmail(inputAccount)) { // 验证邮箱是否合法
					requestResetPasswordByEmail(inputAccount); // 通过邮箱方式找回密码
					return;
				}
				Toast.makeText(getApplicationContext(), R.string.phone_mail_not_true, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_find_password);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSuccess(int code) {
		dismissProgressDialog();
		switch (code) {
			// Only code 3 counts as passed. The event is posted before this activity finishes, and
			// the typed number travels to the reset screen in the intent.
			case verifyPassedCode:
				postSuccessCode(sendSuccessCode);
				Intent intent = new Intent();
				intent.putExtra("phoneNumber", inputAccount);
				intent.setClass(getApplicationContext(), ResetPasswordActivity.class);
				startActivity(intent);
				finish();
				Logger.info("find password by phone onResponse success!");
				break;
			default:
				// Any other success code is turned into a message by ResultCode.
				ToastUtils2.show(getApplicationContext(), ResultCode.getMessage(code));
				break;
		}
	}

	@Override
	public void showError(int code) {
		dismissProgressDialog();
		switch (code) {
			// Code 4 becomes event 2, shown as phone_mail_not_true. Other errors get their
			// ResultCode message directly.
			case notFoundCode:
				postFailureCode(phoneMailNotTrueCode);
				break;
			default:
			{
				ToastUtils2.show(getApplicationContext(), ResultCode.getMessage(code));
				break;
			}
		}
	}
}
