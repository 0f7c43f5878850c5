/*
 * Shows one first-use highlight over healthLayout, with a tip placed to its left, built inside a
 * runnable posted on the root view. initData must run first. Every post is recorded so destroy can
 * cancel it, remove a showing overlay and drop references; after that, showFirstUserGuide and
 * postTask do nothing.
 */
package com.jalnolor.shecare.common.baseview;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnLeftPosCallback;
import zhy.com.highlight.shape.RectLightShape;

public class PersonalHealthGuide {
    private Activity activity;
    private View rootView;
    private HighLight healthGuide;
    private boolean destroyed;
    /**
     * Posted runnables, kept until destroy so queued ones can be cancelled.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();

    private void postTask(Runnable runnable) {
        if (destroyed) {
            return;
        }
        pendingTasks.add(runnable);
        rootView.post(runnable);
    }

    /**
     * destroyed is set before cancelling, and callbacks are removed while rootView is still set.
     */
    public void destroy() {
        destroyed = true;

        if (rootView != null) {
            for (Runnable task : pendingTasks) {
                rootView.removeCallbacks(task);
            }
        }
        pendingTasks.clear();

        if (healthGuide != null && healthGuide.isShowing()) {
            healthGuide.remove();
        }
        healthGuide = null;
        rootView = null;
        activity = null;
    }

    public void initData(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    /**
     * False until the posted runnable has built the overlay.
     */
    public boolean isShowFirstUserGuide() {
        if (healthGuide != null && healthGuide.isShowing()) {
            return true;
        }
        return false;
    }

    public void showFirstUserGuide() {
        if (destroyed) {
            return;
        }
        // activity is read only when the runnable runs; destroy removes it if it is still queued.
        postTask(new Runnable() {
            @Override
            public void run() {
                RectLightShape guideOffsetShape = new RectLightShape(0, 0, 0) {

                    @Override
                    protected void resetRectF4Shape(RectF holeF, float dx, float dy) {
                        // The hole grows 10dp above and below: if that is 30px, a 100px-tall hole
                        // becomes 160px.
                        int px = DensityUtils.dip2px(activity, 10.0f);
                        holeF.top -= px;
                        holeF.bottom += px;
                        holeF.set(holeF.left, holeF.top, holeF.right, holeF.bottom);
                        super.resetRectF4Shape(holeF, dx, dy);
                    }
                };
                healthGuide = new HighLight(activity)
                        .maskColor(activity.getResources().getColor(R.color.transparent_70))
                        .addHighLight(R.id.healthLayout, R.layout.layout_personal_health_guide_view, new OnLeftPosCallback() {
                            @Override
                            public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                // The library receives rightMargin minus the hole width, so 50
                                // with a 200px-wide hole gives -150.
                                super.getPosition(rightMargin - rectF.width(), bottomMargin, rectF, marginInfo);
                            }
                        }, guideOffsetShape
                        ).setClickCallback(new HighLightInterface.OnClickCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).show();
            }
        });
    }
}
