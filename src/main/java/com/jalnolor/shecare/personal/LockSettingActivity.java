package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.eventbusmsg.LockScreenMsg;
import com.jalnolor.shecare.personal.lock.NewLockActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 密码锁设置：打开时设置4位密码，关闭时先验证密码，已打开时可修改密码
 */
public class LockSettingActivity extends BaseActivity {

    /**
     * lock_type of the PIN screen this screen opened: 1 set, 3 switch off, 4 change. The PIN
     * screen sets it back to 0 when it closes.
     */
    public static int LOCK_TYPE = 0;

    private Switch lockSwitch;
    private TextView changeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        lockSwitch = new Switch(this);
        lockSwitch.setText("密码锁");
        lockSwitch.setPadding(padding, padding, padding, padding);
        root.addView(lockSwitch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        changeView = new TextView(this);
        changeView.setText("修改密码");
        changeView.setGravity(Gravity.CENTER_VERTICAL);
        changeView.setPadding(padding, padding, padding, padding);
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLock(4);
            }
        });
        root.addView(changeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        showState();
    }

    private final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The switch shows the stored state again until the PIN screen reports a change.
            showState();
            openLock(isChecked ? 1 : 3);
        }
    };

    private void showState() {
        showState(!TextUtils.isEmpty(App.getPIN()));
    }

    private void showState(boolean locked) {
        lockSwitch.setOnCheckedChangeListener(null);
        lockSwitch.setChecked(locked);
        lockSwitch.setOnCheckedChangeListener(switchListener);
        changeView.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    private void openLock(int lockType) {
        LOCK_TYPE = lockType;
        Intent intent = new Intent(this, NewLockActivity.class);
        intent.putExtra("lock_type", lockType);
        startActivity(intent);
    }

    /**
     * The PIN screen set (1) or removed (2) the PIN. It saves the PIN in the background, so the
     * message is trusted rather than the stored value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockScreenMsg(LockScreenMsg msg) {
        showState(msg.getLockMsgType() == LockScreenMsg.LOCK_MSG_TYPE_CREATED);
    }
}
