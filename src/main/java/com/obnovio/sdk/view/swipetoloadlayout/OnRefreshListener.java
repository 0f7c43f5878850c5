package com.obnovio.sdk.view.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
