/*
 * Runs a chain of first-use highlight overlays and VIP registration dialogs for a home screen.
 * initData must be called first, because the show methods use activity, rootView and vipConfig
 * without null checks. showFirstUserGuide posts a VipBannerGuideTask, which builds the banner
 * overlay into vipBannerGuide; tapping that overlay posts a GuideRestartTask that calls
 * showBbtGuide. postTask records every post so destroy can cancel queued ones. destroy also
 * removes showing overlays, dismisses the dialog and drops references.
 */
package com.jalnolor.shecare.common.baseview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.DensityUtils;
import com.jalnolor.shecare.common.dialog.VipContentDialog;
import com.jalnolor.shecare.common.dialog.VipDialog;
import com.jalnolor.shecare.http.model.AppUiConfigResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.utils.JpushActionHandler;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.shape.BaseLightShape;
import zhy.com.highlight.shape.RectLightShape;

public class HomeGuideManager {
    /**
     * Package-private so VipBannerGuideTask can read activity and store the banner overlay it
     * builds.
     */
    HighLight vipBannerGuide;
    Activity activity;
    private HighLight bbtGuide;
    private HighLight dailyGuide;
    private VipDialog registerDialog;
    private AppUiConfigResp.VipConfig vipConfig;
    private AppUiConfigResp.VipConfigData vipData = null;
    private View rootView;
    private boolean destroyed;
    /**
     * Every runnable handed to rootView.post; entries stay after they run and are cleared only by
     * destroy, which uses them to cancel posts still queued.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();

    /**
     * Needs rootView from initData; once destroyed, the runnable is dropped without being queued.
     */
    final void postTask(Runnable runnable) {
        if (destroyed) {
            return;
        }
        pendingTasks.add(runnable);
        rootView.post(runnable);
    }

    /**
     * Reached from GuideRestartTask with the banner task's offset, which is 0 on the path from
     * showFirstUserGuide.
     */
    final void showBbtGuide(final int offset) {
        // Grows the hole by 10dp above and below, then shifts it up by the given offset
        final RectLightShape bbtShape = new RectLightShape(0, 0, 0) {
            @Override
            protected void resetRectF4Shape(RectF holeF, float dx, float dy) {
                // Example: if 10dp converts to 30px and offset is 0, a hole spanning 200 to 300
                // becomes 170 to 330.
                int px = DensityUtils.dip2px(activity, 10.0f);
                holeF.top = holeF.top - px - offset;
                holeF.bottom = holeF.bottom + px - offset;
                holeF.set(holeF.left, holeF.top, holeF.right, holeF.bottom);
                super.resetRectF4Shape(holeF, dx, dy);
            }
        };
        // The tip layout goes below home_record_bbt, with the library offset set to -offset and 0
        // passed in place of rightMargin.
        bbtGuide = new HighLight(activity)
                .maskColor(activity.getResources().getColor(R.color.transparent_70))
                .addHighLight(R.id.home_record_bbt, R.layout.layout_app_guide_view, new OnBottomPosCallback(-offset) {
                    @Override
                    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        super.getPosition(0, bottomMargin, rectF, marginInfo);
                    }
                }, bbtShape);
        // The second, circular hole over id_indicator_four is added only when that view exists
        // under the content view; otherwise one hole shows.
        if (null != activity.findViewById(android.R.id.content).findViewById(R.id.id_indicator_four)) {
            bbtGuide.addHighLight(R.id.id_indicator_four, R.layout.trans_activity, new OnBottomPosCallback(), new BaseLightShape(0, 0, 0) {
                @Override
                protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo holeRectInfo) {
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setDither(true);
                    paint.setAntiAlias(true);
                    // BlurMaskFilter rejects a radius of zero or less, so blur is applied only for
                    // a positive blurRadius.
                    if (blurRadius > 0) {
                        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
                    }
                    RectF rectF = holeRectInfo.rectF;
                    // The circle is inscribed in the hole: a 120 by 80 rect at left 40, top 10
                    // gives center (100, 50) and radius 40.
                    float cx = rectF.left + rectF.width() / 2;
                    float cy = rectF.top + rectF.height() / 2;
                    float radius = Math.min(rectF.width(), rectF.height()) / 2;
                    canvas.drawCircle(cx, cy, radius, paint);
                }
            });
        }
        // The click callback has an empty body, so no further guide starts from here.
        bbtGuide.setClickCallback(new HighLightInterface.OnClickCallback() {
            @Override
            public void onClick() {

            }
        }).show();
    }

    /**
     * destroyed is set first so postTask rejects anything during teardown; callbacks are removed
     * before rootView is nulled because removal needs the view. A second call finds every
     * reference null and does nothing more.
     */
    public void destroy() {
        destroyed = true;

        if (rootView != null) {
            for (Runnable task : pendingTasks) {
                rootView.removeCallbacks(task);
            }
        }
        pendingTasks.clear();

        if (vipBannerGuide != null && vipBannerGuide.isShowing()) {
            vipBannerGuide.remove();
        }
        vipBannerGuide = null;

        if (dailyGuide != null && dailyGuide.isShowing()) {
            dailyGuide.remove();
        }
        dailyGuide = null;

        if (bbtGuide != null && bbtGuide.isShowing()) {
            bbtGuide.remove();
        }
        bbtGuide = null;

        if (registerDialog != null) {
            registerDialog.dissmiss();
        }
        registerDialog = null;

        rootView = null;
        activity = null;
    }

    /**
     * Does not reset destroyed, so after destroy, postTask, showFirstUserGuide and
     * showRegisterVipView stay disabled even with new data.
     */
    public void initData(Activity activity, View rootView, AppUiConfigResp.VipConfig vipConfig) {
        this.activity = activity;
        this.rootView = rootView;
        this.vipConfig = vipConfig;
    }

    /**
     * True while the register dialog or any of the three overlays is showing; false when none has
     * been created.
     */
    public boolean isShowFirstUserGuide() {
        if (registerDialog != null && registerDialog.showing()) {
            return true;
        }

        if (vipBannerGuide != null && vipBannerGuide.isShowing()) {
            return true;
        }

        if (dailyGuide != null && dailyGuide.isShowing()) {
            return true;
        }

        if (bbtGuide != null && bbtGuide.isShowing()) {
            return true;
        }

        return false;
    }

    /**
     * The destroyed check must come before dip2px because destroy nulls activity.
     */
    public void showFirstUserGuide() {
        if (destroyed) {
            return;
        }
        // 32dp in pixels becomes the banner task's size; its quarter sets the shape's rateX and
        // rateY, and offset is 0.
        int size = DensityUtils.dip2px(activity, 32.0f);
        postTask(new VipBannerGuideTask(this, size, 0));
    }

    public void showRegisterSign() {
        // Without register data no dialog opens, so the banner guide is not started from here.
        final AppUiConfigResp.VipConfigData registerData = vipConfig.getRegisterVipSuccess();
        if (registerData != null) {
            new VipContentDialog(activity).builder()
                    .setMsgImg(registerData.getImageUrl())
                    .setRightButton(registerData.getButton(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JpushActionHandler.handleJpushContextBean(activity, registerData, vipConfig.getSource());
                        }
                    }).setEvent(new VipContentDialog.CountdownEventListener() {
                        // Closing the countdown dialog either way starts the banner guide.
                        @Override
                        public void onCancel() {
                            showFirstUserGuide();
                        }

                        @Override
                        public void onDismiss() {
                            showFirstUserGuide();
                        }
                    })
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .show();
        }
    }

    /**
     * Runs at once rather than posted; the destroyed guard matters because activity is null after
     * destroy.
     */
    public void showRegisterVipView() {
        if (!destroyed) {
            // Master type 2 takes the customer-service entry; otherwise user group 1 or 3, or
            // new-VIP-1 type 1 with isNewVip1, takes the master entry; anything else takes the
            // group entry. Example: master type 1 with group 3 gives the master entry.
            if (AppSessionState.getInstance().getMasterType() == 2) {
                // 客服
                vipData = vipConfig.getRegisterVipSuccessCustomerService();
            } else if (AppSessionState.getInstance().getUserGroupId() == 1 || AppSessionState.getInstance().getUserGroupId() == 3 || (AppSessionState.getInstance().getNewVip1Type() == 1 && AppSessionState.getInstance().isNewVip1())) {
                vipData = vipConfig.getRegisterVipSuccessMaster();
            } else {
                vipData = vipConfig.getRegisterVipSuccessGroup();
            }

            // A null pick opens nothing and leaves registerDialog as it was.
            if (vipData != null) {
                registerDialog = new VipDialog(activity).builder()
                        .setMsgImg(vipData.getImageUrl())
                        .setConfirmButton(vipData.getButton(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JpushActionHandler.handleJpushContextBean(activity, vipData, vipConfig.getSource());
                            }
                        }).setEvent(new VipDialog.DismissListener() {
                            // Both listener bodies are empty, so closing this dialog, unlike the
                            // one in showRegisterSign, starts no guide.
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        })
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .show();
            }
        }

    }
}
