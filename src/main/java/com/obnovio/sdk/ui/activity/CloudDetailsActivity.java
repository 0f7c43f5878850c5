package com.obnovio.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.base.BaseActivity;
import com.obnovio.sdk.db.TutelagePackageData;
import com.obnovio.sdk.model.CloudDetailsResp;
import com.obnovio.sdk.net.NetsUtils;
import com.obnovio.sdk.net.ParserNetsData;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.net.model.TestModel;
import com.obnovio.sdk.ui.AskDoctorActivity;
import com.obnovio.sdk.utils.JianhuDataUtils;
import com.obnovio.sdk.utils.ToastUtil;
import com.obnovio.sdk.utils.floatwindow.MyWindowManager;
import com.obnovio.sdk.view.CurveHorizontalScrollView;
import com.obnovio.sdk.view.CurveMonitorPlayView;
import com.obnovio.sdk.view.CustomProgress;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * One uploaded record ("jianceId" extra): its heart-rate and contraction curves from
 * advice/adviceInfoDetail, its heart sound when the file is on this phone ("soundpath"), and the
 * doctor question state (ask, waiting, answered). Uses the layout of LocationDetailsActivity.
 */
public class CloudDetailsActivity extends BaseActivity implements View.OnClickListener,
        CurveHorizontalScrollView.ScrollViewListener {
    public String jianceId;
    public String soundPath;
    public int minute = 20;
    public String startTime;
    public boolean monitorFinish;

    public CurveHorizontalScrollView bhs;
    public CurveMonitorPlayView cmdv;
    public CurveHorizontalScrollView bhs_toco;
    public CurveMonitorPlayView cmdv_toco;
    public ImageView iv_play, iv_status;
    public TextView tv_time, tv_status;
    public RelativeLayout rl_taiyin, rl_askDoc;
    public MediaPlayer mediaPlayer;
    public boolean playing;
    public CloudDetailsResp.DataBean detail;
    public int minFHR = 110, maxFHR = 160;

    @Override
    public void setMyContentView() {
        context = this;
        setContentView(R.layout.activity_location_details);
        findViewById(R.id.rl_back_location).setOnClickListener(this);
        bhs = findViewById(R.id.bhs);
        cmdv = findViewById(R.id.cmdv);
        bhs_toco = findViewById(R.id.bhs_toco);
        cmdv_toco = findViewById(R.id.cmdv_toco);
        tv_time = findViewById(R.id.tv_time);
        iv_play = findViewById(R.id.iv_play);
        tv_status = findViewById(R.id.tv_status);
        iv_status = findViewById(R.id.iv_status);
        rl_taiyin = findViewById(R.id.rl_taiyin);
        rl_askDoc = findViewById(R.id.rl_ask_doc);
        iv_play.setOnClickListener(this);
        iv_status.setOnClickListener(this);
        // The record is on the server already, so the upload row stays hidden.
        rl_taiyin.setVisibility(View.GONE);
        rl_askDoc.setVisibility(View.GONE);
        // This screen wires no tip, replay or progress bar of the shared layout, so they stay hidden.
        findViewById(R.id.tip_layout).setVisibility(View.GONE);
        findViewById(R.id.iv_again).setVisibility(View.GONE);
        findViewById(R.id.jindu).setVisibility(View.GONE);
        findViewById(R.id.jindu_toco).setVisibility(View.GONE);
        bhs.setOnScrollViewListener(this);
        bhs_toco.setOnScrollViewListener(this);
    }

    @Override
    public void initData() {
        jianceId = getIntent().getStringExtra("jianceId");
        soundPath = getIntent().getStringExtra("soundpath");
        minute = getIntent().getIntExtra("minute", 20);
        startTime = getIntent().getStringExtra("start_time");
        monitorFinish = getIntent().getBooleanExtra("monitor_finish", false);
        if (monitorFinish) {
            // Reached straight from a finished session: its floating window is no longer needed.
            MyWindowManager.removeMonitorWindow(getApplicationContext());
        }
        if (!TextUtils.isEmpty(startTime)) {
            tv_time.setText(startTime);
        }
        initCharts();
        getDetail();
    }

    private void initCharts() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams lp = bhs.getLayoutParams();
        lp.width = dm.widthPixels;
        bhs.setLayoutParams(lp);
        ViewGroup.LayoutParams lpToco = bhs_toco.getLayoutParams();
        lpToco.width = dm.widthPixels;
        bhs_toco.setLayoutParams(lpToco);

        cmdv.setxMax(minute * 60);
        cmdv.setxMin(0);
        cmdv.setyMax(220);
        cmdv.setyMin(40);
        cmdv.setLimitMin(60);
        cmdv.setLimitMax(210);
        cmdv.setSafeMax(maxFHR);
        cmdv.setSafeMin(minFHR);

        cmdv_toco.setxMax(minute * 60);
        cmdv_toco.setxMin(0);
        cmdv_toco.setyMax(110);
        cmdv_toco.setyMin(0);
        cmdv_toco.setLimitMin(0);
        cmdv_toco.setLimitMax(100);
        cmdv_toco.setSafeMax(maxFHR);
        cmdv_toco.setSafeMin(minFHR);
        cmdv_toco.setDefaltNonormalColor(getResources().getColor(R.color.monitor_blue));
        cmdv_toco.setHuaxianJianDuan(100);
        cmdv_toco.setIsdrawRedPoints(false);
    }

    private void getDetail() {
        if (NetsUtils.isNetWorkConnected(this)) {
            CustomProgress.show(this, "加载中...", false, null);
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("jianceId", jianceId);
            NetsUtils.requestGet(this, params, Urls.GET_ADVICEINFODETAIL, handler, 0);
        } else {
            ToastUtil.show(this, getString(R.string.net_excep_txt));
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    CustomProgress.dismissDia();
                    try {
                        String result = ParserNetsData.parser(context, msg.obj + "");
                        if (!TextUtils.isEmpty(result)) {
                            TestModel model = ParserNetsData.fromJson(result, TestModel.class);
                            if (model.getStatus() == 1) {
                                CloudDetailsResp resp = ParserNetsData.fromJson(result, CloudDetailsResp.class);
                                setDetail(resp.getData());
                            } else {
                                ToastUtil.show(context, model.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private void setDetail(CloudDetailsResp.DataBean data) {
        detail = data;
        if (TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(data.getJiancetime())) {
            tv_time.setText(data.getJiancetime());
        }
        TutelagePackageData samples = JianhuDataUtils.parse(data.getData(), data.getTocoData());
        cmdv.setFhrs(samples.getFhr1());
        cmdv.addRedHearts(samples.getTaidong());
        cmdv_toco.setFhrs(samples.getToco());
        cmdv.draw2Position(samples.getFhr1().size() - 1);
        cmdv_toco.draw2Position(samples.getToco().size() - 1);
        cmdv.invalidate();
        cmdv_toco.invalidate();

        rl_askDoc.setVisibility(View.VISIBLE);
        if (data.getStatus() == 2) {
            tv_status.setText("等待回复");
            iv_status.setImageResource(R.mipmap.wait_reply);
        } else if (data.getStatus() == 3) {
            tv_status.setText("已回复");
            iv_status.setImageResource(R.mipmap.icon_m_ask_doctor_replys);
        } else {
            tv_status.setText("问医生");
            iv_status.setImageResource(R.mipmap.ask_doctor);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back_location) {
            finish();
        }
        if (v.getId() == R.id.iv_play) {
            if (playing) {
                pauseSound();
            } else {
                playSound();
            }
        }
        if (v.getId() == R.id.iv_status && detail != null) {
            if (detail.getStatus() == 2 || detail.getStatus() == 3) {
                Intent intent = new Intent(context, ReplyDetailsActivity.class);
                intent.putExtra("jianceId", jianceId);
                intent.putExtra("yuanIorO", detail.getInside());
                intent.putExtra("wait", detail.getStatus() == 2 ? "等待回复" : "已回复");
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, AskDoctorActivity.class);
                intent.putExtra("jianceId", jianceId);
                intent.putExtra("inside_value", detail.getInside());
                startActivity(intent);
            }
        }
    }

    private void playSound() {
        if (TextUtils.isEmpty(soundPath) || !new File(soundPath).exists()) {
            ToastUtil.show(context, "本机没有该监护的胎音文件");
            return;
        }
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(soundPath);
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playing = false;
                        iv_play.setImageResource(R.mipmap.btn_play);
                    }
                });
            }
            mediaPlayer.start();
            playing = true;
            iv_play.setImageResource(R.mipmap.btn_pause);
        } catch (IOException e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void pauseSound() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        playing = false;
        iv_play.setImageResource(R.mipmap.btn_play);
    }

    @Override
    public void onScrollChanged(CurveHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == bhs) {
            bhs_toco.scrollTo(x, y);
        } else if (scrollView == bhs_toco) {
            bhs.scrollTo(x, y);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
