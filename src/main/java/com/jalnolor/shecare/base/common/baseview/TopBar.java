package com.jalnolor.shecare.base.common.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolor.shecare.base.R;

/**
 * 标题栏：左侧返回和第二个按钮，中间标题及其两侧按钮，右侧按钮和第二个按钮。
 * <p>
 * Every part is set from the layout's TopBar attributes (leftBtnBg, midText, rightBtnVisible...)
 * and can be changed from code. Taps go to the {@link OnTopBarClickListener}.
 */
public class TopBar extends RelativeLayout {

    /**
     * The TopBar attributes in the order of their ids, the order obtainStyledAttributes needs.
     */
    private static final int[] ATTRS = {R.attr.leftBtnBg, R.attr.leftBtnHeight, R.attr.leftBtnText,
            R.attr.leftBtnTextSize, R.attr.leftBtnVisible, R.attr.leftBtnWidth, R.attr.leftSecondBtnBg,
            R.attr.leftSecondBtnHeight, R.attr.leftSecondBtnText, R.attr.leftSecondBtnTextColor,
            R.attr.leftSecondBtnTextSize, R.attr.leftSecondBtnVisible, R.attr.leftSecondBtnWidth,
            R.attr.leftTextColor, R.attr.midLeftBtnBg, R.attr.midLeftBtnHeight, R.attr.midLeftBtnVisible,
            R.attr.midLeftBtnWidth, R.attr.midRightBtnBg, R.attr.midRightBtnHeight, R.attr.midRightBtnVisible,
            R.attr.midRightBtnWidth, R.attr.midText, R.attr.midTextColor, R.attr.midTextSize, R.attr.rightBtnBg,
            R.attr.rightBtnHeight, R.attr.rightBtnText, R.attr.rightBtnTextColor, R.attr.rightBtnTextSize,
            R.attr.rightBtnVisible, R.attr.rightBtnWidth, R.attr.rightSecondBtnBg, R.attr.rightSecondBtnHeight,
            R.attr.rightSecondBtnVisible, R.attr.rightSecondBtnWidth};

    private static final int LEFT_BTN_BG = 0;
    private static final int LEFT_BTN_HEIGHT = 1;
    private static final int LEFT_BTN_TEXT = 2;
    private static final int LEFT_BTN_TEXT_SIZE = 3;
    private static final int LEFT_BTN_VISIBLE = 4;
    private static final int LEFT_BTN_WIDTH = 5;
    private static final int LEFT_SECOND_BTN_BG = 6;
    private static final int LEFT_SECOND_BTN_HEIGHT = 7;
    private static final int LEFT_SECOND_BTN_TEXT = 8;
    private static final int LEFT_SECOND_BTN_TEXT_COLOR = 9;
    private static final int LEFT_SECOND_BTN_TEXT_SIZE = 10;
    private static final int LEFT_SECOND_BTN_VISIBLE = 11;
    private static final int LEFT_SECOND_BTN_WIDTH = 12;
    private static final int LEFT_TEXT_COLOR = 13;
    private static final int MID_LEFT_BTN_BG = 14;
    private static final int MID_LEFT_BTN_HEIGHT = 15;
    private static final int MID_LEFT_BTN_VISIBLE = 16;
    private static final int MID_LEFT_BTN_WIDTH = 17;
    private static final int MID_RIGHT_BTN_BG = 18;
    private static final int MID_RIGHT_BTN_HEIGHT = 19;
    private static final int MID_RIGHT_BTN_VISIBLE = 20;
    private static final int MID_RIGHT_BTN_WIDTH = 21;
    private static final int MID_TEXT = 22;
    private static final int MID_TEXT_COLOR = 23;
    private static final int MID_TEXT_SIZE = 24;
    private static final int RIGHT_BTN_BG = 25;
    private static final int RIGHT_BTN_HEIGHT = 26;
    private static final int RIGHT_BTN_TEXT = 27;
    private static final int RIGHT_BTN_TEXT_COLOR = 28;
    private static final int RIGHT_BTN_TEXT_SIZE = 29;
    private static final int RIGHT_BTN_VISIBLE = 30;
    private static final int RIGHT_BTN_WIDTH = 31;
    private static final int RIGHT_SECOND_BTN_BG = 32;
    private static final int RIGHT_SECOND_BTN_HEIGHT = 33;
    private static final int RIGHT_SECOND_BTN_VISIBLE = 34;
    private static final int RIGHT_SECOND_BTN_WIDTH = 35;

    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    private static final float DEFAULT_MID_TEXT_SIZE = 17;
    private static final float DEFAULT_BTN_TEXT_SIZE = 14;
    private static final int DEFAULT_BTN_SIZE = 24;
    private static final int MARGIN = 12;

    private TextView leftButton;
    private TextView leftSecondButton;
    private TextView midLeftButton;
    private TextView midTextView;
    private TextView midRightButton;
    private TextView rightButton;
    private TextView rightSecondButton;

    private OnTopBarClickListener listener;

    /**
     * 标题栏点击事件
     */
    public interface OnTopBarClickListener {
        void leftClick();

        void rightClick();

        void midLeftClick();

        void midRightClick();
    }

    /**
     * Also handles the second button on the right.
     */
    public interface TopBarClickListener extends OnTopBarClickListener {
        void rightSecondBtnClick();
    }

    /**
     * Also handles the second button on the left.
     */
    public interface TopBarClickListener2 extends OnTopBarClickListener {
        void leftSecondBtnClick();
    }

    public interface TopBarClickListener3 extends OnTopBarClickListener {
    }

    /**
     * Only the left and right buttons; taps on the middle buttons are ignored.
     */
    public interface onTopBarClickListener extends OnTopBarClickListener {
        @Override
        default void midLeftClick() {
        }

        @Override
        default void midRightClick() {
        }
    }

    /**
     * The left button goes back, the right one acts; the middle buttons are ignored.
     */
    public interface topbarClickListener extends OnTopBarClickListener {
        void leftBackButtonClick();

        void rightButtonClick();

        @Override
        default void leftClick() {
            leftBackButtonClick();
        }

        @Override
        default void rightClick() {
            rightButtonClick();
        }

        @Override
        default void midLeftClick() {
        }

        @Override
        default void midRightClick() {
        }
    }

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        try {
            initViews(context, ta);
        } finally {
            ta.recycle();
        }
    }

    private void initViews(Context context, TypedArray ta) {
        int textColor = ta.getColor(LEFT_TEXT_COLOR, DEFAULT_TEXT_COLOR);

        LinearLayout leftLayout = new LinearLayout(context);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftParams.leftMargin = dp(MARGIN);
        addView(leftLayout, leftParams);

        leftButton = createButton(context, ta, LEFT_BTN_BG, LEFT_BTN_WIDTH, LEFT_BTN_HEIGHT, LEFT_BTN_VISIBLE, true);
        if (!ta.hasValue(LEFT_BTN_BG) && TextUtils.isEmpty(ta.getString(LEFT_BTN_TEXT))) {
            leftButton.setBackgroundResource(R.drawable.left_back_black);
        }
        applyText(leftButton, ta.getString(LEFT_BTN_TEXT), textColor, ta.getDimension(LEFT_BTN_TEXT_SIZE, sp(DEFAULT_BTN_TEXT_SIZE)));
        leftLayout.addView(leftButton);

        leftSecondButton = createButton(context, ta, LEFT_SECOND_BTN_BG, LEFT_SECOND_BTN_WIDTH, LEFT_SECOND_BTN_HEIGHT, LEFT_SECOND_BTN_VISIBLE, false);
        applyText(leftSecondButton, ta.getString(LEFT_SECOND_BTN_TEXT), ta.getColor(LEFT_SECOND_BTN_TEXT_COLOR, textColor),
                ta.getDimension(LEFT_SECOND_BTN_TEXT_SIZE, sp(DEFAULT_BTN_TEXT_SIZE)));
        ((LinearLayout.LayoutParams) leftSecondButton.getLayoutParams()).leftMargin = dp(MARGIN);
        leftLayout.addView(leftSecondButton);

        LinearLayout midLayout = new LinearLayout(context);
        midLayout.setOrientation(LinearLayout.HORIZONTAL);
        midLayout.setGravity(Gravity.CENTER);
        LayoutParams midParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        midParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(midLayout, midParams);

        midLeftButton = createButton(context, ta, MID_LEFT_BTN_BG, MID_LEFT_BTN_WIDTH, MID_LEFT_BTN_HEIGHT, MID_LEFT_BTN_VISIBLE, false);
        midLayout.addView(midLeftButton);

        midTextView = new TextView(context);
        midTextView.setSingleLine(true);
        midTextView.setEllipsize(TextUtils.TruncateAt.END);
        midTextView.setMaxWidth(dp(220));
        midTextView.setGravity(Gravity.CENTER);
        midTextView.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams midTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        midTextParams.leftMargin = dp(4);
        midTextParams.rightMargin = dp(4);
        midTextView.setLayoutParams(midTextParams);
        applyText(midTextView, ta.getString(MID_TEXT), ta.getColor(MID_TEXT_COLOR, DEFAULT_TEXT_COLOR), ta.getDimension(MID_TEXT_SIZE, sp(DEFAULT_MID_TEXT_SIZE)));
        midLayout.addView(midTextView);

        midRightButton = createButton(context, ta, MID_RIGHT_BTN_BG, MID_RIGHT_BTN_WIDTH, MID_RIGHT_BTN_HEIGHT, MID_RIGHT_BTN_VISIBLE, false);
        midLayout.addView(midRightButton);

        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.rightMargin = dp(MARGIN);
        addView(rightLayout, rightParams);

        rightSecondButton = createButton(context, ta, RIGHT_SECOND_BTN_BG, RIGHT_SECOND_BTN_WIDTH, RIGHT_SECOND_BTN_HEIGHT, RIGHT_SECOND_BTN_VISIBLE, false);
        applyText(rightSecondButton, null, textColor, sp(DEFAULT_BTN_TEXT_SIZE));
        ((LinearLayout.LayoutParams) rightSecondButton.getLayoutParams()).rightMargin = dp(MARGIN);
        rightLayout.addView(rightSecondButton);

        rightButton = createButton(context, ta, RIGHT_BTN_BG, RIGHT_BTN_WIDTH, RIGHT_BTN_HEIGHT, RIGHT_BTN_VISIBLE, false);
        applyText(rightButton, ta.getString(RIGHT_BTN_TEXT), ta.getColor(RIGHT_BTN_TEXT_COLOR, textColor),
                ta.getDimension(RIGHT_BTN_TEXT_SIZE, sp(DEFAULT_BTN_TEXT_SIZE)));
        rightLayout.addView(rightButton);

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.leftClick();
                }
            }
        });
        leftSecondButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener instanceof TopBarClickListener2) {
                    ((TopBarClickListener2) listener).leftSecondBtnClick();
                }
            }
        });
        midLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.midLeftClick();
                }
            }
        });
        midRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.midRightClick();
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.rightClick();
                }
            }
        });
        rightSecondButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener instanceof TopBarClickListener) {
                    ((TopBarClickListener) listener).rightSecondBtnClick();
                }
            }
        });
    }

    private TextView createButton(Context context, TypedArray ta, int bgIndex, int widthIndex, int heightIndex, int visibleIndex, boolean defVisible) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setSingleLine(true);
        Drawable background = ta.getDrawable(bgIndex);
        if (background != null) {
            button.setBackground(background);
        }
        int width = ta.getDimensionPixelSize(widthIndex, background == null ? ViewGroup.LayoutParams.WRAP_CONTENT : dp(DEFAULT_BTN_SIZE));
        int height = ta.getDimensionPixelSize(heightIndex, background == null ? ViewGroup.LayoutParams.WRAP_CONTENT : dp(DEFAULT_BTN_SIZE));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_VERTICAL;
        button.setLayoutParams(params);
        button.setVisibility(ta.getBoolean(visibleIndex, defVisible) ? View.VISIBLE : View.GONE);
        return button;
    }

    private void applyText(TextView view, String text, int color, float sizePx) {
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * A positive size is in dp; 0 or a LayoutParams constant (WRAP_CONTENT, MATCH_PARENT) is kept.
     */
    private int size(int value) {
        return value > 0 ? dp(value) : value;
    }

    private void setButtonDrawable(TextView button, int resId, int width, int height) {
        if (resId == 0) {
            button.setBackground(null);
        } else {
            button.setBackgroundResource(resId);
        }
        ViewGroup.LayoutParams params = button.getLayoutParams();
        params.width = size(width);
        params.height = size(height);
        button.setLayoutParams(params);
    }

    public void setOnTopBarClickListener(OnTopBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置标题
     */
    public void setText(CharSequence text) {
        midTextView.setText(text);
    }

    public void setText(int resId) {
        midTextView.setText(resId);
    }

    /**
     * The title as shown, "" when none is set.
     */
    public String getText() {
        return midTextView.getText().toString();
    }

    public void setMidTextColor(int color) {
        midTextView.setTextColor(color);
    }

    public TextView getMidTextView() {
        return midTextView;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public void setLeftDrawable(int resId) {
        leftButton.setBackgroundResource(resId);
    }

    public void setLeftDrawable(int resId, int width, int height) {
        setButtonDrawable(leftButton, resId, width, height);
    }

    public void setRightDrawable(int resId) {
        rightButton.setBackgroundResource(resId);
    }

    public void setRightDrawable(int resId, int width, int height) {
        setButtonDrawable(rightButton, resId, width, height);
    }

    public void setRightSecondDrawable(int resId, int width, int height) {
        setButtonDrawable(rightSecondButton, resId, width, height);
    }

    public void setRightSecondButtonText(CharSequence text) {
        rightSecondButton.setText(text);
    }

    public void setLeftSecondButtonVisible(boolean visible) {
        leftSecondButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonVisible(boolean visible) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightSecondButtonVisible(boolean visible) {
        rightSecondButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
