package com.jalnolor.shecare.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.eventbusmsg.NickNameMsg;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.postreq.NickNameReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import org.greenrobot.eventbus.EventBus;

import contract.NickNameContract;
import presenter.NickNamePresenterImpl;

/**
 * Edits the nickname. The top bar's right button saves it on the server; on success it is stored
 * for the user and MyInfoActivity is told with respCode 1, then this screen closes.
 */
public class NickNameActivity extends BaseActivity implements NickNameContract.NickNameView {

    private TopBar topBar;
    private EditText nickNameEdit;
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        nickNameEdit = findViewById(R.id.nick_name_et);
        nickNameEdit.setText(UserInfoManager.getInstance().getNickName());
        nickNameEdit.setSelection(nickNameEdit.getText().length());

        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                saveNickName();
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });
    }

    private void saveNickName() {
        nickName = nickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils2.show(this, getString(R.string.nickname_not_null));
            return;
        }
        if (TextUtils.equals(nickName, UserInfoManager.getInstance().getNickName())) {
            finish();
            return;
        }
        if (!NetworkUtils.hasInternet()) {
            ToastUtils2.show(this, getString(R.string.network_anomalies));
            return;
        }
        showProgressDialog();
        NickNameReq req = new NickNameReq();
        req.setAuthToken(UserInfoManager.getInstance().getAuthToken());
        req.setNickName(nickName);
        new NickNamePresenterImpl(this).onSaveNickName(req);
    }

    @Override
    public void onSuccess() {
        dismissProgressDialog();
        Logger.i("修改昵称成功");
        DbProvider.getInstance(this).getDBManager()
                .updateUserPreference(UserInfoManager.getInstance().getUserName(), "nickName", nickName);
        NickNameMsg msg = new NickNameMsg();
        msg.setNickName(nickName);
        msg.setRespCode(1);
        EventBus.getDefault().post(msg);
        finish();
    }

    @Override
    public void showError(int errorCode) {
        dismissProgressDialog();
        Logger.i("修改昵称失败:" + errorCode);
        ToastUtils2.show(this, getString(R.string.save_fail));
    }
}
