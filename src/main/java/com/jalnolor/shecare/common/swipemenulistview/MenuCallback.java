package com.jalnolor.shecare.common.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of one list row. A MenuCreator fills it with items; the order of adding is the index a
 * click reports.
 */
public class MenuCallback {

    private final Context context;
    private final List<SwipeMenuItem2> menuItems = new ArrayList<>();

    public MenuCallback(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem2 item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem2> getMenuItems() {
        return menuItems;
    }
}
