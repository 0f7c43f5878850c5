package com.jalnolor.shecare.base.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolor.shecare.base.R;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils2 {


    public static void show(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.show();
    }
    
    public static void showGlobal(Context context, String message) {
    	Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.show();
    }

    public static void showLong(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setText(message);
        toast.show();
    }
    
    /**
     * Shows the toast for the given time.
     * 
     * @param duration
     *            display time in seconds
     */
    public static void show(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);

        toast.setText(message);
        showMyToast(toast, duration * 1000);
        

    }
    
    /**
     * Shows the toast at the given gravity.
     */
    public static void show(Context context, String message, int gravity, int duration) {
        // Unlike the other overloads, duration here goes straight to the Toast, so it must be
        // Toast.LENGTH_SHORT or Toast.LENGTH_LONG, not seconds.
        Toast toast = Toast.makeText(context, message, duration);

        toast.setGravity(gravity, 0, 0);
        toast.setText(message);

        toast.show();
    }
    
    public static void showLong(Context context, String message, int gravity, int duration) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);

        toast.setGravity(gravity, 0, 0);
        toast.setText(message);

        showMyToast(toast, duration * 1000);
    }
    
    /**
     * Keeps re-showing the toast so it stays visible, then cancels it.
     * 
     * @param toast the toast to show
     * @param cnt display time in milliseconds
     */
    public static void showMyToast(final Toast toast, final int cnt) {
        final Timer timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        };

        // The period is shorter than Toast.LENGTH_LONG, so show() runs again before the toast fades.
        // cnt must not be negative, because Timer rejects a negative delay.
        timer.schedule(task, 0, 3000);
        // A second timer stops both the toast and the repeating timer after cnt milliseconds.
        final Timer stopTimer = new Timer();
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
                stopTimer.cancel();
            }
        }, cnt);
    }

    public static void showBigToast(Context context,String content,double times){
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        LayoutInflater inflate = LayoutInflater.from(context);
        // The custom layout replaces the Toast's own view, so the text has to be set on tv_toast.
        // times is in seconds, so 1.5 becomes 1500 ms.
        View view = inflate.inflate(R.layout.toast_view, null);
        TextView toastText = (TextView)view.findViewById(R.id.tv_toast);
        toastText.setText(content);

        toast.setView(view);
        showMyToast(toast,(int)(times*1000));
    }
}
