package com.obnovio.sdk.view.swipeListView;

/**
 * Fills the menu that a swipe to the left reveals on a row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
