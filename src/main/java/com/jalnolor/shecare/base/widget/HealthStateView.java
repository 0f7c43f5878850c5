/*
 * Drives a home-screen header panel: a title and date pair, an analysis icon that can pulse, a
 * frame that holds one swappable state layout, and a baby entry row with a status icon and name
 * view. `onFinishInflate` binds every child by id, so the setters only work after XML inflation;
 * most of them skip their work when their view is missing. `handleAnimView` swaps the layout in
 * `animLayout` and caches its original label text in `defaultText`, so later calls with an empty
 * description restore that text. The title, baby-born and baby-status setters share
 * `recordPeriod`, `editExpectedDate` and `babyView`, so the last one called decides which of them
 * is visible.
 */
package com.jalnolor.shecare.base.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.common.baseview.BmLottieAnimView;
import com.jalnolor.shecare.base.utils.AppInfoHelper;

public class HealthStateView extends LinearLayout {

    private TextView           healthTitle;
    private TextView           healthDate;
    private ImageView          healthAnalysis;
    private FrameLayout        animLayout;
    private LinearLayout       healthContainer;
    private ImageView          recordPeriod;
    private TextView           editExpectedDate;
    private View               babyView;
    private View               fetalHeartView;
    private BmLottieAnimView   fetalHeartImgView;
    private TextView           fetalHeartTextView;
    private View               babyNameView;
    /**
     * Label text captured from a freshly inflated state layout, restored whenever a later call
     * passes an empty description.
     */
    private CharSequence       defaultText;
    /**
     * Id of the layout currently in `animLayout`; starts at 0, so the first real id always
     * triggers inflation.
     */
    private int                inflatedLayoutId;
    /**
     * Set on the first successful pulse start and never cleared in this class, so the pulse starts
     * at most once per instance.
     */
    private boolean            animationStarted;

    public  HealthStateView(@NonNull Context context) {
        super(context);
    }

    public HealthStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the state layout for `layoutId`, reusing the existing child when possible, or null
     * when inflation yields nothing.
     */
    private View inflateAnimLayout(int layoutId) {
        // Reuse needs both a matching id and exactly one child; if the frame was emptied
        // elsewhere, the layout is inflated again.
        if (inflatedLayoutId == layoutId && animLayout.getChildCount() == 1) {
            return animLayout.getChildAt(0);
        }
        // Only one state layout is kept at a time, so the previous one is removed before the new
        // one is added.
        animLayout.removeAllViews();
        DefaultViewInflater helper = new DefaultViewInflater();
        View animView = helper.inflater(LayoutInflater.from(getContext()), layoutId);
        if (animView == null) {
            return null;
        }
        animView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        animLayout.addView(animView);
        inflatedLayoutId = layoutId;
        // State layouts show their label under one of two ids; the first id wins when both exist.
        TextView stateView = animView.findViewById(R.id.homePregnancyIndexValue);
        if (stateView == null) {
            stateView = animView.findViewById(R.id.pregnancyDesc);
        }
        // Captured only on a fresh inflation, so a reused layout keeps the text from its first
        // inflation rather than any description set since.
        defaultText = stateView == null ? "" : stateView.getText();
        return animView;
    }

    /**
     * Same as the three-argument form with an empty description, which resets the label to
     * `defaultText`.
     */
    public View handleAnimView(int layoutId, boolean isShow) {
        return handleAnimView(layoutId, isShow, "");
    }

    public View handleAnimView(int layoutId, boolean isShow, final String desc) {
        // The container's visibility follows `isShow` even when `animLayout` is missing and null
        // is returned.
        if (healthContainer != null) {
            healthContainer.setVisibility(isShow ? VISIBLE : GONE);
        }
        if (animLayout != null) {
            View animView = inflateAnimLayout(layoutId);
            if (animView == null) {
                return null;
            }
            TextView stateView = animView.findViewById(R.id.homePregnancyIndexValue);
            if (stateView == null) {
                stateView = animView.findViewById(R.id.pregnancyDesc);
            }
            if (stateView != null) {
                // Example: after inflating a layout whose label reads "A", passing "B" shows "B";
                // a later call with the same id and "" shows "A" again.
                stateView.setText(TextUtils.isEmpty(desc) ? defaultText : desc);
            }
            animView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return animView;
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        // Any id absent from the inflated XML leaves its field null.
        super.onFinishInflate();
        healthTitle = findViewById(R.id.healthTitle);
        healthDate = findViewById(R.id.healthDate);
        healthAnalysis = findViewById(R.id.healthAnalysis);
        animLayout = findViewById(R.id.animLayout);
        healthContainer = findViewById(R.id.healthContainer);
        recordPeriod = findViewById(R.id.recordPeriod);
        editExpectedDate = findViewById(R.id.editExpectedDate);
        babyView = findViewById(R.id.babyView);
        fetalHeartView = findViewById(R.id.fetalHeartView);
        fetalHeartImgView = findViewById(R.id.fetalHeartImgView);
        fetalHeartTextView = findViewById(R.id.fetalHeartTextView);
        babyNameView = findViewById(R.id.babyNameView);
    }

    /**
     * The listener checks `action` when clicked, so passing null leaves a clickable icon that does
     * nothing.
     */
    public void setHealthAnalysis(final ClickAction action) {
        if (healthAnalysis == null) {
            return;
        }
        healthAnalysis.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.click();
                }
            }
        });
    }

    /**
     * 设置标题；isYunNangStatus 为 true 时突出标题，否则突出日期
     */
    public void setHealthTitle(String title, boolean isYunNangStatus) {
        if (healthTitle == null) {
            return;
        }
        // The flag picks which of title and date is emphasised: the emphasised one gets 22sp, the
        // darker colour and fake bold; the other gets 16sp and the lighter colour.
        if (isYunNangStatus) {
            healthTitle.setTextColor(getContext().getResources().getColor(R.color.color_333333));
            healthTitle.setTextSize(22);
            healthTitle.getPaint().setAntiAlias(true);
            healthTitle.getPaint().setFakeBoldText(true);
            healthDate.setTextColor(getContext().getResources().getColor(R.color.color_666666));
            healthDate.setTextSize(16);
            healthDate.getPaint().setFakeBoldText(false);
        } else {
            healthTitle.setTextColor(getContext().getResources().getColor(R.color.color_666666));
            healthTitle.setTextSize(16);
            healthTitle.getPaint().setFakeBoldText(false);
            healthDate.setTextColor(getContext().getResources().getColor(R.color.color_333333));
            healthDate.setTextSize(22);
            healthDate.getPaint().setAntiAlias(true);
            healthDate.getPaint().setFakeBoldText(true);
        }
        // An empty or null title hides both the title and the record-period icon.
        if (TextUtils.isEmpty(title)) {
            healthTitle.setVisibility(GONE);
            recordPeriod.setVisibility(View.GONE);
        } else {
            // A non-empty title hides the baby-born entry and baby row, which the two baby setters
            // show.
            editExpectedDate.setVisibility(View.GONE);
            babyView.setVisibility(View.GONE);
            healthTitle.setVisibility(VISIBLE);
            healthTitle.setText(title);
            recordPeriod.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always emphasises the date, at 24sp rather than the 22sp the flagged overload uses, with the
     * title at 16sp.
     */
    public void setHealthTitle(String title) {
        if (healthTitle == null) {
            return;
        }
        healthTitle.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        healthTitle.setTextSize(16);
        healthTitle.getPaint().setFakeBoldText(false);
        healthDate.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        healthDate.setTextSize(24);
        healthDate.getPaint().setAntiAlias(true);
        healthDate.getPaint().setFakeBoldText(true);
        if (TextUtils.isEmpty(title)) {
            healthTitle.setVisibility(GONE);
            recordPeriod.setVisibility(View.GONE);
        } else {
            editExpectedDate.setVisibility(View.GONE);
            babyView.setVisibility(View.GONE);
            healthTitle.setVisibility(VISIBLE);
            healthTitle.setText(title);
            recordPeriod.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a `View` visibility constant, such as `VISIBLE` or `GONE`, for the analysis icon.
     */
    public void setHealthAnalysis(int visibility) {
        if (healthAnalysis != null) {
            healthAnalysis.setVisibility(visibility);
        }
    }

    /**
     * An empty or null date hides the date view rather than showing blank text.
     */
    public void setHealthDate(String date) {
        if (healthDate == null) {
            return;
        }
        if (TextUtils.isEmpty(date)) {
            healthDate.setVisibility(GONE);
        } else {
            healthDate.setVisibility(VISIBLE);
            healthDate.setText(date);
        }
    }

    /**
     * The listener goes on the icon's parent, so taps anywhere in that parent trigger `action`.
     */
    public void setRecordPeriodEvent(final ClickAction action) {
        if (recordPeriod != null && recordPeriod.getParent() != null) {
            ((View) recordPeriod.getParent()).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.click();
                }
            });
        }
    }

    /**
     * 显示宝宝出生入口并隐藏宝宝视图
     *
     * @param action
     */
    public void setBabyBornLayout(final ClickAction action) {
        // Turns `editExpectedDate` into a baby-born entry: fixed string, no compound drawables,
        // click forwarded to `action`.
        if (editExpectedDate != null) {
            editExpectedDate.setVisibility(View.VISIBLE);
            editExpectedDate.setText(getResources().getString(R.string.baby_born));
            editExpectedDate.setCompoundDrawables(null, null, null, null);
            editExpectedDate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action != null) {
                        action.click();
                    }
                }
            });
        }

        if (babyView != null) {
            babyView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据记录状态显示宝宝视图及对应的图标
     *
     * @param bornResult 为空时隐藏宝宝视图
     * @param babyRecordStatus
     * @param isYKT
     * @param dualClickListener -关于点击两个视图的接口
     */
    public void setBabyBornDateLayout(String bornResult, String babyRecordStatus, final boolean isYKT, final DualClickListener dualClickListener) {
        if (babyView != null) {
            // An empty or null `bornResult` hides only `babyView`; icons and listeners set by
            // earlier calls stay as they were.
            if (TextUtils.isEmpty(bornResult)) {
                babyView.setVisibility(View.GONE);
            } else {
                recordPeriod.setVisibility(View.VISIBLE);
                babyView.setVisibility(View.VISIBLE);
                // The status text is both displayed and used below to pick the icon, so it has to
                // match one of the compared resource strings exactly.
                fetalHeartTextView.setText(babyRecordStatus);
                fetalHeartView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dualClickListener != null) {
                            dualClickListener.leftClick();
                        }
                    }
                });
                babyNameView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dualClickListener != null) {
                            dualClickListener.rightClick();
                        }
                    }
                });
                // Runs on every non-empty update, so the name view's visibility is recomputed each
                // time.
                setAudit(isYKT);

                // Each status except the heart one stops the Lottie animation and clears its
                // image, so only the background drawable shows; a status matching none of the five
                // strings leaves the icon as it was.
                if (TextUtils.equals(babyRecordStatus, getResources().getString(R.string.home_record_yunnang))) {
                    fetalHeartImgView.cancelAnimation();
                    fetalHeartImgView.clearAnimation();
                    fetalHeartImgView.setImageDrawable(null);
                    fetalHeartImgView.setBackgroundResource(R.drawable.home_button_yunnang);
                } else if (TextUtils.equals(babyRecordStatus, getResources().getString(R.string.home_record_baby_heart))) {
                    fetalHeartImgView.cancelAnimation();
                    fetalHeartImgView.clearAnimation();
                    fetalHeartImgView.setImageDrawable(null);
                    fetalHeartImgView.setBackgroundResource(R.drawable.home_button_baby_heart);
                } else if (TextUtils.equals(babyRecordStatus, getResources().getString(R.string.home_record_heart))) {
                    // Only the heart status keeps the animation running, drawn over its own
                    // background.
                    fetalHeartImgView.playAnimation();
                    fetalHeartImgView.setBackgroundResource(R.drawable.home_button_hear_heart);
                } else if (TextUtils.equals(babyRecordStatus, getResources().getString(R.string.home_record_fhrm))) {
                    fetalHeartImgView.cancelAnimation();
                    fetalHeartImgView.clearAnimation();
                    fetalHeartImgView.setImageDrawable(null);
                    fetalHeartImgView.setBackgroundResource(R.drawable.home_button_fhrm);
                } else if (TextUtils.equals(babyRecordStatus, getResources().getString(R.string.baby_born))) {
                    fetalHeartImgView.cancelAnimation();
                    fetalHeartImgView.clearAnimation();
                    fetalHeartImgView.setImageDrawable(null);
                    fetalHeartImgView.setBackgroundResource(R.drawable.home_button_baby);
                }
            }
        }
    }

    /**
     * Hides the name view only when `isYKT` is true and the app channel name equals the fixed
     * string below; every other combination shows it.
     */
    public void setAudit(boolean isYKT) {
        boolean isHuawei = TextUtils.equals(AppInfoHelper.getInstance().getChannelName(), "huawei");
        if (isYKT && isHuawei) {
            babyNameView.setVisibility(View.GONE);
        } else {
            babyNameView.setVisibility(View.VISIBLE);
        }
    }

    public void startHealthAnalysisAnimation() {
        // Skips the pulse when the icon is missing or not currently shown on screen, so a call
        // made while hidden does not count as started.
        if (healthAnalysis == null || !healthAnalysis.isShown() || animationStarted) {
            return;
        }
        animationStarted = true;
        AnimationSet animationSet;
        // Grows to 1.3x about the icon's centre over 500 ms.
        Animation growAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        growAnimation.setDuration(500);
        // Starts at 500 ms and scales by 0.7692308, so the two combine to 1.3 × 0.7692308 ≈ 1.0
        // and the icon ends each 1 s cycle at its original size.
        Animation shrinkAnimation = new ScaleAnimation(1, 0.7692308f, 1, 0.7692308f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrinkAnimation.setDuration(500);
        shrinkAnimation.setStartOffset(500);
        // The `true` argument makes all child animations share the set's linear interpolator.
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(growAnimation);
        animationSet.addAnimation(shrinkAnimation);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(false);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Resets and restarts the set on each end, making the pulse loop.
                animation.reset();
                animation.setAnimationListener(this);
                animation.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        healthAnalysis.clearAnimation();
        healthAnalysis.startAnimation(animationSet);
        // Clears the animation after 5000 ms, which stops the loop after about five 1 s cycles.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                healthAnalysis.clearAnimation();
            }
        }, 5000);
    }

    /**
     * Callback for a single tap target, used by the analysis icon, the record-period row and the
     * baby-born entry.
     */
    public interface ClickAction {
        void click();
    }

    /**
     * 左右两个视图的点击回调
     */
    public interface DualClickListener {
        /**
         * Called when the fetal-heart view is tapped.
         */
        void leftClick();

        /**
         * Called when the baby-name view is tapped.
         */
        void rightClick();
    }
}
