/*
 * Lets the user pick a device to reach its help content, and marks which devices are bound. Five
 * device rows share this activity as their click listener. Each row maps to a test-paper type
 * string, passed as "testPaperType" to the "/app/test/paper/help" route. Three more rows open web
 * pages directly: two use WebUrls constants and one a fixed video file address. onResume asks
 * HardwareManager for the bound hardware and switches the matching rows' indicator images to the
 * connected picture.
 */
package com.jalnolor.shecare.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.utils.WebUrls;

import hardware.HardwareInfo;

import java.util.List;

public class HelpCenterChooseActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout shecare3Layout;
    RelativeLayout laijiaTxyLayout;
    RelativeLayout laijiaTxy168Layout;
    RelativeLayout shecareA33Layout;
    RelativeLayout txyP811Layout;
    private TopBar topBar;
    /**
     * Set by onClick just before navigating. It stays null until a mapped row has been tapped.
     */
    private String selectedDeviceType;

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // 多选布局定义
        shecare3Layout = (RelativeLayout) findViewById(R.id.chooseShecare3);
        laijiaTxyLayout = (RelativeLayout) findViewById(R.id.chooseLaijiaTxy);
        laijiaTxy168Layout = (RelativeLayout) findViewById(R.id.chooseLaijiaTxy168);
        shecareA33Layout = (RelativeLayout) findViewById(R.id.chooseShecareA33);
        // 多选布局监听
        shecare3Layout.setOnClickListener(this);
        laijiaTxyLayout.setOnClickListener(this);
        laijiaTxy168Layout.setOnClickListener(this);
        shecareA33Layout.setOnClickListener(this);
        // The P811 row uses the same shared listener as the four rows above.
        txyP811Layout = (RelativeLayout) findViewById(R.id.chooseTxyP811);
        txyP811Layout.setOnClickListener(this);

        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                HelpCenterChooseActivity.this.finish();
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

        // The paper-box and guide rows open pages directly and never set selectedDeviceType.
        findViewById(R.id.choosePaperBox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteNavigator.openWeb(WebUrls.jjjjBoxStatus0Url);
            }
        });

        findViewById(R.id.choosePaperBoxLd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteNavigator.openWeb(WebUrls.jjjjBoxStatus3Url);
            }
        });

        findViewById(R.id.chooseShecareFhm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the two rows above, this row opens a fixed video guide address rather
                // than a WebUrls constant.
                RouteNavigator.openWeb("https://files.example/cutom/02f025eb-4d0d-4de7-9690-16205c5754da_fhrm_guide.mp4");
            }
        });
    }

    /**
     * Three rows, LaijiaTxy, LaijiaTxy168 and TxyP811, share "device_laijia_txy". An id outside
     * the switch leaves selectedDeviceType unchanged, and the route still opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chooseShecare3:
                selectedDeviceType = "device_3";
                break;
            case R.id.chooseLaijiaTxy:
            case R.id.chooseLaijiaTxy168:
            case R.id.chooseTxyP811:
                selectedDeviceType = "device_laijia_txy";
                break;
            case R.id.chooseShecareA33:
                selectedDeviceType = "device_2";
                break;
            default:
                break;
        }

        RouteNavigator.go("/app/test/paper/help", "testPaperType", selectedDeviceType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center_choose);
        initView();
    }

    /**
     * Runs on every resume, so bindings made on other screens show up on return. Each hardware
     * type value maps to one indicator view, and unmatched types are ignored. Indicators are only
     * ever set to the connected image here, never reset.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<HardwareInfo> hardwares = HardwareManager.hardwareList(this);
        if (!hardwares.isEmpty()) {
            for (HardwareInfo hwi : hardwares) {
                int type = hwi.getHardType();
                switch (type) {
                    case 1:
                        // Type 1 is split further by hardware subtype: 6 and 3 each mark a
                        // different indicator, and other subtypes mark nothing.
                        int shecareType = hwi.getHardHardwareType();
                        if (shecareType == 6) {
                            ((ImageView) findViewById(R.id.chooseShecare4_bind)).setImageResource(R.drawable.device_list_pic_connect);
                        } else if (shecareType == 3 || shecareType == 3) {
                            ((ImageView) findViewById(R.id.chooseShecare3_bind)).setImageResource(R.drawable.device_list_pic_connect);
                        }
                        break;
                    case 13:
                        ((ImageView) findViewById(R.id.choosePaperBox_bind)).setImageResource(R.drawable.device_list_pic_connect);
                        break;
                    case 7:
                        ((ImageView) findViewById(R.id.chooseTxyFhrm_bind)).setImageResource(R.drawable.device_list_pic_connect);
                        break;
                    case 5:
                        ((ImageView) findViewById(R.id.chooseLaijiaTxy_bind)).setImageResource(R.drawable.device_list_pic_connect);
                        break;
                    case 10:
                        ((ImageView) findViewById(R.id.chooseLaijiaTxy168_bind)).setImageResource(R.drawable.device_list_pic_connect);
                        break;
                    case 12:
                        ((ImageView) findViewById(R.id.chooseShecare_bind_ld)).setImageResource(R.drawable.device_list_pic_connect);
                        break;
                    case 11:
                        ((ImageView) findViewById(R.id.chooseTxyP811_bind)).setImageResource(R.drawable.device_list_pic_connect);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
