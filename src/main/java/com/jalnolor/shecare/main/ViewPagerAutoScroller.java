/*
 * Runs a ViewPager carousel: it binds an adapter, moves one page every five seconds while auto
 * play is on, the container is shown and there are at least two pages, and wraps from the last
 * page back to the first. It also watches the container's scrolls and global layouts, plus page
 * selections, and runs a callback each time the ValueProvider's value differs from the last one
 * seen, but only while the pager is visible and not scrolling. attach detaches first and then sets
 * everything up; detach removes all listeners and hides the views. All posted work runs on a
 * main-looper handler.
 */
package com.jalnolor.shecare.main;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.Objects;

final class ViewPagerAutoScroller<T extends PagerAdapter> {
    private int            scrollState;
    private boolean        autoPlayEnabled;
    /**
     * Last value handed to the callback; reset to null whenever the pager is hidden, so the
     * callback fires again once it is visible. A provider value of null equals a null lastValue
     * and never fires.
     */
    private Object         lastValue;
    private final Handler  handler = new Handler(Looper.getMainLooper());
    /**
     * The same check is reached from a posted task, from scroll changes and from global layouts.
     */
    private final Runnable layoutRefreshTask = this::checkValueChanged;
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = this::checkValueChanged;
    private final ViewTreeObserver.OnGlobalLayoutListener    globalLayoutListener    = this::checkValueChanged;
    private final Runnable autoScrollTask = new Runnable() {
                                              @Override
                                              public void run() {
                                                  if (!canAutoScroll()) return;
                                                  // Wraps with modulo, e.g. three pages at index 2
                                                  // gives (2 + 1) % 3 = 0, the first page; the task
                                                  // then queues itself again.
                                                  viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), true);
                                                  scheduleAutoScroll();
                                              }
                                          };

    private final ViewPager                   viewPager;
    private final View                        containerView;
    private final LinearLayout                indicatorLayout;
    private final View                        placeholderView;
    private ViewPager.OnPageChangeListener    pageChangeListener;
    private T                                 adapter;
    private ValueProvider                     valueProvider;
    private Runnable                          valueChangeCallback;

    ViewPagerAutoScroller(ViewPager viewPager, View containerView, LinearLayout indicatorLayout,
                          View placeholderView) {
        this.viewPager = viewPager;
        this.containerView = containerView;
        this.indicatorLayout = indicatorLayout;
        this.placeholderView = placeholderView;
    }

    private boolean canAutoScroll() {
        // A single page, a missing adapter, a hidden container or auto play being off each stop
        // the carousel.
        return autoPlayEnabled && containerView.isShown() && adapter != null && adapter.getCount() > 1;
    }

    private void scheduleAutoScroll() {
        // Removing any pending run first keeps at most one scroll task queued.
        stopAutoScroll();
        if (canAutoScroll()) handler.postDelayed(autoScrollTask, 5000);
    }

    void attach(T adapter, int slidesCount) {
        // lastValue survives a reattach only when auto play is on and the pager is on screen, so
        // re-binding content with the same value does not fire the callback again.
        final Object previousValue = autoPlayEnabled && viewPager.getGlobalVisibleRect(new Rect()) ? lastValue : null;
        detach();
        lastValue = previousValue;

        // With zero slides the pager stays detached and the container stays GONE.
        if (slidesCount == 0) return;

        this.adapter = adapter;

        containerView.setVisibility(View.VISIBLE);

        // These overrides replace the superclass's page-scroll-state and page-selected handling;
        // the base class also receives the indicator, the placeholder and the slide count.
        pageChangeListener = new DriveDataHomeFragment.DetailsPhotoPagerListener(viewPager.getContext(), indicatorLayout,
            placeholderView, slidesCount) {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                // Checks again once a drag or fling settles, since checkValueChanged skips any
                // check made while a scroll is running.
                if (state == ViewPager.SCROLL_STATE_IDLE) checkValueChanged();
            }

            @Override
            public void onPageSelected(int position) {
                // Posted to the handler rather than called directly, so the check runs after this
                // callback returns.
                handler.post(layoutRefreshTask);
            }
        };

        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(adapter);

        containerView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // Runs a first check and starts the five-second timer as soon as the pager is bound.
        handler.post(layoutRefreshTask);
        scheduleAutoScroll();
    }

    void detach() {
        // Can run when nothing is attached, because removing callbacks or listeners that were
        // never added has no effect.
        stopAutoScroll();
        handler.removeCallbacks(layoutRefreshTask);
        containerView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        containerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        lastValue = null;
        scrollState = ViewPager.SCROLL_STATE_IDLE;
        if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(null);
        pageChangeListener = null;
        adapter = null;
        indicatorLayout.setVisibility(View.INVISIBLE);
        placeholderView.setVisibility(View.INVISIBLE);
        containerView.setVisibility(View.GONE);
    }

    T getAdapter() {
        return adapter;
    }

    void checkValueChanged() {
        if (!autoPlayEnabled
                || adapter == null
                || !containerView.isShown()
                || containerView.getWindowVisibility() != View.VISIBLE
                || !viewPager.getGlobalVisibleRect(new Rect())) {
            lastValue = null;
            return;
        }

        // While a scroll is running, or with no callback set, it returns without resetting
        // lastValue.
        if (scrollState != ViewPager.SCROLL_STATE_IDLE || valueChangeCallback == null) return;

        // valueProvider is read whenever a callback is set, so setValueListener must supply both
        // together.
        final Object currentValue = valueProvider.get();
        if (Objects.equals(currentValue, lastValue)) return;
        lastValue = currentValue;
        valueChangeCallback.run();
    }

    void setAutoPlayEnabled(boolean enabled) {
        autoPlayEnabled = enabled;
        // Turning auto play off also forgets the last value, so the callback fires on the next
        // check after it is turned back on.
        if (!enabled) lastValue = null;
        handler.post(layoutRefreshTask);
        scheduleAutoScroll();
    }

    void setValueListener(ValueProvider valueProvider, Runnable valueChangeCallback) {
        this.valueProvider = valueProvider;
        this.valueChangeCallback = valueChangeCallback;
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller with a FixedSpeedScroller using the
     * given duration; if the field cannot be set, the trace is printed and the pager keeps its own
     * scroller.
     */
    void setScrollDuration(int duration) {
        try {
            final Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            final DriveDataHomeFragment.FixedSpeedScroller scroller = new DriveDataHomeFragment.FixedSpeedScroller(
                viewPager.getContext(), new AccelerateInterpolator());
            scroller.setmDuration(duration);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }

    /**
     * Supplies the value compared with Objects.equals on each check; any type with a matching
     * equals works.
     */
    interface ValueProvider {
        Object get();
    }

}
