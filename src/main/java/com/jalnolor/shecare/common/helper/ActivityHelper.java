package com.jalnolor.shecare.common.helper;

import android.content.Context;

import app.db.RecordDao2;

public class ActivityHelper extends RecordDao2 {
    public ActivityHelper(Context context) {
        super(context);
    }
}
