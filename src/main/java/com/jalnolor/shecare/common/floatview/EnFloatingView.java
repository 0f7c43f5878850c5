/*
 * Shows a draggable floating icon whose side panel cycles through a queue of reminder messages,
 * and pauses that cycle while the user touches it. setContent fills the messages list and calls
 * showNextMessage, which writes the current message and calls slideIn. The end of the slide-in
 * posts slideOut 5 s later, and the end of the slide-out posts showNextMessage after another 5 s,
 * so the loop runs on the shared handler until the list is cleared. resetState cancels every
 * posted step and picks the side again; onTouchEvent calls it when a touch lands on a visible
 * panel, and restarts the cycle 500 ms after release.
 */
package com.jalnolor.shecare.common.floatview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.message.adapter.TodayMessageAdapter;
import com.jalnolor.shecare.http.model.MessageRemind;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示消息的浮动气泡视图
 */
public class EnFloatingView extends FloatingMagnetView {
    /**
     * Upper bound in milliseconds between the last recorded ACTION_DOWN and a call to isQuickTap
     * for the touch to count as a quick tap.
     */
    private final static int CLICK_TIMEOUT = 150;
    private ImageView icon;
    /**
     * True when the icon sits at the left edge; the text then shows in the right-hand panel, and
     * false selects the left-hand panel. Only resetState updates it, from isNearestLeft.
     */
    private boolean isOnLeft;
    private TextView messageNumText;
    private FrameLayout robotLayout;
    private View leftTextView;
    private View rightTextView;
    private TextView leftTextTv, rightTextTv;
    private RelativeLayout leftView, rightView;
    private boolean isMessageShown;
    private long lastTouchTime;
    /**
     * Queue cycled by showNextMessage; currentMessageIndex points at the next entry and wraps back
     * to 0 once it passes the end.
     */
    private ArrayList<MessageRemind.DataBean.MessagesBean> messages = new ArrayList<>();
    private int currentMessageIndex = 0;

    /**
     * 悬浮球滑动
     */
    private Runnable slideOutRunnable = new Runnable() {
        @Override
        public void run() {
            slideOut();
        }
    };

    /**
     * The three runnables chain the slide-in, slide-out and next-message steps on handler; keeping
     * them as fields lets removeCallbacks cancel exactly the pending step.
     */
    private Runnable showNextRunnable = new Runnable() {
        @Override
        public void run() {
            showNextMessage();
        }
    };

    private Runnable slideInRunnable = new Runnable() {
        @Override
        public void run() {
            slideIn();
        }
    };
    /**
     * Created without a looper argument, so it binds to the looper of the thread that builds the
     * view; all message timing runs through it.
     */
    private Handler handler = new Handler();

    public EnFloatingView(@NonNull Context context) {
        this(context, null);
    }

    public EnFloatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the layout into this view and looks up the children; both close buttons call
     * clearWaitMsg, which stops the cycle and empties the queue.
     */
    private void initViews() {
        inflate(getContext(), R.layout.en_floating_view, this);
        icon = findViewById(R.id.icon);
        messageNumText = findViewById(R.id.messageNum);
        robotLayout = findViewById(R.id.float_robot);
        leftTextView = findViewById(R.id.floating_text_view);
        rightTextView = findViewById(R.id.floating_right_text_view);
        leftTextTv = findViewById(R.id.floating_text_tv);
        rightTextTv = findViewById(R.id.floating_right_text_tv);
        leftView = findViewById(R.id.floating_left_view);
        rightView = findViewById(R.id.floating_right_view);
        findViewById(R.id.close_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearWaitMsg();
            }
        });
        findViewById(R.id.right_close_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearWaitMsg();
            }
        });
    }

    /**
     * Moves the visible panel off by its own width over 1 s, negative for the right panel and
     * positive for the left one, matching the start offset used by slideIn. Fill-after holds it at
     * the off position; on end, click handling is cleared and the next message is scheduled 5 s
     * later.
     */
    private void slideOut() {
        int dim = isOnLeft ? -rightTextView.getWidth() : leftTextView.getWidth();
        final TranslateAnimation ta = new TranslateAnimation(0, dim, 0, 0);
        ta.setDuration(1000L);
        ta.setFillEnabled(true);
        ta.setFillAfter(true);

        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                leftTextTv.setOnClickListener(null);
                leftTextTv.setMovementMethod(null);
                rightTextTv.setOnClickListener(null);
                rightTextTv.setMovementMethod(null);
                handler.postDelayed(showNextRunnable, 5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rightTextView.clearAnimation();
        if (isOnLeft) {
            rightTextView.startAnimation(ta);
        } else {
            leftTextView.startAnimation(ta);
        }
    }

    /**
     * Nudges the icon's X first: on the left side any X below 13 becomes 13, and on the right side
     * any positive X becomes -13. The chosen panel is then shown and animated from its off offset
     * to 0 over 1 s, and its end posts slideOut after 5 s.
     */
    private void slideIn() {
        if (isOnLeft && getX() < 13) {
            setX(13);
        } else if (!isOnLeft && getX() > 0) {
            setX(-13);
        }
        int dim = 0;
        if (isOnLeft) {
            dim = -rightTextView.getWidth();
            rightView.setVisibility(VISIBLE);
        } else {
            dim = leftTextView.getWidth();
            leftView.setVisibility(VISIBLE);
        }
        final TranslateAnimation ta = new TranslateAnimation(dim, 0, 0, 0);
        ta.setDuration(1000L);
        ta.setFillEnabled(true);
        ta.setFillAfter(true);

        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(slideOutRunnable, 5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Clearing both views drops any fill-after offset left by an earlier slide on either side.
        leftTextView.clearAnimation();
        rightTextView.clearAnimation();
        if (isOnLeft) {
            rightTextView.startAnimation(ta);
        } else {
            leftTextView.startAnimation(ta);
        }
    }

    /**
     * Shows the message at currentMessageIndex and advances the index; with three messages the
     * order is 0, 1, 2, then 0 again, because an index of 3 is reset at the next call. Returns at
     * once on an empty queue.
     */
    private void showNextMessage() {
        if (messages.isEmpty()) {
            return;
        }
        // Pins the icon frame to the parent edge on the current side; resetState removes both
        // rules again.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) robotLayout.getLayoutParams();
        if (isOnLeft) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        robotLayout.setLayoutParams(layoutParams);

        if (messages.isEmpty()) {
            resetState();
            return;
        }
        if (currentMessageIndex >= messages.size()) {
            currentMessageIndex = 0;
        }
        MessageRemind.DataBean.MessagesBean bean = messages.get(currentMessageIndex);
        String content = bean.getMessageDesc();
        // A message without highlight text, or not marked clicked, gets any click listener and
        // movement method removed from both text views; in either branch both views show the same
        // description.
        if (TextUtils.isEmpty(bean.getHighlightText()) || !bean.isClicked()) {
            leftTextTv.setOnClickListener(null);
            leftTextTv.setMovementMethod(null);
            rightTextTv.setOnClickListener(null);
            rightTextTv.setMovementMethod(null);
            leftTextTv.setText(content);
            rightTextTv.setText(content);
        } else {
            TodayMessageAdapter.TodayMessage.toTodayMessageBean(new TodayMessageAdapter.TodayMessage(), bean);
            leftTextTv.setText(content);
            rightTextTv.setText(content);
        }

        currentMessageIndex++;
        // The panel stays INVISIBLE until slideIn makes it visible, so the new text is not seen at
        // rest before the slide starts.
        if (isOnLeft) {
            rightView.setVisibility(INVISIBLE);
        } else {
            leftView.setVisibility(INVISIBLE);
        }
        // Cancelling every pending step before a new slide keeps only one cycle running, even when
        // this is called while an earlier step is waiting.
        handler.removeCallbacks(showNextRunnable);
        handler.removeCallbacks(slideOutRunnable);
        handler.removeCallbacks(slideInRunnable);
        // getX is left plus translationX, so this holds when the view's left is 0; then the slide
        // starts at once, otherwise it waits for the handler's next pass.
        if (getX() == getTranslationX()) {
            slideIn();
        } else {
            handler.post(slideInRunnable);
        }
    }

    /**
     * Returns to idle: no pending runnables, panels GONE, no edge rule on the icon frame, index 0
     * and empty text. The message list is kept, which lets resumeRunnable restart from the first
     * message.
     */
    private void resetState() {
        handler.removeCallbacks(slideOutRunnable);
        handler.removeCallbacks(slideInRunnable);
        handler.removeCallbacks(showNextRunnable);
        leftTextView.clearAnimation();
        rightTextView.clearAnimation();
        leftView.setVisibility(GONE);
        rightView.setVisibility(GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) robotLayout.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        robotLayout.setLayoutParams(layoutParams);
        isOnLeft = isNearestLeft();
        currentMessageIndex = 0;
        leftTextTv.setText(null);
        leftTextTv.setOnClickListener(null);
        leftTextTv.setMovementMethod(null);
        rightTextTv.setText(null);
        rightTextTv.setOnClickListener(null);
        rightTextTv.setMovementMethod(null);
    }

    /**
     * Like resetState but also empties the queue, so showNextMessage returns at once until
     * setContent supplies messages again.
     */
    public void clearWaitMsg() {
        resetState();
        messages.clear();
    }

    public ImageView getmIcon() {
        return icon;
    }

    /**
     * Time of the first touch event swallowed while a panel was visible; 0 means no such touch is
     * in progress. wasOnLeft keeps the side at that moment, since resetState may change isOnLeft.
     */
    private long touchStartTime = 0;
    private boolean wasOnLeft;
    /**
     * Posted 500 ms after a release to restart the cycle from index 0 with a freshly chosen side.
     */
    Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            resetState();
            showNextMessage();
        }
    };

    @Override
    protected boolean isQuickTap(MotionEvent event) {
        if (System.currentTimeMillis() - lastTouchTime < CLICK_TIMEOUT) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that starts outside the icon frame is not handled, so it can reach views
        // underneath.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isTouchInView(robotLayout, event)) {
                return false;
            }
        }
        // Non-UP events are swallowed while a panel is visible or within 500 ms of the first
        // swallowed event. The first one stops the cycle and hides the panels; later ones keep X
        // at 13 if the icon was on the left. After 500 ms, events fall through to the superclass
        // drag handling.
        if (event.getAction() != MotionEvent.ACTION_UP
                && (leftView.isShown() || rightView.isShown() || (touchStartTime > 0 && System.currentTimeMillis() - touchStartTime < 500))) {
            if (touchStartTime == 0) {
                wasOnLeft = isOnLeft;
                lastTouchTime = System.currentTimeMillis();
                touchStartTime = System.currentTimeMillis();
                handler.removeCallbacks(resumeRunnable);
                resetState();
                postInvalidate();
            } else if (wasOnLeft) {
                setX(13);
            }
            return true;
        }
        // UP always reaches this path; it clears touchStartTime and replaces any pending
        // resumeRunnable with a new one.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                touchStartTime = 0;
                handler.removeCallbacks(resumeRunnable);
                handler.postDelayed(resumeRunnable, 500);
                break;
        }
        return true;
    }

    /**
     * Empty text clears the badge and the queue. Otherwise the badge is shown and the list copied
     * in; only an empty queue starts the cycle, while a running cycle picks up the new list at its
     * next step. A null list makes addAll throw.
     */
    public void setContent(String text, List<MessageRemind.DataBean.MessagesBean> messages) {
        if (messageNumText != null) {
            if (TextUtils.isEmpty(text))  {
                clearWaitMsg();
                messageNumText.setText("");
                messageNumText.setBackgroundColor(Color.TRANSPARENT);
            } else {
                messageNumText.setText(text);
                messageNumText.setBackgroundResource(R.drawable.app_float_view_hint);
                if (this.messages.isEmpty()) {
                    this.messages.addAll(messages);
                    showNextMessage();
                } else {
                    this.messages.clear();
                    this.messages.addAll(messages);
                }
            }
        }
    }

    /**
     * Loads the icon from a URL through Glide, scoped to this view's context.
     */
    public void setIconImage(String url) {
        Glide.with(getContext())
                .load(url)
                .into(icon);
    }

    public void setIconImage(@DrawableRes int resId) {
        icon.setImageResource(resId);
    }

}
