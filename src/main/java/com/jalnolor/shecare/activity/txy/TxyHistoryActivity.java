package com.jalnolor.shecare.activity.txy;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.txy.data.FhrData;
import com.jalnolor.shecare.activity.txy.data.TxyRecordInfo;
import com.jalnolor.shecare.activity.txy.ui.FhrPoint;
import com.jalnolor.shecare.activity.txy.util.GsonUtil;
import com.jalnolor.shecare.activity.txy.util.MonitorSurfaceView;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.log.Logger;

import date.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import reactive.RxConsumer;

/**
 * 本地（未同步）胎心记录的回放：曲线图与录音。已同步的记录打开网页报告。
 */
@Route(path = "/app/txy/history")
public class TxyHistoryActivity extends BaseActivity {
    private TxyRecordInfo recordInfo;
    private ImageView curveImage;
    private View playButton;
    private MediaPlayer mediaPlayer;
    private boolean prepared;

    @Override
    protected boolean isTopBarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txy_history);
        recordInfo = (TxyRecordInfo) getIntent().getSerializableExtra("txyRecord");
        if (recordInfo == null) {
            finish();
            return;
        }
        initView();
        drawCurve();
        initPlayer();
    }

    private void initView() {
        TopBar topBar = findViewById(R.id.topBar);
        if (!TextUtils.isEmpty(recordInfo.getTitle())) {
            topBar.setText(recordInfo.getTitle());
        }
        TextView dateText = findViewById(R.id.tv_date);
        dateText.setText(DateUtils2.getSimpleDate(recordInfo.getRecordCreateTime()) + " "
                + DateUtils2.getHourAndMinuteBySeconds(recordInfo.getRecordCreateTime()));
        TextView durationText = findViewById(R.id.tv_duration);
        durationText.setText(DateUtils2.formatMMSS(recordInfo.getDuration()));
        TextView fhrText = findViewById(R.id.tv_FHR);
        fhrText.setText(recordInfo.getAverageFhr() + "");
        curveImage = findViewById(R.id.img);
        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
    }

    /**
     * 用 MonitorSurfaceView 把记录的曲线画成图片
     */
    private void drawCurve() {
        Observable.fromCallable(() -> {
            FhrData fhrData = GsonUtil.getJsonData(recordInfo.getHistory(), FhrData.class);
            List<FhrPoint> points = new ArrayList<>();
            if (fhrData != null && fhrData.getV() != null) {
                List<Integer> quickening = fhrData.getQn();
                for (int i = 0; i < fhrData.getV().size(); i++) {
                    points.add(new FhrPoint(fhrData.getV().get(i), quickening != null && quickening.contains(i)));
                }
            }
            MonitorSurfaceView surfaceView = new MonitorSurfaceView(TxyHistoryActivity.this);
            surfaceView.startHistoryMode();
            surfaceView.addData(points);
            surfaceView.drawData();
            return surfaceView.saveImageData();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposables::add)
                .subscribe(new RxConsumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        curveImage.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("胎心曲线绘制失败:" + throwable.getMessage());
                    }
                });
    }

    private void initPlayer() {
        if (TextUtils.isEmpty(recordInfo.getAudio())) {
            playButton.setEnabled(false);
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(recordInfo.getAudio());
            mediaPlayer.setOnPreparedListener(mp -> prepared = true);
            mediaPlayer.setOnCompletionListener(mp -> playButton.setSelected(false));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.i("胎心录音加载失败:" + e.getMessage());
            playButton.setEnabled(false);
        }
    }

    private void togglePlay() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setSelected(false);
        } else {
            mediaPlayer.start();
            playButton.setSelected(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setSelected(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
