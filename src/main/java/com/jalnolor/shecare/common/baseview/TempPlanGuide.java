package com.jalnolor.shecare.common.baseview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.jalnolor.shecare.R;

/**
 * Chained first-use guides: study, then timer, then add button, then plan share. Each one is
 * started by a click on the previous one. initData must run before showFirstUserGuide1, since
 * activity is used directly. There is no destroy.
 */
public class TempPlanGuide {
    private Activity activity;
    private View rootView;
    private zhy.com.highlight.b studyGuide;
    private zhy.com.highlight.b timerGuide;
    private zhy.com.highlight.b shareGuide;
    private zhy.com.highlight.b reminderGuide;

    /**
     * Highlights addButton with a round hole inscribed in its bounds.
     */
    private void showAddButtonGuide() {
        zhy.com.highlight.shape.b addButtonShape = new zhy.com.highlight.shape.b(0, 0, 0) {
            @Override
            protected void a(Bitmap bitmap, zhy.com.highlight.b.f holeRectInfo) {
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setDither(true);
                paint.setAntiAlias(true);
                // BlurMaskFilter rejects a radius of zero or less, so blur needs a positive c_3.
                if (c_3 > 0) {
                    paint.setMaskFilter(new BlurMaskFilter(c_3, BlurMaskFilter.Blur.SOLID));
                }
                RectF rectF = holeRectInfo.b;
                float cx = rectF.left + rectF.width() / 2;
                float cy = rectF.top + rectF.height() / 2;
                // Example: a 48 by 40 hole gives radius 20 at its centre.
                float radius = Math.min(rectF.width(), rectF.height()) / 2;
                canvas.drawCircle(cx, cy, radius, paint);
            }
        };

        // Stored in shareGuide, which showPlanShareGuide later overwrites. After that,
        // isShowFirstUserGuide only sees the plan-share guide.
        shareGuide = new zhy.com.highlight.b(activity)
                .maskColor(activity.getResources().getColor(R.color.transparent_70))
                .addHighLight(R.id.addButton, R.layout.layout_temp_plan_guide_view3, new zhy.com.highlight.position.e() {
                    @Override
                    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, zhy.com.highlight.b.d_2 marginInfo) {
                        // rightMargin is ignored. The vertical value is bottomMargin plus the hole
                        // height plus a.
                        marginInfo.b = 0;
                        marginInfo.d = bottomMargin + rectF.height() + a;
                    }
                }, addButtonShape).setClickCallback(new s4.a_2.a_3() {
                    @Override
                    public void onClick() {
                        showPlanShareGuide();
                    }
                }).show();
    }

    /**
     * Last guide of the chain, so its click starts nothing.
     */
    private void showPlanShareGuide() {
        zhy.com.highlight.shape.b planShareShape = new zhy.com.highlight.shape.b(0, 0, 0) {
            @Override
            protected void a(Bitmap bitmap, zhy.com.highlight.b.f holeRectInfo) {
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setDither(true);
                paint.setAntiAlias(true);
                if (c_3 > 0) {
                    paint.setMaskFilter(new BlurMaskFilter(c_3, BlurMaskFilter.Blur.SOLID));
                }
                RectF rectF = holeRectInfo.b;
                float cx = rectF.left + rectF.width() / 2;
                float cy = rectF.top + rectF.height() / 2;
                float radius = Math.min(rectF.width(), rectF.height()) / 2;
                canvas.drawCircle(cx, cy, radius, paint);
            }
        };
        shareGuide = new zhy.com.highlight.b(activity)
                .maskColor(activity.getResources().getColor(R.color.transparent_70))
                .addHighLight(R.id.planShareButton, R.layout.layout_temp_plan_guide_view4, new zhy.com.highlight.position.e() {
                    @Override
                    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, zhy.com.highlight.b.d_2 marginInfo) {
                        marginInfo.b = 0;
                        marginInfo.d = bottomMargin + rectF.height() + a;
                    }
                }, planShareShape).setClickCallback(new s4.a_2.a_3() {
                    @Override
                    public void onClick() {
                    }
                }).show();
    }

    public void initData(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    /**
     * True while any stored guide is showing.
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
     * Entry point of the chain. Each step assigns its own field when shown.
     */
    public void showFirstUserGuide1() {
        studyGuide = new zhy.com.highlight.b(activity)
                .maskColor(activity.getResources().getColor(R.color.transparent_70))
                .addHighLight(R.id.plan_study_view, R.layout.layout_temp_plan_guide_view1, new zhy.com.highlight.position.b(0) {
                    @Override
                    public void getPosition(float rightMargin, float topMargin, RectF rectF, zhy.com.highlight.b.d_2 marginInfo) {
                        // rightMargin is forced to 0.
                        super.getPosition(0, topMargin, rectF, marginInfo);
                    }
                }, new zhy.com.highlight.shape.d_2(0, 0, 0) {

                    @Override
                    protected void b(RectF holeF, float dx, float dy) {
                        // offsetTo with the hole's own corner leaves it in place before the base
                        // shape runs.
                        holeF.offsetTo(holeF.left, holeF.top);
                        super.b(holeF, dx, dy);
                    }
                }).setClickCallback(new s4.a_2.a_3() {
                    @Override
                    public void onClick() {
                        showFirstUserGuide2();
                    }
                }).show();
    }

    /**
     * Can also be called directly to start the chain at the timer step.
     */
    public void showFirstUserGuide2() {
        timerGuide = new zhy.com.highlight.b(activity)
                .maskColor(activity.getResources().getColor(R.color.transparent_70))
                .addHighLight(R.id.plan_timer_view, R.layout.layout_temp_plan_guide_view2, new zhy.com.highlight.position.b(0) {
                                  @Override
                                  public void getPosition(float rightMargin, float topMargin, RectF rectF, zhy.com.highlight.b.d_2 marginInfo) {
                                      super.getPosition(0, topMargin, rectF, marginInfo);
                                  }
                              },
                        new zhy.com.highlight.shape.d_2(0, 0, 0) {

                            @Override
                            protected void b(RectF holeF, float dx, float dy) {
                                holeF.offsetTo(holeF.left, holeF.top);
                                super.b(holeF, dx, dy);
                            }
                        }

                ).setClickCallback(new s4.a_2.a_3() {
                    @Override
                    public void onClick() {
                        showAddButtonGuide();
                    }
                }).show();
    }
}
