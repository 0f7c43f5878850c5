/*
 * Replays a stored monitoring record. It parses the record's JSON into per-sample heart-rate, toco
 * and movement lists, draws them on two curve views inside horizontal scroll views, and plays them
 * back with the recorded audio on a 500 ms timer. Each tick advances one sample index, updates the
 * readouts, and moves a progress marker and the scroll views, which mirror each other's scroll
 * position. Dragging either curve pauses the timer and audio, then restarts both at an offset
 * shifted by the dragged time. Uploading posts the record data and then the sound file; each
 * response comes back to a Handler keyed by its what code, which updates the database and either
 * switches the status views or opens CloudDetailsActivity.
 */
package com.obnovio.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garrerix.bluetooth.data.ByteEntity;
import cn.garrerix.bluetooth.utils.ToastUtils;

import com.google.gson.Gson;
import com.obnovio.sdk.R;
import com.obnovio.sdk.base.BaseActivity;
import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.db.TutelagePackageData;
import com.obnovio.sdk.db.bean.Record;
import com.obnovio.sdk.model.AskDoctorResp;
import com.obnovio.sdk.event.MonitorStateEvent;
import com.obnovio.sdk.model.ResponseBean;
import com.obnovio.sdk.model.UploadTimeBean;
import com.obnovio.sdk.net.GZIP;
import com.obnovio.sdk.net.NetsUtils;
import com.obnovio.sdk.net.ParserNetsData;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.net.model.TestModel;
import com.obnovio.sdk.utils.Control;
import com.obnovio.sdk.utils.DateTimeTool;
import com.obnovio.sdk.utils.DateUtils;
import com.obnovio.sdk.utils.ExpendableCountDownTimer;
import com.obnovio.sdk.utils.JianhuDataUtils;
import com.obnovio.sdk.utils.SPUtil;
import com.obnovio.sdk.utils.SPUtils;
import com.obnovio.sdk.utils.ToastUtil;
import com.obnovio.sdk.utils.WTXUtils;
import com.obnovio.sdk.utils.floatwindow.MyWindowManager;
import com.obnovio.sdk.view.CurveHorizontalScrollView;
import com.obnovio.sdk.view.CurveMonitorPlayView;
import com.obnovio.sdk.view.dialog.CustomDialog;
import com.obnovio.sdk.view.dialog.UploadDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationDetailsActivity extends BaseActivity implements View.OnClickListener,
        CurveHorizontalScrollView.ScrollViewListener {

    /**
     * Path of the recorded audio, taken from the record; onStart plays it only when it is
     * non-null.
     */
    public String soundPath;
    public CurveHorizontalScrollView bhs;
    public CurveMonitorPlayView cmdv;
    public CurveHorizontalScrollView bhs_toco;
    public CurveMonitorPlayView cmdv_toco;
    public ImageView iv_play, iv_pause, iv_upload, iv_status;
    public ImageView iv_again;
    public ImageView iv_heart;
    /**
     * Seconds represented by the last drag, as returned by reconvertXDiff.
     */
    public float diffTime;
    /**
     * Playback position in ms that the timer restarts from after a drag: pausedTime plus the drag
     * converted to ms.
     */
    public long newOffset;
    /**
     * One ByteEntity per sample, built in initData from parallel lists, so entry i pairs the i-th
     * fhr1, taidong_auto, taidong and toco values.
     */
    public ArrayList<ByteEntity> list;
    public RelativeLayout rl_taiyin, rl_askDoc;


    // 用计数器的方式模拟数据更新
    public ExpendableCountDownTimer countDownTimer;

    /**
     * Progress markers over the two curves; their left margins are moved through the cached
     * layoutParams fields on every tick.
     */
    public LinearLayout jindu, jindu_toco;
    /**
     * Consumed playback time in ms at the last pause or drag start; the play button resumes from
     * it, and onRestart and onFinish set it to 0.
     */
    public long pausedTime;
    /**
     * Screen width in pixels. Half of it is the point where the marker stops moving and the curves
     * start scrolling instead.
     */
    public int width;
    public FrameLayout.LayoutParams layoutParams, layoutParams_toco;
    /**
     * Sample lists read by index on each tick. initData has locals with the same names, so these
     * fields are filled only by initAllPoints.
     */
    public List<Integer> frhs = new ArrayList<>();
    public List<Integer> tocos = new ArrayList<>();
    public List<Integer> taidongs = new ArrayList<>();


    /**
     * Parsed record data; it feeds the sample list, hasUsefullData and the payload built in
     * uploadData.
     */
    public TutelagePackageData tutelagePackageData;
    public TextView tv_taixin, tv_toco, tv_time, taiyinTv, tv_heart, tv_status;
    public Record record;
    public RecordDao recordDao;

    /**
     * Progress dialog created by uploadData and dismissed by the handler; it stays null until
     * uploadData first gets past its checks.
     */
    public CustomDialog customDialog;
    /**
     * Server id from the data-upload response. uploadTaiyin sends it, and once it is non-empty
     * uploadTaiXinVoiceOrData skips re-sending the data.
     */
    public String jianceId;
    public boolean playing; // 是否在播放录音
    /**
     * When false, the case 0 response ends after the data upload instead of going on to send the
     * sound file.
     */
    public boolean isAll = true; // 是否上传胎心和胎音

    public TextView contentTv;
    public RelativeLayout tipLayout;
    public ImageView tipClose;

    /**
     * minute 监护分钟数
     */
    public static int minute = 20;
    /**
     * Normal heart-rate band: a tick outside 110..160 turns the readout red, so 105 and 165 are
     * red and 140 is green.
     */
    public int minFHR = 110, maxFHR = 160;
    public RelativeLayout rlback;
    public MediaPlayer mediaPlayer;
    /**
     * Total playback length given to the timer: the record's duration, in the same ms unit
     * uploadData compares with 10 * 60 * 1000.
     */
    public int          monitorLong;

    /**
     * Binds the views and reads the record from the intent. initData uses both, so this has to run
     * first.
     */
    @Override
    public void setMyContentView() {
        context = this;
        setContentView(R.layout.activity_location_details);
        rlback = findViewById(R.id.rl_back_location);
        rlback.setOnClickListener(this);
        //record bean
        this.record = (Record) getIntent().getSerializableExtra("Record");
        bhs = findViewById(R.id.bhs);
        cmdv = findViewById(R.id.cmdv);
        bhs_toco = findViewById(R.id.bhs_toco);
        cmdv_toco = findViewById(R.id.cmdv_toco);
        tv_taixin = findViewById(R.id.tv_taixin);
        iv_heart = findViewById(R.id.iv_heart);
        tv_heart = findViewById(R.id.tv_heart);
        tv_toco = findViewById(R.id.tv_toco);
        jindu = findViewById(R.id.jindu);
        jindu_toco = findViewById(R.id.jindu_toco);
        // contentTv and tv_status are bound to the same view.
        contentTv = findViewById(R.id.tv_status);
        tv_time = findViewById(R.id.tv_time);
        iv_play = findViewById(R.id.iv_play);
        iv_pause = findViewById(R.id.iv_pause);
        iv_again = findViewById(R.id.iv_again);
        rl_taiyin = findViewById(R.id.rl_taiyin);
        iv_upload = findViewById(R.id.iv_upload);
        taiyinTv = findViewById(R.id.tv_taiyin);
        tv_status = findViewById(R.id.tv_status);
        iv_status = findViewById(R.id.iv_status);
        rl_askDoc = findViewById(R.id.rl_ask_doc);

        iv_play.setOnClickListener(this);
        iv_pause.setOnClickListener(this);
        iv_upload.setOnClickListener(this);
        iv_again.setOnClickListener(this);
        iv_status.setOnClickListener(this);
        tipLayout = findViewById(R.id.tip_layout);
        tipClose = findViewById(R.id.tip_close);
        // Closing the tip only hides the tip layout; nothing else changes.
        tipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the player, DAO and sample list from the record, configures both curves, loads the
     * points, builds the timer, and may start an automatic upload.
     */
    @Override
    public void initData() {


        mediaPlayer = new MediaPlayer();

        recordDao = new RecordDao(context);

        soundPath = record.getSoundPath();
        // For a record not yet uploaded (state 0), a stored "monitor_finish" value of 1 removes
        // the floating monitor window and posts MonitorStateEvent(1). A missing key reads as -1,
        // so nothing happens in that case.
        if (record.getUploadStateData() == 0) {
            if (SPUtils.getInt(LocationDetailsActivity.this, "monitor_finish", -1) == 1) {
                MyWindowManager.removeMonitorWindow(getApplicationContext());
                EventBus.getDefault().post(new MonitorStateEvent(1));
            }
        }

        // minute sets the x-axis span used by initDrawView and initDrawViewCoto, so it must be
        // assigned before they run.
        minute = WTXUtils.monitorType(record.getDuration());

        String recordData = record.getRecordData();

        Gson gson = new Gson();
        // recordData must be JSON that Gson can map onto TutelagePackageData.
        tutelagePackageData = gson.fromJson(recordData, TutelagePackageData.class);

        List<Integer> fhr_autos = tutelagePackageData.getFhr1();
        List<Integer> taidong_autos = tutelagePackageData.getTaidong_auto();
        List<Integer> taidongs = tutelagePackageData.getTaidong();
        List<Integer> tocos = tutelagePackageData.getToco();
        monitorLong = record.getDuration();
        list = new ArrayList<ByteEntity>();
        // The loop count comes from the fhr1 list. The other three lists must be at least as long,
        // or get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < fhr_autos.size(); i++) {
            ByteEntity entity = new ByteEntity();
            entity.setFhr1(fhr_autos.get(i));
            entity.setTaidong_auto(taidong_autos.get(i));
            entity.setTaidong(taidongs.get(i));
            entity.setToco(tocos.get(i));
            list.add(entity);
        }
        // The order matters: views are sized, both axes are set from minute, the markers are
        // placed, then the points are loaded and the timer is built before any upload starts.
        initView();
        initDrawView();

        initDrawViewCoto();

        init();
        initAllPoints(list);
        // Only a record whose inside value is "0" uploads automatically; any other record waits
        // for the user.
        isWifiUpload();
    }

    /**
     * Handles NetsUtils responses by the what code passed with each request: 0 for the data
     * upload, 1 for the sound upload, 2 for ask-doctor, 1001 for server time, and 10012, which is
     * only logged. Each body goes through ParserNetsData.parser, and an empty result counts as
     * failure.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void initHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String result;
                String newResult;
                switch (msg.what) {
                    // On status 1, the response data becomes jianceId, the record is marked
                    // uploaded, and server time is requested. Flow then stops here or continues to
                    // the sound upload, depending on isAll. An empty body or any other status
                    // restores the upload views and shows a message.
                    case 0: // 胎心
                        if (!isAll) {
                            if (customDialog != null) {
                                customDialog.dismiss();
                            }
                        }
                        try {
                            result = msg.obj + "";
                            newResult = ParserNetsData.parser(context, result);
                            if (TextUtils.isEmpty(newResult)) {
                                toDefaultMonitorstate();
                                ToastUtil.show(context, getString(R.string.net_excep_txt));
                                customDialog.dismiss();
                                return;
                            }
                            ResponseBean responseBean = ParserNetsData.fromJson(newResult, ResponseBean.class);
                            if (responseBean.status != 1) {
                                toDefaultMonitorstate();
                                ToastUtil.show(context, responseBean.msg);
                                customDialog.dismiss();
                                return;
                            }
                            jianceId = responseBean.data;
                            //更新数据库
                            recordDao.updateStatusData(record.getLocalrecordid(), "1", record.getSoundPath(), jianceId);

                            // Asynchronous; the result arrives as what 1001 and sets
                            // post_date_time.
                            getCurrenttime();

                            if (!isAll) {
                                ToastUtil.show(context, "监护数据上传成功");
                                if (NetsUtils.isNetWorkConnected(context)) {
                                    gotoCloudDetails();
                                } else {
                                    setExceptionState();
                                }
                                return;
                            }
                            //上传胎音
                            if (NetsUtils.isNetWorkConnected(context)) {
                                uploadTaiyin();
                            } else {
                                if (customDialog != null) {
                                    customDialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            toDefaultMonitorstate();
                            customDialog.dismiss();
                        }
                        break;
                    // The dialog is dismissed first whatever the outcome. On status 1 the sound
                    // state for jianceId becomes "1". With a network, the monitor-location
                    // preference chooses between showing the waiting-reply status here and opening
                    // cloud details. Without a network, the ask-doctor panel is shown with a
                    // toast. Any failure calls toTaiyinDefault so the sound upload can be retried.
                    case 1: // 胎音
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }
                        try {
                            result = msg.obj + "";
                            newResult = ParserNetsData.parser(context, result);
                            if (!TextUtils.isEmpty(newResult)) {
                                TestModel responseBeanTaiyin = ParserNetsData.fromJson(newResult, TestModel.class);

                                if (responseBeanTaiyin.getStatus() == 1) {
                                    recordDao.updateStatusTaiyin(jianceId, "1");
                                    if (NetsUtils.isNetWorkConnected(context)) {
                                        if (SPUtil.getMoniotrLocation(LocationDetailsActivity.this)) {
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
                                        ToastUtils.showShort(LocationDetailsActivity.this, getString(R.string.net_excep_txt));
                                    }
                                } else {
                                    toTaiyinDefault();
                                }
                            } else {
                                toTaiyinDefault();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:   //诊断结果（问医生触发）
                        try {
                            result = msg.obj + "";
                            newResult = ParserNetsData.parser(context, result);
                            if (!TextUtils.isEmpty(newResult)) {
                                AskDoctorResp askDoctorResp = ParserNetsData.fromJson(newResult, AskDoctorResp.class);
                                // Only status 1 opens cloud details; other statuses leave the
                                // screen as it is.
                                if (askDoctorResp.getStatus() == 1) {
                                    gotoCloudDetails();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 继续按获取时间的结果处理
                    case 1001: // 获取当前时间
                        // Uses the server's times on status 1; otherwise it falls back to the
                        // device clock in Unix seconds, so 1234567890123 ms becomes "1234567890".
                        result = msg.obj + "";
                        newResult = ParserNetsData.parser(context, result);
                        if (!TextUtils.isEmpty(newResult)) {
                            final UploadTimeBean uploadTimeBean = ParserNetsData.fromJson(newResult, UploadTimeBean.class);
                            if (uploadTimeBean != null && uploadTimeBean.getStatus() == 1) {
                                post_date_time = uploadTimeBean.getTimes();

                            } else {
                                post_date_time = String.valueOf(System.currentTimeMillis() / 1000);
                            }
                        } else {
                            post_date_time = String.valueOf(System.currentTimeMillis() / 1000);
                        }
                        break;
                    case 10012:
                        result = msg.obj + "";
                        // The parsed body is only written to the log.
                        Log.e("TAG", "handleMessage: " + ParserNetsData.parser(context, result));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The checks are separate ifs on the view id, so each click runs the one block whose id
     * matches.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.rl_back_location) {
            finish();
        }

        // While playing, this saves the consumed time, stops the timer and pauses the audio.
        // Otherwise it resumes the timer from pausedTime.
        if (v.getId() == R.id.iv_play) {
            if (playing) {

                pausedTime = countDownTimer.getConsumedTime();
                countDownTimer.cancel();
                mediaPlayer.pause();
                iv_play.setImageResource(R.mipmap.btn_play);
            } else {
                if (countDownTimer != null) {
                    countDownTimer.startAt(pausedTime);
                }
            }
            playing = !playing;
        }

        // The upload action is chosen by the label text. "上传胎心" opens the choice dialog; "上传胎音",
        // which toTaiyinDefault sets, sends only the sound file.
        if (v.getId() == R.id.iv_upload) {
            if (!NetsUtils.isNetWorkConnected(LocationDetailsActivity.this)) {
                ToastUtil.show(LocationDetailsActivity.this, getString(R.string.net_excep_txt));
                return;
            }
            //上传胎心，显示上传胎音的dialog
            if ("上传胎心".equals(taiyinTv.getText().toString().trim())) {
                uploadDialog();
            } else if ("上传胎音".equals(taiyinTv.getText().toString().trim())) {
                uploadTaiyin();
            }
        }

        if (v.getId() == R.id.iv_status) {
            if (!NetsUtils.isNetWorkConnected(LocationDetailsActivity.this)) {
                ToastUtil.show(LocationDetailsActivity.this, getString(R.string.net_excep_txt));
                return;
            }

            // Opens reply details only when the status reads "等待回复". String concatenation turns an
            // unset id into the text "null".
            if ("等待回复".equals(tv_status.getText().toString().trim())) {
                //去等待回复详情
                Intent intent = new Intent(context, ReplyDetailsActivity.class);
                intent.putExtra("jianceId", "" + jianceId);
                intent.putExtra("yuanIorO", "1");
                intent.putExtra("wait", "等待回复");
                startActivity(intent);
            }
        }

        if (v.getId() == R.id.iv_again) {
            // onRestart clears the index, the curves and the scroll positions.
            countDownTimer.restart();
        }
    }

    /**
     * Both scroll views share the same drag logic. Touch down pauses playback and remembers
     * scrollX. Touch up converts the scrolled distance to seconds with that curve's own scale and
     * restarts the timer at pausedTime plus that amount. Returning false leaves the scroll view's
     * own scrolling in place.
     */
    private void chsOnTouchListener() {
        bhs.setOnTouchListener(new CurveHorizontalScrollView.OnTouchListener() {
            private int downScrollX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        playing = false;
                        downScrollX = bhs.getScrollX();

                        // The timer must already exist here; config installs these listeners only
                        // after creating it.
                        pausedTime = countDownTimer.getConsumedTime();
                        countDownTimer.cancel();
                        mediaPlayer.pause();
                        iv_play.setImageResource(R.mipmap.btn_play);
                        break;
                    case MotionEvent.ACTION_UP:
                        playing = true;

                        int scrollX = bhs.getScrollX();
                        // Scrolling right gives a positive difference and moves playback forward;
                        // scrolling left moves it back.
                        diffTime = cmdv.reconvertXDiff(scrollX - downScrollX);
                        // The drag is converted to ms before the cast, so the fraction is kept.
                        // A drag worth 12.7 s adds 12700 ms, and one worth -3.4 s moves back
                        // 3400 ms.
                        newOffset = pausedTime + (long) (diffTime * 1000);
                        countDownTimer.cancel();
                        countDownTimer.startAt(newOffset);
                        break;
                }
                return false;
            }
        });

        bhs_toco.setOnTouchListener(new CurveHorizontalScrollView.OnTouchListener() {
            private int downScrollX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        playing = false;
                        downScrollX = bhs_toco.getScrollX();

                        pausedTime = countDownTimer.getConsumedTime();
                        countDownTimer.cancel();
                        mediaPlayer.pause();
                        iv_play.setImageResource(R.mipmap.btn_play);
                        break;
                    case MotionEvent.ACTION_UP:
                        playing = true;

                        int scrollX = bhs_toco.getScrollX();
                        diffTime = cmdv_toco.reconvertXDiff(scrollX - downScrollX);
                        // Same conversion as above, but using the toco curve's x scale.
                        newOffset = pausedTime + (long) (diffTime * 1000);
                        countDownTimer.cancel();
                        countDownTimer.startAt(newOffset);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 获取当前时间
     */
    private void getCurrenttime() {
        // When offline nothing is requested, and post_date_time keeps its previous value, which
        // starts as null.
        if (NetsUtils.isNetWorkConnected(context)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            String url = Urls.base("https://api.example/?hid=1&m=api&ac=gettime");
            NetsUtils.requestGet(context, params, url, handler, 1001);
        }
    }

    /**
     * 去云享详情
     */
    private void gotoCloudDetails() {
        // Passes the id, the sound path and the minute value recomputed from the duration.
        // finish() then removes this screen from the back stack.
        Intent intent = new Intent(context, CloudDetailsActivity.class);
        intent.putExtra("monitor_finish", true);
        intent.putExtra("jianceId", jianceId);
        intent.putExtra("soundpath", record.getSoundPath());
        intent.putExtra("minute", WTXUtils.monitorType(record.getDuration()));
        startActivity(intent);
        finish();
    }

    /**
     * 自动提交胎心与胎音(isAll=true)
     */
    private void isWifiUpload() {
        // Sets isAll so that a successful data upload continues into the sound upload.
        isAll = true;
        if ("0".equals(record.getInside())) {
            uploadData();
        }
    }

    /**
     * Server time as a Unix-seconds string, written only by the handler's 1001 case.
     */
    public String post_date_time;

    /**
     * 上传监护数据
     */
    private void uploadData() {
        // Sends the record data with what code 0. Without a network it only shows a toast.
        if (NetsUtils.isNetWorkConnected(context)) {
            // When the monitor-location preference is false, a record needs at least 600000 ms of
            // duration and enough heart-rate data. A duration of 599999 is rejected with a toast.
            if (!SPUtil.getMoniotrLocation(this)) {//需要满10分钟且有有效的监护数据，才可以上传
                if (record.getDuration() < 10 * 60 * 1000) {
                    Toast.makeText(context, "胎心数据不满10分钟，请重新监护", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!hasUsefullData(tutelagePackageData)) {
                    Toast.makeText(context, "胎心数据无效，请重新监护", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // 构建dialog
            customDialog = new CustomDialog();
            customDialog.createDialog1(context, "正在上传监控数据...");
            customDialog.show();
            // 网络请求
            String data = GZIP.compress(JianhuDataUtils.all(tutelagePackageData));

            String tocoData = JianhuDataUtils.toco(tutelagePackageData);//宫压

            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("data", data);
            params.put("tocoData", tocoData);

            params.put("intentions", record.getPurposeString());
            params.put("jianceshichang", record.getDuration() + "");
            String jiancetime = "";

            // A start time containing "-" is sent as it is. Otherwise it is read as Unix seconds
            // and formatted after multiplying by 1000, so "1234567890" becomes 1234567890000 ms.
            // Any other text makes Long.parseLong throw NumberFormatException.
            if (record.getRecordStartTime().contains("-")) {
                jiancetime = record.getRecordStartTime();
            } else {
                jiancetime = DateUtils.getCurrentLongToTime(Long.parseLong(record.getRecordStartTime()) * 1000);
            }

            params.put("jiancetime", jiancetime);
            params.put("mood", record.getFeelingString());
            params.put("userId", SPUtil.getUserId(context));
            params.put("yunzhou", record.getGestationalWeeks());
            params.put("isContainToco", WTXUtils.isToco(record.getSerialNumber()) + "");
            //0 不是自动提交、1 是自动提交
            if (Control.isAutoT) {
                params.put("changdata", "1");
            } else {
                params.put("changdata", "0");
            }

            // inside "1" posts with superId "1" to the ask-doctor endpoint; any other value posts
            // with superId "0" to the advice endpoint. Both responses arrive as what 0.
            if ("1".equals(record.getInside())) {
                params.put("superId", "1");
                NetsUtils.requestPost(context, params, Urls.UPLOAD_DATA_ASKDOC, handler, 0);
            } else {
                params.put("superId", "0");
                NetsUtils.requestPost(context, params, Urls.POST_UPLOADADVICEDATA, handler, 0);
            }
        } else {
            ToastUtil.show(context, getString(R.string.net_excep_txt));
        }
    }

    /**
     * 上传胎心，显示上传胎音的dialog
     */
    private void uploadDialog() {
        // Both choices set isAll to true. The first always re-sends the data. The second re-sends
        // the data only when no jianceId exists yet; otherwise it sends just the sound.
        final UploadDialog dialog = new UploadDialog(this);
        dialog.show();
        dialog.setOperationAction(new UploadDialog.UploadTaiXinAction() {
            @Override
            public void uploadTaiXinData(Object... obj) {
                dialog.dismiss();
                isAll = true;
                uploadData();
            }

            @Override
            public void uploadTaiXinVoiceOrData(Object... obj) {
                dialog.dismiss();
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
     * 上传胎音
     */
    private void uploadTaiyin() {
        // Multipart upload with jianceId as a parameter and the sound file under "taiyin"; the
        // response arrives as what 1. If no dialog exists yet, none is shown.
        if (NetsUtils.isNetWorkConnected(context)) {
            if (customDialog != null) {
                customDialog.updateText("上传胎音文件中...");
            }
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("jianceId", jianceId);
            LinkedHashMap<String, String> files = new LinkedHashMap<>();
            files.put("taiyin", record.getSoundPath());
            // 胎音上传
            NetsUtils.upload2(context, params, files, Urls.POST_UPLOADTAIYIN, handler, 1);
        } else {
            ToastUtil.show(LocationDetailsActivity.this, getString(R.string.net_excep_txt));
        }
    }

    /**
     * Both scroll views report to onScrollChanged here, which keeps them at the same x.
     */
    private void initView() {
        bhs.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bhs_toco.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bhs.setOnScrollViewListener(this);
        bhs_toco.setOnScrollViewListener(this);


    }

    /**
     * Fits the heart-rate scroll view to the screen width and sets the x axis to 0..minute*60, so
     * 20 minutes gives 1200. The y range is 40..220, the limits are 60..210, and the normal band
     * is 110..160.
     */
    private void initDrawView() {
        // 通过WindowManager获取的DisplayMetrics
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕密度
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;

        ViewGroup.LayoutParams layoutParams = bhs.getLayoutParams();
        layoutParams.width = width; //屏幕宽度
        bhs.setLayoutParams(layoutParams);

        cmdv.setxMax(minute * 60);
        cmdv.setxMin(0);
        cmdv.setyMax(220);
        cmdv.setyMin(40);
        int limitMin = 60;
        int limitMax = 210;
        cmdv.setLimitMin(limitMin);
        cmdv.setLimitMax(limitMax);

        cmdv.setSafeMax(maxFHR);
        cmdv.setSafeMin(minFHR);
    }

    /**
     * 宫缩曲线设置
     */
    private void initDrawViewCoto() {
        // 通过WindowManager获取的DisplayMetrics
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕密度
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The toco curve gets the same width and x span, with y 0..110 and limits 0..100. It is
        // drawn in one colour, reuses the heart-rate band values, and shows no movement points.
        width = dm.widthPixels;

        ViewGroup.LayoutParams layoutParams = bhs_toco.getLayoutParams();
        layoutParams.width = width; //屏幕宽度

        bhs_toco.setLayoutParams(layoutParams);

        cmdv_toco.setxMax(minute * 60);
        cmdv_toco.setxMin(0);
        cmdv_toco.setyMax(110);
        cmdv_toco.setyMin(0);

        int limitMin = 0;
        int limitMax = 100;
        cmdv_toco.setLimitMin(limitMin);
        cmdv_toco.setLimitMax(limitMax);

        cmdv_toco.setSafeMax(maxFHR);
        cmdv_toco.setSafeMin(minFHR);

        cmdv_toco.setDefaltNonormalColor(getResources().getColor(R.color.monitor_blue));//画笔的默认颜色

        cmdv_toco.setHuaxianJianDuan(100);//y轴明细切换点
        cmdv_toco.setIsdrawRedPoints(false);//不画胎动红点
    }

    /**
     * Puts both markers at the curve's left padding. onRestart calls this again to reset them.
     */
    private void init() {
        layoutParams = (FrameLayout.LayoutParams) jindu.getLayoutParams();
        layoutParams_toco = (FrameLayout.LayoutParams) jindu_toco.getLayoutParams();
        // 设置距离左侧的距离
        layoutParams.setMargins(cmdv.getPaddingLeft(), 0, 0, 0);
        layoutParams_toco.setMargins(cmdv_toco.getPaddingLeft(), 0, 0, 0);

    }

    /**
     * Copies each sample into the field lists. The heart-rate curve gets the FHR and movement
     * values and the toco curve gets the toco values. The timer is built only after the lists are
     * filled.
     */
    private void initAllPoints(ArrayList<ByteEntity> list) {

        for (ByteEntity byteEntity : list) {
            int FHR1 = byteEntity.getFhr1();
            int toco = byteEntity.getToco();
            int taidong = byteEntity.getTaidong();
            frhs.add(FHR1);
            tocos.add(toco);
            taidongs.add(taidong);
        }

        cmdv.setFhrs(frhs);
        cmdv.addRedHearts(taidongs);
        cmdv_toco.setFhrs(tocos);
        // 构建一个计数器
        config();
    }

    /**
     * Builds a timer over monitorLong ms with 500 ms ticks, so sample i is shown at i*500 ms of
     * playback. The touch listeners are installed last because they use this timer.
     */
    private void config() {
        // 第一个参数是用来设置总计数的
        // 第二个参数是连续两次调用tick（）之间的毫秒数
        countDownTimer = new ExpendableCountDownTimer(monitorLong, 500) {

            /**
             * position跟随tick的更新
             */
            private int tickIndex;

            @Override
            public void onTick(long millisUntilFinished) {
                tv_time.setText("当前时间：" + DateTimeTool.million2mms(getConsumedTime()));
                try {
                    // 获取对应位置的胎心和宫缩值
                    int value = frhs.get(tickIndex);
                    int toco_value = tocos.get(tickIndex);
                    // 动态添加一个点
                    cmdv.add2Position(tickIndex);
                    cmdv.postInvalidate();

                    cmdv_toco.add2Position(tickIndex);
                    cmdv_toco.postInvalidate();
                    // The index moves on before the scroll step, so scrolling targets the next
                    // sample's position.
                    tickIndex++;
                    tv_toco.setText(toco_value + "");
                    tv_taixin.setText(value == 0 ? "--" : String.valueOf(value & 0xFF));
                    // 0 shows "--" but is still below minFHR, so it is coloured red. For example,
                    // 120 shows green and 170 shows red.
                    if (value < minFHR || value > maxFHR) {
                        tv_taixin.setTextColor(context.getResources().getColor(R.color.red0));
                        tv_heart.setTextColor(context.getResources().getColor(R.color.red0));
                        iv_heart.setImageResource(R.mipmap.red_heart_small);
                    } else {
                        tv_taixin.setTextColor(context.getResources().getColor(R.color.monitor_green));
                        tv_heart.setTextColor(context.getResources().getColor(R.color.monitor_green));
                        iv_heart.setImageResource(R.mipmap.heart_blue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //更新滚动，后一个position
                float positionX = cmdv.convertPositionX(tickIndex);
                // Until the sample passes half the screen, only the marker moves, and the scroll
                // target is not positive. After that the marker stays at width/2 and the view
                // scrolls by xPosition. With width 1080, positionX 400 gives margin 397; positionX
                // 900 gives margin 540 and scroll 360.
                float xPosition = positionX - width / 2; //当横坐标的位置大于一屏的 1/2时，曲线开始滚动进场
                if (xPosition <= 0) {
                    // 计算jindu的leftMargin,确定好修改的值
                    layoutParams.setMargins((int) positionX - 3, 0, 0, 0);
                } else {
                    layoutParams.setMargins(width / 2, 0, 0, 0);
                }

                //用手控制的同时不自动滚动
                if (!bhs.isTouching()) {
                    bhs.smoothScrollTo((int) xPosition, 0);
                }

                float positionX_toco = cmdv_toco.convertPositionX(tickIndex);
                float xPosition_toco = positionX_toco - width / 2; //当横坐标的位置大于一屏的 1/2时，曲线开始滚动进场
                if (xPosition_toco <= 0) {
                    // 计算jindu的leftMargin,确定好修改的值
                    layoutParams_toco.setMargins((int) positionX - 3, 0, 0, 0);
                } else {
                    layoutParams_toco.setMargins(width / 2, 0, 0, 0);
                }

                if (!bhs_toco.isTouching()) {
                    bhs_toco.smoothScrollTo((int) xPosition, 0);
                }
            }

            /**
             * 重新开始播放
             */
            @Override
            public void onRestart() {
                // Resets the playback state so the next start begins at sample 0 with empty curves
                // and markers at the left edge.
                pausedTime = 0;
                tickIndex = 0;
                cmdv.reset();
                bhs.smoothScrollTo(0, 0);
                cmdv_toco.reset();
                bhs_toco.smoothScrollTo(0, 0);
                init();
            }

            @Override
            public void onStart(long offset) {
                cmdv.reset();
                cmdv_toco.reset();
                iv_play.setImageResource(R.mipmap.btn_pause);
                // 间距为0.5s， 所谓间距就是进度条移动时，时间间隔0.5s
                // 开始位置设定，offset层面整个播放器的总播放位置。但是因为组件内部都基于tick()计数，
                // 所以要转化一下offset，得知在哪个计数下，才能自由拖拽以及移动，所以这里设定tickIndex为起始计数
                tickIndex = (int) (getOffset() / getInterval());

                layoutParams.setMargins(cmdv.getPaddingLeft(), 0, 0, 0);
                layoutParams_toco.setMargins(cmdv.getPaddingLeft(), 0, 0, 0);

                if (soundPath != null) {
                    try {
                        // The player is reset, prepared synchronously and seeked to the same
                        // offset as the curves. An IOException is only logged, and the curves
                        // still play without audio.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(soundPath);
                        mediaPlayer.prepare();
                        mediaPlayer.seekTo((int) getOffset());
                        mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //设置当前的点
                cmdv.draw2Position(tickIndex);
                cmdv_toco.draw2Position(tickIndex);
                //移动游标，并且移动滚动
                float positionX = cmdv.convertPositionX(tickIndex);
                float xPosition = positionX - width / 2;
                if (xPosition <= 0) {
                    layoutParams.setMargins((int) positionX, 0, 0, 0);
                } else {
                    layoutParams.setMargins(width / 2, 0, 0, 0);
                }

                if (!bhs.isTouching()) {
                    bhs.smoothScrollTo((int) xPosition, 0);
                }


                //设置当前的点
                float positionX_toco = cmdv_toco.convertPositionX(tickIndex);
                float xPosition_toco = positionX_toco - width / 2;
                if (xPosition_toco <= 0) {
                    layoutParams_toco.setMargins((int) positionX_toco, 0, 0, 0);
                } else {
                    layoutParams_toco.setMargins(width / 2, 0, 0, 0);
                }

                if (!bhs_toco.isTouching()) {
                    bhs_toco.smoothScrollTo((int) xPosition, 0);
                }

            }

            @Override
            public void onFinish() {
                // Runs a final tick at the full length, then stops the audio. Setting pausedTime
                // to 0 makes the next play start from the beginning.
                onTick(monitorLong);
                playing = false;
                pausedTime = 0;
                iv_play.setImageResource(R.mipmap.btn_play);
                ToastUtil.show(getApplicationContext(), "播放结束");
                mediaPlayer.stop();
                mediaPlayer.reset();
            }

            @Override
            public void onExtra(long offset, long consumedTime, long total) {

            }
        };
        //触摸移动停止曲线，并且startAt(newOffset)
        chsOnTouchListener();
    }

    @Override
    public void onDestroy() {
        // Releases the player and cancels the timer so no later tick reaches the released player.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onScrollChanged(CurveHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
        if (scrollView == bhs) {
            bhs_toco.scrollTo(x, y);
        } else if (scrollView == bhs_toco) {
            bhs.scrollTo(x, y);
        }
    }


    /**
     * Adds up the positive FHR samples and returns true as soon as the sum passes 2100. Fifteen
     * samples of 140 (2100) are not enough; a sixteenth brings it to 2240. A null record or list,
     * or reaching the end of the list, gives false.
     */
    private boolean hasUsefullData(TutelagePackageData tUtelagePackageData) {
        boolean exist = false;
        boolean hundredExist = false;
        int sum = 0;
        if (tUtelagePackageData != null && tUtelagePackageData.getFhr1() != null) {
            //正值累计超过2100才算有效数据
            for (Integer i : tUtelagePackageData.getFhr1()) {
                if (i > 0) {//有一点大于零，表示有数据
                    exist = true;
                    sum += i;
                    hundredExist = sum > 2100;
                    if (hundredExist) {
                        return true;
                    }
                }
            }

        }
        return exist && hundredExist;
    }

    /**
     * 语音未处理时 设置语音上传状态
     */
    private void toTaiyinDefault() {
        // Both branches label the upload button for the sound upload only. The status shows
        // waiting-reply when the monitor-location preference is set, and ask-doctor otherwise.
        if (SPUtil.getMoniotrLocation(this)) {
            taiyinTv.setText("上传胎音");
            iv_upload.setImageResource(R.mipmap.btn_uploads);
            tv_status.setText("等待回复");
            iv_status.setImageResource(R.mipmap.wait_reply);
            rl_taiyin.setVisibility(View.VISIBLE);
            rl_askDoc.setVisibility(View.VISIBLE);
        } else {
            taiyinTv.setText("上传胎音");
            iv_upload.setImageResource(R.mipmap.btn_uploads);
            tv_status.setText("问医生");
            iv_status.setImageResource(R.mipmap.ask_doctor);
            rl_taiyin.setVisibility(View.VISIBLE);
            rl_askDoc.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the upload panel, hides the ask-doctor panel and sets the status label to the
     * heart-rate upload text.
     */
    private void toDefaultMonitorstate() {
        tv_status.setText("上传胎心");
        iv_status.setImageResource(R.mipmap.btn_uploads);
        rl_taiyin.setVisibility(View.VISIBLE);
        rl_askDoc.setVisibility(View.GONE);
    }

    private void setExceptionState() {
        // Used when the data upload succeeded but the network is gone. With the monitor-location
        // preference set it shows waiting-reply; otherwise it falls back to the default upload
        // state.
        if (SPUtil.getMoniotrLocation(this)) {
            rl_taiyin.setVisibility(View.VISIBLE);
            rl_askDoc.setVisibility(View.GONE);
            iv_status.setImageResource(R.mipmap.wait_reply);
            tv_status.setText("等待回复");
        } else {
            toDefaultMonitorstate();
        }

    }
}
