package com.obnovio.sdk.view.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
