/*
 * Covers a target view with a blurred, locked copy when the user lacks the HCG blood test feature,
 * and shows it normally otherwise. checkLock renders the target view into a bitmap, blurs it into
 * the background image, hides the real view and sets the unlock label. The child views are looked
 * up in onFinishInflate, so checkLock only works after inflation. The type value, set through
 * setType, picks the statistics flag and alert event that the two buttons send. The left button
 * opens the market tab and the right one shows a group-join dialog.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.common.dialog.AdDialog;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;

import org.greenrobot.eventbus.EventBus;

import date.DateUtils2;

public class HcgBloodTestLockView extends RelativeLayout {

    /**
     * Values for type; the left button tests type == 1 directly, which matches TYPE_CHART, and any
     * other value counts as the list.
     */
    public static final int TYPE_LIST = 0;
    public static final int TYPE_CHART = 1;

    private TextView   titleView;
    private ImageView  bgView;
    private TextView   leftView;
    private View       rightView;
    private int        type;

    public HcgBloodTestLockView(Context context) {
        super(context);
    }

    public HcgBloodTestLockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HcgBloodTestLockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * view is the content to cover and title goes into the overlay's title; titleView is used
     * first, so this must run after onFinishInflate.
     */
    public void checkLock(View view, String title) {
        titleView.setText(title);
        int width = view.getWidth();
        int height = view.getHeight();
        //没有HCG血检功能权限时，模糊显示并锁定
        if (!UserInfoManager.getInstance().hasHcgBloodTestFeature()) {
            setVisibility(VISIBLE);
            if (null != bgView) {
                bgView.setVisibility(VISIBLE);
            }
            // Before layout the size is zero, so no snapshot is made and the target stays visible
            // under an overlay with no blurred background.
            if (width > 0 && height > 0) {
                // The background image takes the target's height so the blurred copy lines up with
                // the covered content.
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) bgView.getLayoutParams();
                layoutParams.height = height;
                bgView.setLayoutParams(layoutParams);
                // Render the target into an ARGB_8888 bitmap of its own size, blur it with
                // BitmapUtils.rsBlur and use it as the background. The real view is then made
                // INVISIBLE, so it keeps its space but only the blurred copy is seen.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                Bitmap blurBitmap = BitmapUtils.rsBlur(getContext(), bitmap, 5, 0.4f);
                bgView.setBackground(new BitmapDrawable(getResources(), blurBitmap));
                view.setVisibility(INVISIBLE);
            }
            // The label depends on whether the new VIP has expired: unlock_vip in that case,
            // otherwise plain unlock.
            leftView.setText(UserInfoManager.getInstance().isNewVipExpire() ? R.string.unlock_vip : R.string.unlock);
        } else {
            // With the feature, the target is shown again and the overlay leaves the layout,
            // undoing any earlier locked state.
            view.setVisibility(VISIBLE);
            setVisibility(GONE);
        }
    }

    public int getType() {
        return type;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.lockTitleTv);
        bgView = (ImageView) findViewById(R.id.lockBgView);
        leftView = (TextView) findViewById(R.id.lockLeftView);
        rightView = findViewById(R.id.lockRightView);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag serves both as the purchase URL parameter and as the reported
                // statistics event.
                String flag = type == 1 ? "HCG_BLOOD_TEST_CHART_PAY_UNLOCK" : "HCG_BLOOD_TEST_LIST_PAY_UNLOCK";
                // Posting ChangeTabEvent on the default bus asks a subscriber to switch to the
                // market tab with the purchase URL.
                EventBus.getDefault().post(new ChangeTabEvent("shecare_market", WebUrls.getBuyLockHcgBloodTestUrl(flag)));
                StatisticsReporter.statisticsCommon(flag);
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdDialog adDialog = new AdDialog(getContext());
                adDialog.cancel(true);
                adDialog.setEvent(new AdDialog.AdListener() {
                    @Override
                    public void click() {
                        // Tapping the ad records today's date as a daily mark under
                        // popAppJoinMamaGroup.
                        UserInfoManager.getInstance().markDaily("popAppJoinMamaGroup", DateUtils2.getSimpleDate());
                    }

                    @Override
                    public void close() {
                    }
                });
                // The bean carries the image, switch target and group page URL that the dialog
                // shows.
                JPushContextBean bean = new JPushContextBean();
                bean.setImageUrl("https://cdn.app.example/pic/join_mama_group_pop.png");
                bean.setSwitchToView("openCSQRCodeWithUnionId");
                bean.setUrl(WebUrls.getHomeMamaGroupPath());
                adDialog.show(com.jalnolor.shecare.base.R.layout.layout_ad_web, bean, false);

                // The confirm event name and the reported alert statistic are chosen by type; the
                // event is set on the bean after show has been called.
                if (type == TYPE_CHART) {
                    //图表页面
                    bean.setEvent("HCG_BLOOD_TEST_CHART_GROUP_ALERT_CONFIRM");
                    StatisticsReporter.statisticsCommon("HCG_BLOOD_TEST_CHART_GROUP_ALERT");
                } else {
                    bean.setEvent("HCG_BLOOD_TEST_LIST_GROUP_ALERT_CONFIRM");
                    StatisticsReporter.statisticsCommon("HCG_BLOOD_TEST_LIST_GROUP_ALERT");
                }
            }
        });
    }

    public void setType(int type) {
        this.type = type;
    }
}
