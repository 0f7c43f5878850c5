package com.obnovio.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.obnovio.sdk.service.NSTService;

/**
 * Base of the monitor screens. onCreate runs setMyContentView, then initHandler, then initData,
 * so the handler exists before initData sends its first request.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The screen created last; subclasses may set it themselves in setMyContentView.
     */
    public static Context context;
    /**
     * Receives the replies of NetsUtils requests, created in initHandler.
     */
    public Handler handler;

    public abstract void setMyContentView();

    public abstract void initHandler();

    public abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setMyContentView();
        initHandler();
        initData();
    }

    /**
     * Stops the background monitoring service.
     */
    public void stopMonitorService() {
        stopService(new Intent(this, NSTService.class));
    }
}
