/*
 * Shows a user's monitoring records in two tabs, local and cloud, each a fragment swapped into
 * R.id.container. startActivity launches it with a phone number and an isOut flag. When isOut is
 * set, initData posts a bind request, and the GET_SN handler stores the returned user fields in
 * SPUtil and then calls initIvew. Otherwise initIvew runs at once from the user data already
 * stored. initIvew opens the cloud tab when the activity was started with monitor_warning equal to
 * 1, otherwise the local tab, and fills in the avatar, name, gestational week and hospital. Both
 * tab clicks need a stored user id.
 */
package com.obnovio.sdk.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.base.BaseActivity;
import com.obnovio.sdk.model.BindMobileBean;
import com.obnovio.sdk.net.NetsUtils;
import com.obnovio.sdk.net.ParserNetsData;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.ui.fragment.CloudFragment;
import com.obnovio.sdk.ui.fragment.LocationFragment;
import com.obnovio.sdk.utils.DateTimeTool;
import com.obnovio.sdk.utils.SPUtil;
import com.obnovio.sdk.utils.ToastUtil;
import com.obnovio.sdk.utils.WtxImageLoader;

import java.util.Date;
import java.util.LinkedHashMap;

import unnamed.StringUtils;

public class MonitorRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 返回按钮
     */
    public RelativeLayout back;
    public LinearLayout ll_location;
    public ImageView iv_location;
    public TextView tv_location;
    public LinearLayout ll_cloud;
    public ImageView iv_cloud;
    public TextView tv_cloud;
    public ImageView docWordDetail;
    /**
     * True when the "monitor_warning" extra equals 1; it chooses the cloud tab as the first one
     * shown.
     */
    public boolean isPush = false;
    /**
     * Used both as the request type passed to bindMobile and as the msg.what the handler checks.
     */
    public static final int GET_SN = 1002;
    public ImageView iv_header;//头像
    public TextView tv_name;//姓名
    public TextView tv_yunzhou;//孕周
    public TextView tv_hospital;//所属医院
    /**
     * When true, the user data must first be fetched by phone number before the page is filled.
     */
    public boolean isOut = false;
    /**
     * Tab indicators: leftLine marks the local tab and rightLine the cloud tab; exactly one is
     * visible.
     */
    public View leftLine, rightLine;

    /**
     * An empty phone number shows a toast and starts nothing.
     */
    public static void startActivity(Context context, String phoneNum, boolean isOut) {
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.show(context, "请输入正确手机号");
            return;
        }
        Intent intent = new Intent(context, MonitorRecordActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("isOut", isOut);
        context.startActivity(intent);
    }

    @Override
    public void setMyContentView() {
        // context is set before the SPUtil reads in initIvew and onClick use it.
        context = this;
        setContentView(R.layout.activity_monitor_record);
        iv_header = (ImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_yunzhou = (TextView) findViewById(R.id.tv_yunzhou);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        back = (RelativeLayout) findViewById(R.id.backs);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        tv_location = (TextView) findViewById(R.id.tv_location);
        ll_cloud = (LinearLayout) findViewById(R.id.ll_cloud);
        iv_cloud = (ImageView) findViewById(R.id.iv_cloud);
        tv_cloud = (TextView) findViewById(R.id.tv_cloud);
        docWordDetail = (ImageView) findViewById(R.id.detail_doc_word_pic);
        ll_location.setOnClickListener(this);
        ll_cloud.setOnClickListener(this);
        docWordDetail.setOnClickListener(this);
        back.setOnClickListener(this);
        leftLine = findViewById(R.id.leftLine);
        rightLine = findViewById(R.id.rightLine);
    }

    @Override
    public void initData() {
        isPush = getIntent().getIntExtra("monitor_warning", 0) == 1;
        isOut = getIntent().getBooleanExtra("isOut", false);
        if (isOut) {
            String phoneNum = getIntent().getStringExtra("phoneNum");
            // The page stays empty until the bind response reaches the handler and calls initIvew.
            bindMobile(phoneNum, GET_SN);
        }else {
            initIvew();
        }
    }

    /**
     * 设置数据到页面
     */
    private void initIvew() {
        // Each branch shows its fragment and sets the icons, text selection and indicator line to
        // match, the same as a click on that tab.
        if (isPush) {
            select(new CloudFragment(SPUtil.getUserId(context)));
            iv_cloud.setImageResource(R.mipmap.cloud_record_selected);
            iv_location.setImageResource(R.mipmap.local_record_normal);
            tv_cloud.setSelected(true);
            tv_location.setSelected(false);
            rightLine.setVisibility(View.VISIBLE);
            leftLine.setVisibility(View.INVISIBLE);
        } else {
            select(new LocationFragment(SPUtil.getUserId(context)));
            iv_location.setImageResource(R.mipmap.local_record_selected);
            iv_cloud.setImageResource(R.mipmap.cloud_record_normal);
            tv_location.setSelected(true);
            tv_cloud.setSelected(false);
            leftLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.INVISIBLE);
        }
        WtxImageLoader.getInstance().displayImage(
                BaseActivity.context,
                R.mipmap.head_icon,
                iv_header,
                R.mipmap.head_icon);

        //加载本地用户名到页面
        tv_name.setText(SPUtil.getUserName(context));
        //如果本地有孕期就处理
        if (!TextUtils.isEmpty(SPUtil.getYuChanQi(context))) {
            // The stored due date must match this pattern; the parsed date goes to
            // getGestationalWeeks for the week text.
            Date yuchanqi = DateTimeTool.str2Date(SPUtil.getYuChanQi(context), "yyyy年MM月dd日");
            tv_yunzhou.setText(DateTimeTool.getGestationalWeeks(yuchanqi));
        }
        if (SPUtil.getCurrentUserInfo(context) != null) {
            tv_hospital.setText(StringUtils.newBuilder("建档：").append(SPUtil.getCurrentUserInfo(context).getHospitalName()).toString());
        }


    }

    @Override
    public void initHandler() {
        // Built without an explicit Looper, the handler uses the looper of the thread that creates
        // it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == GET_SN) {
                    // Concatenating with "" turns a null obj into the text "null" instead of
                    // throwing.
                    String info = msg.obj + "";
                    String content = ParserNetsData.parser(MonitorRecordActivity.this, info);
                    // An empty parse result ignores the response with no message.
                    if (!TextUtils.isEmpty(content)) {
                        BindMobileBean bindMobileBean = ParserNetsData.fromJson(content, BindMobileBean.class);
                        // Code 0 is success. Each user field is stored before initIvew runs,
                        // because initIvew reads them back from SPUtil; a missing user model
                        // changes nothing.
                        if (bindMobileBean.getCode() == 0) {//成功
                            if (bindMobileBean.getUserModel() != null) {
                                SPUtil.saveUserId(getApplicationContext(), "" + bindMobileBean.getUserModel().getId());
                                SPUtil.saveRememberNumber(getApplicationContext(), bindMobileBean.getUserModel().getTel());
                                SPUtil.saveYuChanQi(getApplicationContext(), bindMobileBean.getUserModel().getYuchanqi());
                                SPUtil.saveUserImg(getApplicationContext(), bindMobileBean.getUserModel().getHeadpic());
                                SPUtil.saveUserName(getApplicationContext(), bindMobileBean.getUserModel().getUsername());
                                SPUtil.setCurrentUserInfo(context, bindMobileBean.getUserModel());
                                initIvew();
                            }
                        } else {
                            // On failure the stored user id is cleared, so later tab clicks show
                            // the missing-user toast, and the server's message is shown.
                            SPUtil.saveUserId(getApplicationContext(), "");
                            ToastUtil.show(MonitorRecordActivity.this, bindMobileBean.getMsg());
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but each view has a distinct id, so at most one branch runs
        // per click.
        if (v.getId() == R.id.backs) {
            finish();
        }
        if (v.getId() == R.id.ll_location) {
            // Both fragments are built from the stored user id, so switching tabs without one is
            // refused.
            if (TextUtils.isEmpty(SPUtil.getUserId(context))) {
                ToastUtil.show(context, "用户信息不存在");
                return;
            }
            iv_location.setImageResource(R.mipmap.local_record_selected);
            iv_cloud.setImageResource(R.mipmap.cloud_record_normal);
            tv_location.setSelected(true);
            tv_cloud.setSelected(false);
            leftLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.INVISIBLE);
            select(new LocationFragment(SPUtil.getUserId(context)));
        }
        if (v.getId() == R.id.ll_cloud) {
            if (TextUtils.isEmpty(SPUtil.getUserId(context))) {
                ToastUtil.show(context, "用户信息不存在");
                return;
            }
            iv_location.setImageResource(R.mipmap.local_record_normal);
            iv_cloud.setImageResource(R.mipmap.cloud_record_selected);
            tv_location.setSelected(false);
            tv_cloud.setSelected(true);
            leftLine.setVisibility(View.INVISIBLE);
            rightLine.setVisibility(View.VISIBLE);
            select(new CloudFragment(SPUtil.getUserId(context)));
        }
        // Opens ADActivity on a fixed help page and passes 0 for the share and collect extras.
        if (v.getId() == R.id.detail_doc_word_pic) {
            Intent intent = new Intent();
            intent.setClass(context, ADActivity.class);
            intent.putExtra("web_view_url", "https://lessons.example/upload/staticPage/2019/10/21/3387.html?biaoti=医生回复中的专业术语解答");
            intent.putExtra("web_show_share", 0);
            intent.putExtra("web_show_collect", 0);
            startActivity(intent);
        }
    }

    /**
     * 展示页面
     *
     * @param fragment
     */
    private void select(Fragment fragment) {
        // replace removes whatever fragment is in the container. commitAllowingStateLoss lets the
        // swap commit even after the activity state has been saved, for example when the bind
        // response arrives late, at the risk of losing it on restore.
        FragmentTransaction ft = getFragmentManager().beginTransaction();   //获取FragmentManager并开启一个FragmentTransaction
        ft.replace(R.id.container, fragment, "");  //向容器内添加或替换Fragment，一般使用replace()方法实现，需要传入容器的id和Fragemnt的实例
        ft.commitAllowingStateLoss();                                //提交一个事务
    }

    /**
     * 绑定设备+用户信息接口
     */
    private void bindMobile(String phoneNum, int type) {
        // Without a network a toast is shown and no request is sent, so in isOut mode the page is
        // never filled.
        if (!NetsUtils.isNetWorkConnected(this)) {
            ToastUtil.show(this, getString(R.string.net_excep_txt));
            return;
        }
        // LinkedHashMap keeps the parameters in insertion order for the request.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("appCode", "YOUR_APP_CODE");
        map.put("jiuzhenNum", phoneNum);
        // The response comes back through handler with msg.what set to type.
        NetsUtils.requestPost(
                this,
                map,
                Urls.BIND_MOBILE,
                handler,
                type);
    }
}
