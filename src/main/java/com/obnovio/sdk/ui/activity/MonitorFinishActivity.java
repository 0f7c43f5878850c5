/*
 * Replays a finished monitoring record and uploads it. initData loads the first record that
 * RecordDao returns for the stored UUID and parses its JSON into TutelagePackageData. It then
 * splits the samples into index-aligned lists and sets up two curve views, one for heart rate and
 * one for toco, each inside a horizontal scroll view, before building the playback timer. The
 * ExpendableCountDownTimer walks the curves one sample per tick, moves the progress markers and
 * scrolls the views, while the shared playing and pausedTime fields let taps, drags and the timer
 * hand playback to each other. Uploads run through the Handler: the data post answers as message
 * 10001, which can chain to the sound upload answering as message 1. Success on either can leave
 * for CloudDetailsActivity.
 */
package com.obnovio.sdk.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.garrerix.bluetooth.data.ByteEntity;

import com.google.gson.Gson;
import com.obnovio.sdk.R;
import com.obnovio.sdk.base.BaseActivity;
import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.db.TutelagePackageData;
import com.obnovio.sdk.db.bean.Record;
import com.obnovio.sdk.model.AskDoctorResp;
import com.obnovio.sdk.event.MonitorStateEvent;
import com.obnovio.sdk.model.ResponseBean;
import com.obnovio.sdk.net.GZIP;
import com.obnovio.sdk.net.NetsUtils;
import com.obnovio.sdk.net.ParserNetsData;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.net.model.TestModel;
import com.obnovio.sdk.utils.CommonUtil;
import com.obnovio.sdk.utils.Control;
import com.obnovio.sdk.utils.DateTimeTool;
import com.obnovio.sdk.utils.DateUtils;
import com.obnovio.sdk.utils.ExpendableCountDownTimer;
import com.obnovio.sdk.utils.JianhuDataUtils;
import com.obnovio.sdk.utils.LogUtils;
import com.obnovio.sdk.utils.SPUUIDUtils;
import com.obnovio.sdk.utils.SPUtil;
import com.obnovio.sdk.utils.ToastUtil;
import com.obnovio.sdk.utils.WTXUtils;
import com.obnovio.sdk.utils.audioplayer.PCMPlayer;
import com.obnovio.sdk.utils.floatwindow.MyWindowManager;
import com.obnovio.sdk.view.CurveHorizontalScrollView;
import com.obnovio.sdk.view.CurveMonitorPlayView;
import com.obnovio.sdk.view.dialog.CustomDialog;
import com.obnovio.sdk.view.dialog.UploadDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MonitorFinishActivity extends BaseActivity implements View.OnClickListener,
        CurveHorizontalScrollView.ScrollViewListener {
    public RelativeLayout rlBack;
    /**
     * Samples built by addData, one entry per heart-rate value; stays null when the record has no
     * heart-rate data, and then initAllPoints does nothing.
     */
    public ArrayList<ByteEntity> list;


    public CurveHorizontalScrollView bhs;
    public CurveMonitorPlayView cmdv;
    public CurveHorizontalScrollView bhs_toco;
    public CurveMonitorPlayView cmdv_toco;

    public ExpendableCountDownTimer countDownTimer;


    /**
     * Index-aligned copies of the record's samples: index i in each list comes from the same
     * ByteEntity, and the timer's tickIndex reads the same index from them.
     */
    public List<Integer> frhs = new ArrayList<Integer>();
    public List<Integer> tocos = new ArrayList<Integer>();

    public List<Integer> taidongs = new ArrayList<Integer>();

    public RelativeLayout rl_askDoc, rl_taiyin, tipLayout;
    public TextView tv_taixin, tv_toco, tv_heart;

    public TextView tv_time;
    public FrameLayout.LayoutParams layoutParams;
    public FrameLayout.LayoutParams layoutParams_toco;
    public ImageView iv_play, iv_pause,
            iv_heart, iv_again, taiyinIv, iv_status, tipClose;
    public TextView taiyinTv, tv_status;
    public LinearLayout jindu, jindu_toco;
    public Context mContext;
    public int width;

    /**
     * Timeline position in milliseconds: pausedTime is the consumed time saved at pause or
     * touch-down, newOffset is where a drag restarts playback, and diffTime is the drag converted
     * to seconds.
     */
    public long newOffset;
    public long pausedTime;
    public float diffTime;

    /**
     * Monitoring length category used for the x axis (minute * 60); stays at 20 when initData
     * finds no record.
     */
    public int minute = 20;

    public PCMPlayer pcmPlayer;

    /**
     * Inclusive heart-rate band shown green on each tick and passed to the curve view as its safe
     * range.
     */
    public int minFHR = 110;
    public int maxFHR = 160;


    /**
     * True while the timer is meant to be running; read by the play button to decide between
     * pausing and resuming.
     */
    public boolean playing;

    public RecordDao recordDao;
    public Record record;
    /**
     * Server id for the uploaded record, set from a successful 10001 reply and sent with the sound
     * upload.
     */
    public String jianceId;
    public TutelagePackageData tutelagePackageData;
    public String soundPath;
    /**
     * Playback length in milliseconds, taken from record.getDuration() and used as the timer
     * duration.
     */
    public int monitorLong;
    public AskDoctorResp resp;
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    public static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    public boolean isTaixinUpload = false;
    public boolean isTaiyinUpload = false;
    public boolean isAskDocSuc = false;
    public CustomDialog customDialog;
    /**
     * When true, a successful data upload goes straight on to the sound upload; when false it
     * shows a success toast and leaves for the cloud details.
     */
    public boolean isAll = true;

    /**
     * Merges four parallel sample lists into ByteEntity objects. Index i of every list goes into
     * the same entity, so taidong_auto, tdoing and tocos must each be at least as long as fhr1 or
     * get() throws IndexOutOfBoundsException.
     */
    private void addData(List<Integer> fhr1, List<Integer> taidong_auto, List<Integer> tdoing,
                         List<Integer> tocos) {
        list = new ArrayList<>();
        for (int i = 0; i < fhr1.size(); i++) {
            ByteEntity entity = new ByteEntity();
            entity.setFhr1(fhr1.get(i));
            entity.setTaidong_auto(taidong_auto.get(i));
            entity.setTaidong(tdoing.get(i));
            entity.setToco(tocos.get(i));
            list.add(entity);
        }
    }

    /**
     * Lets a drag on either scroll view move the playback position. Touch-down pauses timer and
     * sound and saves the scroll position. Touch-up converts the pixel drag into time and restarts
     * from there. For example, pausedTime 60000 plus a drag worth 2.7 s gives newOffset 62700.
     * Returning false leaves the event to the scroll view, so it still scrolls.
     */
    private void chsOnTouchListener() {
        bhs.setOnTouchListener(new View.OnTouchListener() {
            public int pressScrollX;

            // Only ACTION_DOWN and ACTION_UP are handled, and moves are left to the scroll view.
            // playing is set to true on release even if playback had been paused before the drag.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        playing = false;
                        pressScrollX = bhs.getScrollX();
                        pausedTime = countDownTimer.getConsumedTime();
                        countDownTimer.cancel();
                        if (pcmPlayer != null) {
                            pcmPlayer.stop();
                        }
                        iv_play.setImageResource(R.mipmap.btn_play);
                        break;
                    case MotionEvent.ACTION_UP:
                        playing = true;
                        int scrollX = bhs.getScrollX();
                        diffTime = cmdv.reconvertXDiff(scrollX - pressScrollX);
                        // The drag is scaled to milliseconds before the cast, so a diffTime of
                        // 2.7 adds 2700 ms and -2.7 subtracts 2700 ms.
                        newOffset = pausedTime + (long) (diffTime * 1000L);

                        // restart the timer at the new offset
                        countDownTimer.cancel();
                        countDownTimer.startAt(newOffset);
                        break;
                }
                return false;
            }
        });
        // Same seek logic as the heart-rate view, but measured on the toco scroll view and
        // converted by the toco curve.
        bhs_toco.setOnTouchListener(new View.OnTouchListener() {
            public int pressScrollX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        playing = false;
                        pressScrollX = bhs_toco.getScrollX();
                        pausedTime = countDownTimer.getConsumedTime();
                        countDownTimer.cancel();
                        if (pcmPlayer != null) {
                            pcmPlayer.stop();
                        }
                        iv_play.setImageResource(R.mipmap.btn_play);
                        break;
                    case MotionEvent.ACTION_UP:
                        playing = true;
                        int scrollX = bhs_toco.getScrollX();
                        diffTime = cmdv_toco.reconvertXDiff(scrollX - pressScrollX);

                        newOffset = pausedTime + (long) (diffTime * 1000L);

                        // restart the timer at the new offset
                        countDownTimer.cancel();
                        countDownTimer.startAt(newOffset);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Builds the playback timer with a 500 ms tick over the whole record. It must run after
     * initAllPoints has filled the lists and after init has fetched the marker layout params,
     * since every callback uses them. It ends by wiring the drag listeners that cancel and restart
     * this timer.
     */
    private void config() {
        final int duration = monitorLong;
        countDownTimer = new ExpendableCountDownTimer(duration, 500) {
            // Index of the next sample to draw; onStart recomputes it from the timer offset, and
            // onRestart sets it back to 0.
            public int tickIndex;

            @Override
            public void onTick(long millisUntilFinished) {
                String time = DateTimeTool.million2mms(countDownTimer.getConsumedTime());
                tv_time.setText(new StringBuilder("当前时间：").append(time).toString());
                // A tick past the end of the lists throws inside this try and is only logged.
                // tickIndex is incremented after the reads, so it stops advancing, while the
                // marker code below still runs.
                try {

                    int hr = frhs.get(tickIndex);
                    int toco = tocos.get(tickIndex);

                    cmdv.add2Position(tickIndex);
                    cmdv.postInvalidate();

                    cmdv_toco.add2Position(tickIndex);
                    cmdv_toco.postInvalidate();

                    tickIndex++;

                    tv_toco.setText(toco + "");
                    // A zero sample is shown as "--". Other values are masked to their low 8 bits,
                    // so 0–255 show unchanged and 300 would show as 44.
                    tv_taixin.setText(hr == 0 ? "--" : String.valueOf(hr & 0xff));

                    // Inclusive bounds: 110 and 160 count as normal. A zero sample falls outside
                    // and is shown in red.
                    if (hr >= minFHR && hr <= maxFHR) {
                        tv_taixin.setTextColor(mContext.getResources().getColor(R.color.monitor_green));
                        tv_heart.setTextColor(mContext.getResources().getColor(R.color.monitor_green));
                        iv_heart.setImageResource(R.mipmap.heart_blue);
                    } else {
                        tv_taixin.setTextColor(mContext.getResources().getColor(R.color.red0));
                        tv_heart.setTextColor(mContext.getResources().getColor(R.color.red0));
                        iv_heart.setImageResource(R.mipmap.red_heart_small);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                float pointX = cmdv.convertPositionX(tickIndex);
                float pointX_toco = cmdv_toco.convertPositionX(tickIndex);
                // The marker moves right with the curve until it reaches mid-screen, and from then
                // on the view scrolls instead. With width 1080, pointX 400 gives margin 397, and
                // pointX 800 gives margin 540 with a scroll to 260.
                if ((pointX - width / 2) <= 0) {
                    layoutParams.setMargins((int) pointX - 3, 0, 0, 0);
                } else {
                    layoutParams.setMargins(width / 2, 0, 0, 0);
                }
                // Auto-scroll is skipped while the finger is down so it does not fight the user's
                // drag.
                if (!bhs.isTouching()) {
                    bhs.smoothScrollTo((int) (pointX - width / 2), 0);
                }

                // Both the toco marker margin and the toco scroll are computed from the heart-rate
                // curve's pointX.
                if ((pointX_toco - width / 2) <= 0) {
                    layoutParams_toco.setMargins((int) pointX - 3, 0, 0, 0);
                } else {
                    layoutParams_toco.setMargins(width / 2, 0, 0, 0);
                }
                if (!bhs_toco.isTouching()) {
                    bhs_toco.smoothScrollTo((int) (pointX - width / 2), 0);
                }
            }

            @Override
            public void onExtra(long offset, long offsetMax, long millisUntilFinished) {

            }

            // Runs on every start or resume. It clears both curves, turns the offset into a sample
            // index and redraws up to it. With the 500 ms tick, an offset of 62700 gives tickIndex
            // 125 by integer division. It then seeks and starts the sound when a path exists.
            @Override
            public void onStart(long offset) {
                cmdv.reset();
                cmdv_toco.reset();
                iv_play.setImageResource(R.mipmap.btn_pause);
                tickIndex = (int) (getOffset() / getInterval());

                layoutParams.setMargins(cmdv.getPaddingLeft(), 0,
                        0, 0);
                layoutParams_toco.setMargins(cmdv.getPaddingLeft(), 0,
                        0, 0);

                if (soundPath != null) {
                    // The player is created once and reused; each start stops it first if it is
                    // still playing.
                    if (pcmPlayer == null) {
                        pcmPlayer = new PCMPlayer(soundPath);
                    }
                    if (pcmPlayer.isPlay()) {
                        pcmPlayer.stop();
                    }
                    if (getOffset() > 0) {
                        // Sound position as a fraction of the record length, clamped to 1. For
                        // example, 300000 ms into a 1200000 ms record seeks to 0.25.
                        float start = (getOffset() * 1.0f) / duration;
                        float start2 = start > 1 ? 1 : start;
                        pcmPlayer.seekTo(start2);
                    }
                    pcmPlayer.start();
                }

                cmdv.draw2Position(tickIndex);
                cmdv_toco.draw2Position(tickIndex);
                float pointX = cmdv.convertPositionX(tickIndex);
                float pointX_toco = cmdv_toco.convertPositionX(tickIndex);
                if ((pointX - width / 2) <= 0) {
                    layoutParams.setMargins((int) pointX, 0, 0, 0);
                } else {
                    layoutParams.setMargins(width / 2, 0, 0, 0);
                }
                if (!bhs.isTouching()) {
                    bhs.smoothScrollTo((int) (pointX - width / 2), 0);
                }

                if ((pointX_toco - width / 2) <= 0) {
                    layoutParams_toco.setMargins((int) pointX_toco, 0, 0, 0);
                } else {
                    layoutParams_toco.setMargins(width / 2, 0, 0, 0);
                }
                if (!bhs_toco.isTouching()) {
                    bhs_toco.smoothScrollTo((int) (pointX - width / 2), 0);
                }
            }

            // Rewinds to the start: clears both curves, scrolls both views to 0 and lets init put
            // the markers back at the left padding.
            @Override
            public void onRestart() {
                pausedTime = 0;
                tickIndex = 0;
                cmdv.reset();
                bhs.smoothScrollTo(0, 0);
                cmdv_toco.reset();
                bhs_toco.smoothScrollTo(0, 0);
                init();
            }

            // The extra onTick call draws the last sample before the state is reset for the next
            // play.
            @Override
            public void onFinish() {
                onTick(duration);
                playing = false;
                pausedTime = 0;
                iv_play.setImageResource(R.mipmap.btn_play);
                ToastUtil.show(mContext, "播放结束");
                if (pcmPlayer != null) {
                    pcmPlayer.stop();
                }
            }
        };

        chsOnTouchListener();
    }

    /**
     * Opens the cloud details screen with the server id, sound path and monitoring length
     * category, and closes this activity so back does not return here.
     */
    private void gotoCloudDetails() {
        Intent intent = new Intent(mContext, CloudDetailsActivity.class);
        intent.putExtra("jianceId", jianceId);
        intent.putExtra("soundpath", record.getSoundPath());
        intent.putExtra("minute", WTXUtils.monitorType(record.getDuration()));
        intent.putExtra("monitor_finish", true);
        startActivity(intent);
        finish();
    }

    /**
     * Accepts the record once the sum of its positive heart-rate samples exceeds 2100. Zero and
     * negative samples are skipped. Fifteen samples of 140 reach exactly 2100 and are not enough;
     * a sixteenth makes 2240 and returns true. A null package or null list gives false.
     */
    private boolean hasUsefullData(TutelagePackageData tutelagePackageData) {
        boolean hasUsefullData = false;

        int total = 0;

        if (tutelagePackageData != null && tutelagePackageData.getFhr1() != null) {
            List<Integer> fhrs = tutelagePackageData.getFhr1();
            for (Integer i : fhrs) {
                if (i > 0) {
                    if ((total += i) > 2100) {
                        hasUsefullData = true;
                        break;
                    }
                }
            }
        }

        return hasUsefullData;
    }

    /**
     * Places both progress markers at the left padding of their curve. The layout params must be
     * FrameLayout.LayoutParams or the casts throw. The same objects are kept and later changed by
     * the timer callbacks.
     */
    private void init() {
        layoutParams = (FrameLayout.LayoutParams) jindu.getLayoutParams();
        layoutParams_toco = (FrameLayout.LayoutParams) jindu_toco.getLayoutParams();

        layoutParams.setMargins(cmdv.getPaddingLeft(), 0,
                0, 0);
        layoutParams_toco.setMargins(cmdv_toco.getPaddingLeft(), 0,
                0, 0);
    }

    /**
     * Appends the samples to the shared lists without clearing them first, hands them to the two
     * curves and then builds the timer. A null list returns before config, so countDownTimer stays
     * null.
     */
    private void initAllPoints(ArrayList<ByteEntity> list) {
        if (list == null) {
            return;
        }
        for (ByteEntity e : list) {

            int fhr = e.getFhr1();
            int toco = e.getToco();
            int taidong = e.getTaidong();
            frhs.add(fhr);
            tocos.add(toco);
            taidongs.add(taidong);
        }

        cmdv.setFhrs(frhs);
        cmdv.addRedHearts(taidongs);
        cmdv_toco.setFhrs(tocos);

        config();
    }

    /**
     * Sets up the heart-rate chart. Its x axis is the monitoring length in seconds, so minute must
     * already be set from the record by initData. The scroll view is sized to the full screen
     * width, and that width also drives marker placement.
     */
    private void initDrawView() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // 计算屏幕尺寸
        width = displayMetrics.widthPixels;

        ViewGroup.LayoutParams lp = bhs.getLayoutParams();
        lp.width = width;
        bhs.setLayoutParams(lp);
        cmdv.setxMax(minute * 60);
        cmdv.setxMin(0);
        cmdv.setyMax(220);
        cmdv.setyMin(40);
        cmdv.setLimitMin(60);
        cmdv.setLimitMax(210);

        cmdv.setSafeMax(maxFHR);
        cmdv.setSafeMin(minFHR);
    }

    /**
     * Toco chart set-up: the y range is 0–110, the limits are 0–100, and red points are turned
     * off; the x axis matches the heart-rate chart so both scroll in step.
     */
    private void initDrawViewCoto() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // 计算屏幕尺寸
        width = displayMetrics.widthPixels;

        ViewGroup.LayoutParams lp = bhs_toco.getLayoutParams();
        lp.width = width;
        bhs_toco.setLayoutParams(lp);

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

    /**
     * Both scroll views report to onScrollChanged so they stay aligned. Software layers are set on
     * both views.
     */
    private void initView() {
        bhs.setOnScrollViewListener(this);
        bhs_toco.setOnScrollViewListener(this);
        bhs.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bhs_toco.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Upload starts automatically only when the record's getInside() is "0"; isAll is set first so
     * the sound upload follows the data.
     */
    private void isWifiUpload() {
        isAll = true;
        if ("0".equals(record.getInside())) {
            uploadData();
        }
    }

    /**
     * Chooses the status row from the stored monitor-location flag: the waiting state when set,
     * otherwise the default upload state.
     */
    private void setExceptionState() {
        if (SPUtil.getMoniotrLocation(MonitorFinishActivity.this)) {
            rl_taiyin.setVisibility(View.VISIBLE);
            rl_askDoc.setVisibility(View.GONE);

            iv_status.setImageResource(R.mipmap.wait_reply);
            tv_status.setText("等待回复");
        } else {
            toDefaultMonitorstate();
        }
    }

    private void toDefaultMonitorstate() {
        tv_status.setText("上传胎心");
        iv_status.setImageResource(R.mipmap.btn_uploads);
        rl_taiyin.setVisibility(View.VISIBLE);
        rl_askDoc.setVisibility(View.GONE);
    }

    /**
     * Posts the record data and any reply arrives as message 10001. When Control.isTrue is set and
     * the location flag is off, records under 10 minutes (600000 ms) or failing hasUsefullData are
     * refused with a toast. The start time is stored in seconds and multiplied by 1000 before
     * formatting. A non-numeric value throws NumberFormatException from parseLong. The location
     * flag picks both superId and the endpoint.
     */
    private void uploadData() {
        if (NetsUtils.isNetWorkConnected(mContext)) {
            if (Control.isTrue && !SPUtil.getMoniotrLocation(MonitorFinishActivity.this)) {
                if (record.getDuration() < 10 * 60 * 1000) {
                    Toast.makeText(context, "胎心数据不满10分钟，请重新监护", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!hasUsefullData(tutelagePackageData)) {
                    Toast.makeText(context, "胎心数据无效，请重新监护", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // No dialog is shown once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            customDialog = new CustomDialog();
            customDialog.createDialog1(MonitorFinishActivity.this, "正在上传监护数据...");
            customDialog.show();
            String data = JianhuDataUtils.all(tutelagePackageData);
            String data2 = GZIP.compress(data);
            String tocoData = JianhuDataUtils.toco(tutelagePackageData);
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("data", data2);
            map.put("tocoData", tocoData);
            map.put("intentions", record.getPurposeString());
            map.put("jianceshichang", "" + record.getDuration());
            map.put("jiancetime",
                    DateUtils.getCurrentLongToTime(Long.parseLong(record
                            .getRecordStartTime()) * 1000));
            map.put("mood", record.getFeelingString());
            map.put("userId", SPUtil.getUserId(mContext));
            map.put("yunzhou", record.getGestationalWeeks());
            map.put("isContainToco", WTXUtils.isToco(record.getSerialNumber()) + "");
            if (Control.isAutoT) {
                map.put("changdata", "1");
            } else {
                map.put("changdata", "0");
            }
            if (SPUtil.getMoniotrLocation(mContext)) {
                map.put("superId", "1");
                NetsUtils.requestPost(mContext, map, Urls.UPLOAD_DATA_ASKDOC, handler, 10001);
            } else {
                map.put("superId", "0");
                NetsUtils.requestPost(mContext, map, Urls.POST_UPLOADADVICEDATA, handler, 10001);
            }
        } else {
            ToastUtil.show(MonitorFinishActivity.this, getString(R.string.net_excep_txt));
        }
    }

    /**
     * Both dialog choices set isAll so the sound follows the data. The second choice sends only
     * the sound when a server id already exists. Without an id, it uploads the data first and the
     * sound follows.
     */
    private void uploadDialog() {
        final UploadDialog uploadDialog = new UploadDialog(MonitorFinishActivity.this);
        uploadDialog.show();
        uploadDialog.setOperationAction(new UploadDialog.UploadTaiXinAction() {
            @Override
            public void uploadTaiXinData(Object... msg) {
                uploadDialog.dismiss();
                isAll = true;
                uploadData();
            }

            @Override
            public void uploadTaiXinVoiceOrData(Object... msg) {
                uploadDialog.dismiss();
                isAll = true;
                if (TextUtils.isEmpty(jianceId)) {
                    uploadData();
                } else {
                    uploadTaiyin();
                }
            }
        });
    }

    /**
     * Uploads the sound file as multipart form data keyed by jianceId; the reply arrives as
     * message 1. A dialog left from the data upload is dismissed first so only one is shown.
     */
    private void uploadTaiyin() {
        if (NetsUtils.isNetWorkConnected(mContext)) {
            if (customDialog != null) {
                customDialog.dismiss();
                customDialog = null;
            }

            if (isFinishing()) {
                return;
            }
            customDialog = new CustomDialog();
            customDialog.createDialog1(this, "上传胎音文件中...");
            customDialog.show();
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("jianceId", jianceId);
            LinkedHashMap<String, String> files = new LinkedHashMap<>();
            files.put("taiyin", record.getSoundPath());
            LogUtils.e("record.getSoundPath()" + record.getSoundPath());
            NetsUtils.upload2(mContext, params, files, Urls.POST_UPLOADTAIYIN,
                    handler, 1);
        } else {
            taiyinTv.setText("上传胎音");
            rl_taiyin.setVisibility(View.VISIBLE);
            rl_askDoc.setVisibility(View.VISIBLE);
            ToastUtil.show(mContext, "网络异常");
        }

    }

    /**
     * Only write permission is checked, but both read and write are requested together, and the
     * result arrives with request code 1.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        try {
            int permission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fails with only a toast when no record exists, leaving the timer unbuilt. The order below
     * matters: the views and marker params must be ready before initAllPoints builds the timer,
     * and isWifiUpload runs last.
     */
    @Override
    public void initData() {
        MyWindowManager.removeMonitorWindow(this);
        recordDao = new RecordDao(mContext);
        List<Record> recordList = recordDao.alrerRecord(SPUUIDUtils.getUUID(mContext));
        if (CommonUtil.isListEmpty(recordList)) {
            ToastUtil.showShortToast(MonitorFinishActivity.this, "系统搜索不到您的监护数据，请重新监测。");
            return;
        }
        record = recordList.get(0);
        minute = WTXUtils.monitorType(record.getDuration());
        soundPath = record.getSoundPath();

        TutelagePackageData tps = new Gson().fromJson(record.getRecordData(),
                TutelagePackageData.class);
        tutelagePackageData = tps;
        List<Integer> fhr1 = tps.getFhr1();
        List<Integer> taidong_auto = tps.getTaidong_auto();
        List<Integer> tdoing = tps.getTaidong();
        List<Integer> tocos = tps.getToco();
        monitorLong = record.getDuration();
        if (fhr1 != null && fhr1.size() > 0) {
            addData(fhr1, taidong_auto, tdoing, tocos);
        }
        initView();
        initDrawView();
        initDrawViewCoto();
        init();
        initAllPoints(list);
        isWifiUpload();
    }

    /**
     * Routes network replies by message code: 10012 is only logged, 2 handles the ask-doctor
     * reply, 10001 the data upload and 1 the sound upload.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void initHandler() {
        handler = new Handler() {
            // This field belongs to the anonymous handler and hides the activity's resp, so case 2
            // stores its reply here.
            public AskDoctorResp resp;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AskDoctorResp askDoctorResp;
                switch (msg.what) {
                    case 10012:
                        String respCode = msg.obj + "";
                        String parser2 = ParserNetsData.parser(mContext, respCode);
                        Log.e("TAG", "handleMessage:10012 " + parser2);
                        break;
                    case 2:
                        try {
                            String response = msg.obj + "";
                            String json = ParserNetsData.parser(mContext, response);
                            if (!TextUtils.isEmpty(json)) {
                                askDoctorResp = ParserNetsData.fromJson(json, AskDoctorResp.class);
                                resp = askDoctorResp;
                                if (askDoctorResp != null) {
                                    // Status 1 switches the row to the waiting state; any other
                                    // status only shows the server message.
                                    if (askDoctorResp.getStatus() == 1) {
                                        if (isTaiyinUpload) {
                                            rl_taiyin.setVisibility(View.GONE);
                                        } else {
                                            rl_taiyin.setVisibility(View.VISIBLE);
                                        }
                                        isAskDocSuc = true;
                                        rl_askDoc.setVisibility(View.VISIBLE);
                                        iv_status.setImageResource(R.mipmap.wait_reply);
                                        tv_status.setText("等待回复");
                                        ToastUtil
                                                .showShortToast(mContext, "询问医生成功");
                                    } else {
                                        ToastUtil.showShortToast(mContext,
                                                askDoctorResp.getMsg());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 10001:
                        // With isAll set, the dialog is kept open here so the following sound
                        // upload can replace it.
                        if (!isAll) {
                            if (customDialog != null) {
                                customDialog.dismiss();
                            }
                        }
                        try {
                            String responseJson = msg.obj + "";
                            String json = ParserNetsData.parser(mContext, responseJson);
                            if (TextUtils.isEmpty(json)) {
                                toDefaultMonitorstate();
                                ToastUtil.show(MonitorFinishActivity.this, getString(R.string.net_excep_txt));
                                customDialog.dismiss();
                                return;
                            }
                            ResponseBean bean = ParserNetsData.fromJson(json, ResponseBean.class);
                            // On success the server id is saved and the local row is marked "1".
                            // Without isAll, the flow goes to cloud details when online and to the
                            // location-based state otherwise. With isAll, it continues to the
                            // sound upload, or only closes the dialog when offline.
                            if (bean.status == 1) {
                                jianceId = bean.data;
                                recordDao.updateStatusData(record.getLocalrecordid(), "1",
                                        record.getSoundPath(), jianceId);
                                if (!isAll) {
                                    ToastUtil.show(mContext, "监护数据上传成功");
                                    if (NetsUtils.isNetWorkConnected(mContext)) {
                                        gotoCloudDetails();
                                    } else {
                                        setExceptionState();
                                    }
                                } else {
                                    if (NetsUtils.isNetWorkConnected(mContext)) {
                                        uploadTaiyin();
                                    } else {
                                        if (customDialog != null) {
                                            customDialog.dismiss();
                                        }
                                    }
                                }
                            } else {
                                toDefaultMonitorstate();
                                ToastUtil.show(mContext, bean.msg);
                                customDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            toDefaultMonitorstate();
                            customDialog.dismiss();
                        }
                        break;
                    case 1:
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }
                        // On success the sound is marked uploaded in the DAO. With the location
                        // flag set the screen stays here in the waiting state; otherwise it moves
                        // to cloud details. A failed status or empty reply also moves to cloud
                        // details.
                        try {
                            String response = msg.obj + "";
                            String json = ParserNetsData.parser(mContext, response);
                            if (!TextUtils.isEmpty(json)) {
                                TestModel model = ParserNetsData.fromJson(json, TestModel.class);
                                if (model.getStatus() == 1) {
                                    isTaiyinUpload = true;
                                    recordDao.updateStatusTaiyin(jianceId, "1");

                                    if (NetsUtils.isNetWorkConnected(mContext)) {
                                        if (SPUtil.getMoniotrLocation(MonitorFinishActivity.this)) {
                                            rl_taiyin.setVisibility(View.GONE);
                                            rl_askDoc.setVisibility(View.VISIBLE);

                                            iv_status.setImageResource(R.mipmap.wait_reply);
                                            tv_status.setText("等待回复");
                                        } else {
                                            gotoCloudDetails();
                                        }
                                    } else {
                                        rl_taiyin.setVisibility(View.GONE);
                                        rl_askDoc.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    gotoCloudDetails();
                                }
                            } else {
                                gotoCloudDetails();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Each id is checked in turn. The play button pauses by saving the consumed time, or resumes
     * with startAt from that time, and then flips playing. The status and upload buttons first
     * require a network and then act on their label text.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_back) {
            this.finish();
        }
        if (view.getId() == R.id.iv_play) {
            if (playing && countDownTimer != null) {
                pausedTime = countDownTimer.getConsumedTime();
                countDownTimer.cancel();

                if (pcmPlayer != null) {// 停止播放PCM
                    pcmPlayer.stop();
                }

                iv_play.setImageResource(R.mipmap.btn_play);
            } else {
                if (countDownTimer != null) {
                    countDownTimer.startAt(pausedTime);
                }
            }
            // playing flips even when the timer is null, so the flag can change without playback.
            playing = !playing;
        }
        if (view.getId() == R.id.iv_status) {
            if (!NetsUtils.isNetWorkConnected(this)) {
                ToastUtil.show(MonitorFinishActivity.this, getString(R.string.net_excep_txt));
                return;
            }
            if ("等待回复".equals(tv_status.getText().toString().trim())) {
                Intent intent = new Intent(mContext,
                        ReplyDetailsActivity.class);
                intent.putExtra("jianceId", "" + jianceId);
                intent.putExtra("yuanIorO", "1");
                intent.putExtra("wait", "等待回复");
                startActivity(intent);
            }
        }
        if (view.getId() == R.id.iv_again) {
            if (countDownTimer != null) {
                countDownTimer.restart();
            }
        }
        if (view.getId() == R.id.iv_taiyin) {
            if (!NetsUtils.isNetWorkConnected(this)) {
                ToastUtil.show(MonitorFinishActivity.this, getString(R.string.net_excep_txt));
                return;
            }
            if ("上传胎心".equals(taiyinTv.getText().toString().trim())) {
                uploadDialog();
            } else if ("上传胎音".equals(taiyinTv.getText().toString().trim())) {
                uploadTaiyin();
            }
        }
    }

    /**
     * Stops the sound, the timer and any open dialog so none of them touch the views after
     * destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pcmPlayer != null) {
            pcmPlayer.stop();
            pcmPlayer = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts MonitorStateEvent(1) on every pause, including the pause before this screen is
        // destroyed.
        EventBus.getDefault().post(new MonitorStateEvent(1));
    }

    /**
     * Copies one view's scroll to the other. Android only calls onScrollChanged when the position
     * actually changes, so the echoed scrollTo to the same x ends the exchange.
     */
    @Override
    public void onScrollChanged(CurveHorizontalScrollView scrollView, int x,
                                int y, int oldx, int oldy) {
        if (scrollView == bhs) {
            bhs_toco.scrollTo(x, y);
        } else if (scrollView == bhs_toco) {
            bhs.scrollTo(x, y);
        }
    }

    /**
     * mContext is set first because the later set-up and handlers read it. The timer, the drag
     * listeners and the upload flow all depend on the views found here.
     */
    @Override
    public void setMyContentView() {
        mContext = this;
        setContentView(R.layout.activity_monitor_finish);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);

        bhs = findViewById(R.id.bhs);
        cmdv = (CurveMonitorPlayView) findViewById(R.id.cmdv);
        bhs_toco = findViewById(R.id.bhs_toco);
        cmdv_toco = (CurveMonitorPlayView) findViewById(R.id.cmdv_toco);
        tv_taixin = (TextView) findViewById(R.id.tv_taixin);
        iv_heart = (ImageView) findViewById(R.id.iv_heart);
        tv_heart = (TextView) findViewById(R.id.tv_heart);
        tv_toco = (TextView) findViewById(R.id.tv_toco);

        jindu = (LinearLayout) findViewById(R.id.jindu);
        jindu_toco = (LinearLayout) findViewById(R.id.jindu_toco);

        rl_taiyin = (RelativeLayout) findViewById(R.id.rl_taiyin);
        taiyinIv = (ImageView) findViewById(R.id.iv_taiyin);
        taiyinTv = (TextView) findViewById(R.id.tv_taiyin);
        rl_askDoc = (RelativeLayout) findViewById(R.id.rl_ask_doc);
        tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
        tipClose = (ImageView) findViewById(R.id.tip_close);
        tipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
            }
        });

        tv_time = (TextView) findViewById(R.id.tv_time);

        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_pause = (ImageView) findViewById(R.id.iv_pause);
        iv_again = (ImageView) findViewById(R.id.iv_again);
        tv_status = (TextView) findViewById(R.id.tv_status);
        iv_status = (ImageView) findViewById(R.id.iv_status);

        iv_play.setOnClickListener(this);
        iv_pause.setOnClickListener(this);
        taiyinIv.setOnClickListener(this);
        iv_status.setOnClickListener(this);
        iv_again.setOnClickListener(this);
        taiyinIv.setOnClickListener(this);

    }

}
