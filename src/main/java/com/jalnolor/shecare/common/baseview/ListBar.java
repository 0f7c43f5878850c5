/*
 * Builds a bar in code from ListBar XML attributes: an optional left button, a middle title, a
 * right button and/or right text chosen by attributes, and a 1dp bottom line. The constructor
 * creates the children in a fixed order, because later ones read state or ids set by earlier ones.
 * Right-button clicks go to an OnRightButtonClickListener, which starts as one that does nothing.
 * The public setters change these children afterwards, and each one needs its child to have been
 * created by the attributes.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class ListBar extends RelativeLayout {
    private Button leftButton;
    private Button rightButton;
    private OnClickListener midClickListener;
    private TextView midTextView;
    private TextView rightTextView;
    private LinearLayout bottomLine;
    private boolean hasLeftButton;
    private static int sequenceId;

    /**
     * This constructor creates the child views; the single-argument constructor delegates to it.
     * Without them, the setters and getters have nothing to work on.
     */
    public ListBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each initializer reads dimensions in pixels and divides them by density to get dp, and
        // DensityUtils.dip2px converts back. So a default of 60 on a density-3 screen becomes
        // 20dp, which is about 60px again.
        float density = context.getResources().getDisplayMetrics().density;
        // The left button must come first, because it sets hasLeftButton and id1, which the middle
        // text uses to place itself. The middle text gets id2 before the right-side items, whose
        // layout rules reference it.
        initLeftButton(context, attrs, density);
        initMidTextView(context, attrs, density);
        initStyles(context, attrs, density);
        // The bottom line is added last, so it draws above the earlier children.
        initBottomLine(context, attrs, density);
    }

    public ListBar(Context context) {
        this(context, null);
    }

    /**
     * Handles the "default" style: adds a button at the end with a 60px default size and no id,
     * plus a right text view also aligned to the parent end, with a 45px default text size.
     */
    private void initRightButtonStyle(Context context, TypedArray a, float density) {
        Drawable rightButtonBg = a.getDrawable(10);
        float rightButtonHeight = a.getDimension(11, 60f) / density;
        float rightButtonWidth = a.getDimension(13, 60f) / density;
        float rightButtonPadding = a.getDimension(12, 30f) / density;
        this.rightButton = new Button(context);
        this.rightButton.setBackground(rightButtonBg);
        int width = DensityUtils.dip2px(getContext(), rightButtonWidth);
        int height = DensityUtils.dip2px(getContext(), rightButtonHeight);
        LayoutParams lParams2 = new LayoutParams(width, height);
        // The -1 is RelativeLayout.TRUE, the value these verb-only rules expect.
        lParams2.addRule(ALIGN_PARENT_END, -1);
        lParams2.addRule(15, -1);
        lParams2.rightMargin = DensityUtils.dip2px(getContext(), rightButtonPadding);
        addView(rightButton, lParams2);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the listener field at click time, so a listener set later still receives
                // clicks.
                listener.rightButtonClick(ListBar.this);
            }
        });
        CharSequence rightText = a.getText(15);
        int rightTextColor = a.getColor(16, getResources().getColor(
                R.color.black_overlay));
        float rightTextSize = a.getDimension(18, 45f) / density;
        rightTextView = new TextView(context);
        rightTextView.setText(rightText);
        rightTextView.setTextColor(rightTextColor);
        rightTextView.setTextSize(rightTextSize);
        rightTextView.setGravity(Gravity.END);
        LayoutParams lParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lParams3.addRule(RelativeLayout.RIGHT_OF, R.id.id2);
        lParams3.addRule(RelativeLayout.CENTER_VERTICAL);
        lParams3.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
        lParams3.rightMargin = DensityUtils.dip2px(getContext(), 10f);
        addView(rightTextView, lParams3);
    }

    /**
     * Gives the button id3, so right text added by initRightText can be placed to its left.
     */
    private void initRightButton(Context context, TypedArray a, float density) {
        Drawable rightButtonBg = a.getDrawable(10);
        float rightButtonHeight = a.getDimension(11, 45f) / density;
        float rightButtonWidth = a.getDimension(13, 45f) / density;
        float rightButtonPadding = a.getDimension(12, 30f) / density;
        rightButton = new Button(context);
        rightButton.setBackground(rightButtonBg);
        rightButton.setId(R.id.id3);
        int width = DensityUtils.dip2px(getContext(), rightButtonWidth);
        int height = DensityUtils.dip2px(getContext(), rightButtonHeight);
        LayoutParams lParams2 = new LayoutParams(width, height);
        lParams2.addRule(ALIGN_PARENT_END, -1);
        lParams2.addRule(CENTER_VERTICAL, -1);
        lParams2.rightMargin = DensityUtils.dip2px(getContext(), rightButtonPadding);
        addView(rightButton, lParams2);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.rightButtonClick(ListBar.this);
            }
        });
    }

    /**
     * With a right button, the text sits between the title and the button; otherwise it aligns to
     * the bar's end. Both cases use a 15dp right margin.
     */
    private void initRightText(Context context, TypedArray a, float density, boolean hasRightButton) {
        CharSequence rightText = a.getText(15);
        int rightTextColor = a.getColor(16, getResources().getColor(
                R.color.black_overlay));
        float rightTextSize = a.getDimension(18, 15f) / density;
        rightTextView = new TextView(context);
        rightTextView.setText(rightText);
        rightTextView.setTextColor(rightTextColor);
        rightTextView.setTextSize(rightTextSize);
        rightTextView.setGravity(Gravity.END);
        LayoutParams lParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lParams3.addRule(RIGHT_OF, R.id.id2);
        if (hasRightButton) {
            lParams3.addRule(LEFT_OF, R.id.id3);
            lParams3.addRule(CENTER_VERTICAL, -1);
            lParams3.rightMargin = DensityUtils.dip2px(getContext(), 15f);
        } else {
            lParams3.addRule(CENTER_VERTICAL, -1);
            lParams3.addRule(ALIGN_PARENT_END, -1);
            lParams3.rightMargin = DensityUtils.dip2px(getContext(), 15f);
        }
        addView(rightTextView, lParams3);
    }

    private void initBottomLine(Context context, AttributeSet attrs, float density) {
        TypedArray bottomLineTa = context.obtainStyledAttributes(attrs, R.styleable.ListBar);
        // The line is created whatever this flag says, so setBottomLine can attach it later; it is
        // attached here only when the flag (default true) is set.
        boolean hasBottomLine = bottomLineTa.getBoolean(1, true);
        int bottomLineBg = bottomLineTa.getColor(0, getResources().getColor(
                R.color.help_bg_color));
        bottomLineTa.recycle();
        bottomLine = new LinearLayout(context);
        bottomLine.setBackgroundColor(bottomLineBg);
        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 1));
        // 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, which pins the line to the bar's bottom edge.
        lParams.addRule(12);
        if (hasBottomLine) addView(bottomLine, lParams);
    }

    private void initLeftButton(Context context, AttributeSet attrs, float density) {
        TypedArray leftButtonTa = context.obtainStyledAttributes(attrs, R.styleable.ListBar);
        // Defaults to true. When false, no button is created, leftButton stays null, and the
        // middle text starts from the bar's left edge.
        hasLeftButton = leftButtonTa.getBoolean(4, true);
        if (!hasLeftButton) {
            leftButtonTa.recycle();
            return;
        }
        float leftButtonWidth = leftButtonTa.getDimension(5, 40f)
                / density;
        float leftButtonHeight = leftButtonTa.getDimension(3, 40f)
                / density;

        Drawable leftButtonBg = leftButtonTa.getDrawable(2);
        leftButtonTa.recycle();
        leftButton = new Button(context);
        leftButton.setId(R.id.id1);
        leftButton.setBackground(leftButtonBg);
        int width = DensityUtils.dip2px(getContext(), leftButtonWidth);
        int height = DensityUtils.dip2px(getContext(), leftButtonHeight);
        LayoutParams lParams2 = new LayoutParams(width, height);
        lParams2.leftMargin = DensityUtils.dip2px(getContext(), 10f);
        lParams2.addRule(CENTER_VERTICAL, -1);
        addView(leftButton, lParams2);
    }

    private void initMidTextView(Context context, AttributeSet attrs, float density) {
        TypedArray midTextViewTa = context.obtainStyledAttributes(attrs, R.styleable.ListBar);
        CharSequence midTextViewText = midTextViewTa.getText(7);
        int midTextViewColor = midTextViewTa.getColor(8, getResources()
                .getColor(R.color.black_overlay));
        float midTextViewSize = midTextViewTa.getDimension(9, 18f)
                / density;
        float midTextViewPadding = midTextViewTa.getDimension(6, 30f)
                / density;
        midTextViewTa.recycle();
        midTextView = new TextView(context);
        midTextView.setId(R.id.id2);
        midTextView.setText(midTextViewText);
        midTextView.setTextColor(midTextViewColor);
        midTextView.setTextSize(midTextViewSize);
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // This margin is measured from the left button when there is one, and from the bar's left
        // edge otherwise.
        lParams.leftMargin = DensityUtils.dip2px(getContext(), midTextViewPadding);
        if (hasLeftButton) lParams.addRule(RelativeLayout.RIGHT_OF, R.id.id1);
        lParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(midTextView, lParams);
    }

    /**
     * hasRightButton or the "Button" style calls initRightButton once. "TextView" adds text only,
     * and "default" adds both a button and text.
     */
    private void initStyles(Context context, AttributeSet attrs, float density) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ListBar);
        // The style is compared as text; any value other than "Button", "TextView" or "default"
        // adds no right text.
        CharSequence rightButtonStyle = ta.getText(19);
        boolean hasRigthButton = ta.getBoolean(14, false);
        if (hasRigthButton) {
            initRightButton(context, ta, density);
        }
        if (!hasRigthButton && "Button".equals(rightButtonStyle)) {
            initRightButton(context, ta, density);
        }
        if ("TextView".equals(rightButtonStyle)) {
            initRightText(context, ta, density, hasRigthButton);
        }
        if ("default".equals(rightButtonStyle)) {
            initRightButtonStyle(context, ta, density);
        }
        // The same TypedArray is passed to the right-side initializers, so it is recycled only
        // after all of them finish.
        ta.recycle();
    }

    public String getRightText() {
        // Needs rightTextView, which only the "TextView" and "default" styles create; returns the
        // text trimmed.
        return rightTextView.getText().toString().trim();
    }

    public String getmMidTextView() {
        return midTextView.getText().toString().trim();
    }

    public void setBgColor(int color) {
        this.setBackgroundColor(color);
    }

    /**
     * Checking getParent keeps repeated true calls from adding the line twice; removing a line
     * that is not attached changes nothing.
     */
    public void setBottomLine(boolean hasBottomLine) {
        if (hasBottomLine) {
            LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 1));
            lParams.addRule(12);
            if (bottomLine.getParent() == null) addView(bottomLine, lParams);
        } else {
            removeView(bottomLine);
        }
    }

    public void setBottomLineColor(int color) {
        bottomLine.setBackgroundColor(color);
    }

    public void setLeftBtnClicked(boolean isClicked) {
        // Needs the left button, so the hasLeftButton attribute must not be false.
        leftButton.setSelected(isClicked);
    }

    public void setMidClick(OnClickListener listener) {
        midTextView.setOnClickListener(listener);
    }

    public void setMidClickable(boolean isClickable) {
        midTextView.setClickable(isClickable);
    }

    public void setMidColor(int color) {
        midTextView.setTextColor(color);
    }

    /**
     * Starts as a no-op, so right-button clicks have a target before setOnListBarClickListener
     * replaces it.
     */
    OnRightButtonClickListener listener = new OnRightButtonClickListener() {

        @Override
        public void rightButtonClick(ListBar listBar) {
        }
    };

    public void setOnListBarClickListener(OnRightButtonClickListener listener) {
        this.listener = listener;
    }

    public void setRightButtonClickAble(boolean isClickable) {
        // Needs a right button, created by hasRightButton or by the "Button" or "default" style.
        rightButton.setClickable(isClickable);
    }

    public void setRightText(String rightText) {
        rightTextView.setText(rightText);
    }

    public void setmLeftButton(int id) {
        leftButton.setBackground(getResources().getDrawable(id));
    }

    public void setmMidTextView(String mMidTextView) {
        midTextView.setText(mMidTextView);
    }

    public void setmRightButton(int id) {
        rightButton.setBackground(getResources().getDrawable(id));
    }

    public interface OnRightButtonClickListener {
        void rightButtonClick(ListBar listBar);
    }
}
