package com.jalnolor.shecare.common.swipemenulistview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Each menu item becomes a clickable child cell; the child's view id is the item's index, which a
 * click reports back to the listener.
 */
public class SwipeMenuItemView extends LinearLayout implements View.OnClickListener {

    private MenuCallback           menu;
    private SwipeMenuListView      listView;
    private SwipeMenuLayout        swipeMenuLayout;
    private OnSwipeItemClickListener onSwipeItemClickListener;
    private int                    position;

    public SwipeMenuItemView(MenuCallback menu, SwipeMenuListView listView) {
        super(menu.getContext());
        this.listView = listView;
        this.menu = menu;
        int id = 0;
        // Ids count from 0 in the order of getMenuItems(), so the index a listener gets matches
        // the position in that list.
        for (SwipeMenuItem2 item : menu.getMenuItems()) {
            addItem(item, id++);
        }
    }

    /**
     * 设置Item的布局
     * @param item 根据每一个MenuItem创建一个LinearLayout
     * @param id Item的布局位置
     */
    private void addItem(SwipeMenuItem2 item, int id) {
        // 设置item的布局参数，并创建ll
        LayoutParams params = new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
        // Width comes from the item and height fills the row; an item with neither icon nor title
        // still shows as an empty background cell.
        LinearLayout parent = new LinearLayout(getContext());
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(params);

        // 设置item的背景
        parent.setBackgroundDrawable(item.getBackground());
        // All cells share this one handler and are told apart in onClick by their view id.
        parent.setOnClickListener(this);
        addView(parent);

        // 添加icon
        if (item.getIcon() != null) {
            // The icon is added before the title, so in this vertical cell the icon sits above the
            // text.
            parent.addView(createIcon(item));
        }

        // 添加title
        if (!TextUtils.isEmpty(item.getTitle())) {
            parent.addView(createTitle(item));
        }

    }

    /**
     * 创建icon视图
     */
    private ImageView createIcon(SwipeMenuItem2 item) {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(item.getIcon());
        return iv;
    }

    /**
     * 创建title视图
     */
    private TextView createTitle(SwipeMenuItem2 item) {
        TextView tv = new TextView(getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(item.getTitleSize());
        tv.setTextColor(item.getTitleColor());
        return tv;
    }

    /**
     * 获取监听
     */
    public OnSwipeItemClickListener getOnSwipeItemClickListener() {
        return onSwipeItemClickListener;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 实现view的点击事件
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // Clicks are ignored unless the menu is open. setLayout must be called before a listener
        // fires, or swipeMenuLayout is null here.
        if (onSwipeItemClickListener != null && swipeMenuLayout.isOpen()) {
            onSwipeItemClickListener.onItemClick(this, menu, v.getId());
        }
    }

    /**
     * 设置布局
     * @param mSwipeMenuLayout mSwipeMenuLayout
     */
    public void setLayout(SwipeMenuLayout mSwipeMenuLayout) {
        this.swipeMenuLayout = mSwipeMenuLayout;
    }

    /**
     * 设置view的点击监听
     */
    public void setOnSwipeItemClickListener(
            OnSwipeItemClickListener onSwipeItemClickListener) {
        this.onSwipeItemClickListener = onSwipeItemClickListener;
    }

    /**
     * 设置位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 接口：SwipeMenu item点击监听
     */
    public static interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuItemView view, MenuCallback menu, int index);
    }

}
