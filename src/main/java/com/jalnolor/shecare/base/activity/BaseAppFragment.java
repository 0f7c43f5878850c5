package com.jalnolor.shecare.base.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalnolor.shecare.base.eventbus.EmptyEventBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类名: BaseAppFragment
 * <br/>功能简述: 所有Fragment 的基类
 */
public class BaseAppFragment extends Fragment {

    private boolean viewPrepared;

    /**
     * Fragments are registered on EventBus from onCreate to onDestroy unless this returns false.
     */
    protected boolean registerEventBus() {
        return true;
    }

    protected boolean isLazyLoadEnabled() {
        return false;
    }

    protected boolean useLazyLoad() {
        return false;
    }

    protected boolean isAutoLoad() {
        return false;
    }

    protected boolean shouldCacheView() {
        return false;
    }

    protected boolean isBackEnabled() {
        return false;
    }

    /**
     * True from onViewCreated until onDestroyView.
     */
    protected boolean isViewPrepared() {
        return viewPrepared;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (registerEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPrepared = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewPrepared = false;
    }

    @Subscribe()
    public void emptyEvent(EmptyEventBus e) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
