/*
 * Runs a four-step first-use walkthrough: showFirstUserGuide1 highlights plan_study_view, and each
 * click shows the next overlay for plan_timer_view, addButton and planShareButton, ending with a
 * click that does nothing. Every step builds and shows its overlay at once from activity, so
 * initData must come first. Nothing here cancels or removes the overlays. isShowFirstUserGuide
 * reports whether any stored overlay is visible.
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

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.position.OnTopPosCallback;
import zhy.com.highlight.shape.BaseLightShape;
import zhy.com.highlight.shape.RectLightShape;

public class TempPlanGuide {
    private Activity activity;
    private View rootView;
    /**
     * studyGuide and timerGuide hold the first two steps; shareGuide is assigned by both the
     * add-button and plan-share steps, so it ends up holding the last one.
     */
    private HighLight studyGuide;
    private HighLight timerGuide;
    private HighLight shareGuide;
    private HighLight reminderGuide;

    /**
     * Third step, reached by clicking the timer overlay.
     */
    private void showAddButtonGuide() {
        BaseLightShape addButtonShape = new BaseLightShape(0, 0, 0) {
            @Override
            protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo holeRectInfo) {
                // A new Canvas wraps the bitmap passed in, so the circle is drawn into that
                // bitmap.
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setDither(true);
                paint.setAntiAlias(true);
                // BlurMaskFilter rejects a radius of zero or less, so blur needs a positive blurRadius.
                if (blurRadius > 0) {
                    paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
                }
                // The hole is drawn as the circle inscribed in its rect: a 90 by 60 rect at (10,
                // 20) gives center (55, 50) and radius 30.
                RectF rectF = holeRectInfo.rectF;
                float cx = rectF.left + rectF.width() / 2;
                float cy = rectF.top + rectF.height() / 2;
                float radius = Math.min(rectF.width(), rectF.height()) / 2;
                canvas.drawCircle(cx, cy, radius, paint);
            }
        };

        // Tip layout view3 is placed above addButton by the overridden position callback, and a
        // click moves on to showPlanShareGuide.
        shareGuide = new HighLight(activity)
                .maskColor(activity.getResources().getColor(R.color.transparent_70))
                .addHighLight(R.id.addButton, R.layout.layout_temp_plan_guide_view3, new OnTopPosCallback() {
                    @Override
                    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // rightMargin is ignored. The vertical value is bottomMargin plus the hole
                        // height plus offset.
                        marginInfo.leftMargin = 0;
                        marginInfo.bottomMargin = bottomMargin + rectF.height() + offset;
                    }
                }, addButtonShape).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        showPlanShareGuide();
                    }
                }).show();
    }

    /**
     * Last step: the same circular hole and top placement, this time over planShareButton with
     * layout view4.
     */
    private void showPlanShareGuide() {
        BaseLightShape planShareShape = new BaseLightShape(0, 0, 0) {
            @Override
            protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo holeRectInfo) {
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setDither(true);
                paint.setAntiAlias(true);
                // Same guard as in the add-button shape.
                if (blurRadius > 0) {
                    paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
                }
                RectF rectF = holeRectInfo.rectF;
                float cx = rectF.left + rectF.width() / 2;
                float cy = rectF.top + rectF.height() / 2;
                float radius = Math.min(rectF.width(), rectF.height()) / 2;
                canvas.drawCircle(cx, cy, radius, paint);
            }
        };
        // Replaces the add-button overlay in shareGuide, so isShowFirstUserGuide then checks only
        // this one.
        shareGuide = new HighLight(activity)
                .maskColor(activity.getResources().getColor(R.color.transparent_70))
                .addHighLight(R.id.planShareButton, R.layout.layout_temp_plan_guide_view4, new OnTopPosCallback() {
                    @Override
                    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // With offset 0, bottomMargin 400 and hole height 60 give 460.
                        marginInfo.leftMargin = 0;
                        marginInfo.bottomMargin = bottomMargin + rectF.height() + offset;
                    }
                }, planShareShape).setClickCallback(new HighLightInterface.OnClickCallback() {
                    // Empty click callback ends the walkthrough.
                    @Override
                    public void onClick() {
                    }
                }).show();
    }

    /**
     * Must be called before any show method, since each one dereferences activity directly.
     */
    public void initData(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    /**
     * Checks each stored overlay in turn; true if any is showing, false if none was created.
     */
    public boolean isShowFirstUserGuide() {
        if (studyGuide != null && studyGuide.isShowing()) {
            return true;
        }

        if (timerGuide != null && timerGuide.isShowing()) {
            return true;
        }

        if (shareGuide != null && shareGuide.isShowing()) {
            return true;
        }

        if (reminderGuide != null && reminderGuide.isShowing()) {
            return true;
        }

        return false;
    }

    /**
     * First step: tip below plan_study_view, with 0 passed for rightMargin; clicking starts step
     * two.
     */
    public void showFirstUserGuide1() {
        studyGuide = new HighLight(activity)
                .maskColor(activity.getResources().getColor(R.color.transparent_70))
                .addHighLight(R.id.plan_study_view, R.layout.layout_temp_plan_guide_view1, new OnBottomPosCallback(0) {
                    @Override
                    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        super.getPosition(0, bottomMargin, rectF, marginInfo);
                    }
                }, new RectLightShape(0, 0, 0) {

                    @Override
                    protected void resetRectF4Shape(RectF holeF, float dx, float dy) {
                        // offsetTo with the hole's own left and top leaves its position unchanged
                        // before the library's rectangle handling.
                        holeF.offsetTo(holeF.left, holeF.top);
                        super.resetRectF4Shape(holeF, dx, dy);
                    }
                }).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        showFirstUserGuide2();
                    }
                }).show();
    }

    /**
     * Second step, with the same placement and shape over plan_timer_view; clicking shows the
     * add-button step.
     */
    public void showFirstUserGuide2() {
        timerGuide = new HighLight(activity)
                .maskColor(activity.getResources().getColor(R.color.transparent_70))
                .addHighLight(R.id.plan_timer_view, R.layout.layout_temp_plan_guide_view2, new OnBottomPosCallback(0) {
                                  @Override
                                  public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                      super.getPosition(0, bottomMargin, rectF, marginInfo);
                                  }
                              },
                        new RectLightShape(0, 0, 0) {

                            @Override
                            protected void resetRectF4Shape(RectF holeF, float dx, float dy) {
                                holeF.offsetTo(holeF.left, holeF.top);
                                super.resetRectF4Shape(holeF, dx, dy);
                            }
                        }

                ).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        showAddButtonGuide();
                    }
                }).show();
    }
}
