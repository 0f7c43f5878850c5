package com.jalnolor.shecare.common.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.lang.ref.WeakReference;

/**
 * Row that slides left to uncover a menu on its right. The child is a horizontal layout holding
 * the content (as wide as the screen less setScreenWidth dp) and the menu (setMenuWidth dp). Only
 * one row is open at a time: opening one closes the row opened before.
 */
public class SlidingMenu extends HorizontalScrollView {

    private static WeakReference<SlidingMenu> openedMenu;

    private int contentWidth;
    private int menuWidth;
    private boolean widthApplied;
    private boolean open;
    private float downX;
    private float downY;
    private boolean moved;
    private final int touchSlop;
    private SlidingMenuListener listener;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        contentWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    private int dp2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The content is as wide as the screen less this margin, in dp.
     */
    public void setScreenWidth(int marginDp) {
        contentWidth = getResources().getDisplayMetrics().widthPixels - dp2px(marginDp);
        widthApplied = false;
        requestLayout();
    }

    public void setMenuWidth(int menuWidthDp) {
        menuWidth = dp2px(menuWidthDp);
        widthApplied = false;
        requestLayout();
    }

    public void setCustomOnClickListener(SlidingMenuListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!widthApplied && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            if (wrapper.getChildCount() > 0) {
                wrapper.getChildAt(0).getLayoutParams().width = contentWidth;
            }
            if (wrapper.getChildCount() > 1 && menuWidth > 0) {
                wrapper.getChildAt(1).getLayoutParams().width = menuWidth;
            }
            widthApplied = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            scrollTo(open ? menuWidth() : 0, 0);
        }
    }

    private int menuWidth() {
        if (menuWidth > 0) {
            return menuWidth;
        }
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup && ((ViewGroup) getChildAt(0)).getChildCount() > 1) {
            return ((ViewGroup) getChildAt(0)).getChildAt(1).getWidth();
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                moved = false;
                closeOtherMenu();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!moved && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (open) {
                        closeMenu();
                    } else if (listener != null) {
                        listener.onClick();
                    }
                    return true;
                }
                if (getScrollX() >= menuWidth() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void closeOtherMenu() {
        SlidingMenu other = openedMenu == null ? null : openedMenu.get();
        if (other != null && other != this && other.isOpen()) {
            other.closeMenu();
            if (other.listener != null) {
                other.listener.closeOther();
            }
        }
    }

    public void openMenu() {
        smoothScrollTo(menuWidth(), 0);
        open = true;
        openedMenu = new WeakReference<>(this);
        if (listener != null) {
            listener.setRightState(true);
        }
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
        boolean wasOpen = open;
        open = false;
        if (wasOpen && listener != null) {
            listener.setRightState(false);
        }
    }

    public boolean isOpen() {
        return open;
    }

    public interface SlidingMenuListener {
        /**
         * @param isFlag true when the menu opened, false when it closed
         */
        void setRightState(boolean isFlag);

        /**
         * This row was closed because another row opened.
         */
        void closeOther();

        /**
         * Tap on the closed row.
         */
        void onClick();
    }
}
