package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.fam.utils.FamObservableUtils;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.FamEventBus;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.server.CycleAlgorithm;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 进入首页前的加载页：把旧版本的记录转换到第4版算法，重新计算周期，同步算法版本号，然后打开首页。
 * <p>
 * Extras of the starting intent (fromFlag, object) are passed on to MainActivity; fromFlag 9
 * marks the end of a registration.
 */
@Route(path = "/app/loading/main")
public class LoadingMainActivity extends BaseActivity {

    /**
     * The version sync emits once and never completes, and createCycle emits nothing in the fam
     * and readonly builds, so each step is cut at its first value and the whole at this time.
     */
    private static final int LOADING_TIMEOUT_SECONDS = 30;

    private boolean mainStarted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        loadAndStartMain();
    }

    private void loadAndStartMain() {
        compositeDisposable.add(Observable.concat(
                CycleAlgorithm.convertAlgorithm(LoadingMainActivity.this),
                CycleAlgorithm.createCycle(LoadingMainActivity.this, false).take(1),
                CycleAlgorithm.synAlgorithmVersionObservable(LoadingMainActivity.this).take(1))
                .timeout(LOADING_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> Logger.i("首页数据加载:" + result),
                        throwable -> {
                            Logger.i("首页数据加载出现异常:" + throwable.getMessage());
                            afterLoading();
                        },
                        this::afterLoading));
    }

    /** In the fam build the batch test goes on: the algorithm's input and result are uploaded, then the next user. */
    private void afterLoading() {
        if (!"fam".equals(AppSessionState.getInstance().getBuildType())) {
            startMain();
            return;
        }
        compositeDisposable.add(FamObservableUtils.uploadFamObservable(this).take(1)
                .timeout(LOADING_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploaded -> Logger.i("Fam参数上传:" + uploaded), throwable -> finishFamStep(), this::finishFamStep));
    }

    private void finishFamStep() {
        EventBus.getDefault().post(new FamEventBus());
        finish();
    }

    private void startMain() {
        if (mainStarted || isFinishing()) {
            return;
        }
        mainStarted = true;
        Intent intent = new Intent(LoadingMainActivity.this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra("register", getIntent().getIntExtra("fromFlag", 0) == 9);
        startActivity(intent);
        finish();
    }
}
