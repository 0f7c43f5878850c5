package com.jalnolor.shecare.common.al;

import com.jalnolor.shecare.log.Logger;

public class DayInput {

    public void showLog() {
        StringBuilder sb = new StringBuilder();
        sb.append("Algorithm ");
        sb.append("DayInput");
        sb.append(" Data show --> ");
        Logger.i(sb.toString());
    }
}
