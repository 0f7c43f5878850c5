package com.obnovio.sdk.view.swipeListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide to the left to reveal a menu made by the SwipeMenuCreator. Only one
 * row is open at a time; tapping a menu button reports the row position and button index.
 */
public class SwipeMenuListView extends ListView {
    public static final int GUIDE_DELAY = 1500;

    public SwipeMenuCreator menuCreator;
    public OnMenuItemClickListener onMenuItemClickListener;
    public SwipeMenuLayout touchLayout;
    public SwipeMenuLayout openLayout;
    public float downX;
    public float downY;
    public int downOffset;
    public boolean swiping;
    public boolean showGuide;
    public int touchSlop;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    /**
     * true: once the rows are shown, the first row opens briefly to show that rows can be swiped.
     */
    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
        if (showGuide) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    View first = getChildAt(0);
                    if (first instanceof SwipeMenuLayout) {
                        final SwipeMenuLayout layout = (SwipeMenuLayout) first;
                        layout.open();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout.close();
                            }
                        }, GUIDE_DELAY);
                    }
                }
            }, 300);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchLayout = layoutAt(ev.getX(), ev.getY());
                downOffset = touchLayout == null ? 0 : touchLayout.offset;
                if (openLayout != null && openLayout != touchLayout) {
                    openLayout.close();
                    openLayout = null;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (touchLayout != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchLayout != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX;
                    if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        swiping = true;
                    }
                    if (swiping) {
                        touchLayout.setOffset((int) (downOffset - dx));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (swiping) {
                        if (touchLayout.offset > touchLayout.getMenuWidth() / 2) {
                            touchLayout.open();
                            openLayout = touchLayout;
                        } else {
                            touchLayout.close();
                            openLayout = null;
                        }
                        swiping = false;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                    if (touchLayout.isOpen() && ev.getX() < getWidth() - touchLayout.offset) {
                        touchLayout.close();
                        openLayout = null;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private SwipeMenuLayout layoutAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    /**
     * Wraps every row of the given adapter in a SwipeMenuLayout.
     */
    public class MenuAdapter implements WrapperListAdapter, SwipeMenuLayout.OnMenuClickListener {
        public ListAdapter adapter;

        public MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
                if (layout.position != position) {
                    layout.close();
                    if (openLayout == layout) {
                        openLayout = null;
                    }
                }
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(getContext(), adapter.getView(position, null, parent), menu, this);
            }
            layout.position = position;
            return layout;
        }

        @Override
        public void onMenuClick(SwipeMenuLayout layout, int index) {
            if (onMenuItemClickListener != null) {
                onMenuItemClickListener.onMenuItemClick(layout.position, layout.menu, index);
            }
            layout.close();
            if (openLayout == layout) {
                openLayout = null;
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
