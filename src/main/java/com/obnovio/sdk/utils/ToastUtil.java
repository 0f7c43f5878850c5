package com.obnovio.sdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * All methods reuse one static Toast. A new message replaces the text of the one showing instead
 * of queuing behind it.
 */
public class ToastUtil {
    public static Toast toast;

    public static void show(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        // Unlike the String overload, a resource id is shown with LENGTH_LONG.
        showToast(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void show(Context context, int resId, int length) {
        showToast(context, context.getString(resId), length);
    }

    public static void show(Context context, String text, int length) {
        showToast(context, text, length);
    }

    /**
     * @description 短吐司
     */
    public static void showShortToast(Context context, String info) {
        showToast(context, info, Toast.LENGTH_SHORT);
    }

    /**
     * @description 居中短吐司
     */
    public static void showShortToastInCenter(@NonNull Context context, @NonNull String info) {
        showToast(context, info, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public static void showToast(@NonNull Context context, @NonNull String info, int Len) {
        // The first caller's context is kept in the static field. This overload stores it as
        // given, not as the application context.
        if (toast == null)
            toast = Toast.makeText(context, info, Len);
        else {
            toast.setText(info);
            toast.setDuration(Len);
        }
        // Gravity is reset on every call because the other overload changes it on the shared
        // instance.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 150);
        toast.show();
    }

    public static void showToast(@NonNull Context context, @NonNull String info, int Len, int gravity) {
        if (toast == null)
            toast = Toast.makeText(context.getApplicationContext(), info, Len);
        else {
            toast.setText(info);
            toast.setDuration(Len);
        }
        toast.setGravity(gravity, 0, 150);
        toast.show();
    }

    /**
     * @description 强制使用系统级toast：代理通知服务，把入队请求的包名替换为 "android"
     */
    public static void showSystemToast(Toast toast) {
        try {
            // Replaces Toast's static sService with a proxy, so every later toast in the process
            // also goes through it. Any reflection failure is only printed and this toast is not
            // shown.
            Method getService = Toast.class.getDeclaredMethod("getService");
            getService.setAccessible(true);
            Object notificationService = getService.invoke(null);
            final Object iNotificationManager = notificationService;
            Class iNotificationManagerClass = Class.forName("android.app.INotificationManager");
            Object iNotificationManagerProxy =
                    Proxy.newProxyInstance(toast.getClass().getClassLoader(), new Class[]{iNotificationManagerClass},
                            new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                                    if ("enqueueToast".equals(method.getName())
                                            || "enqueueToastEx".equals(method.getName())) {
                                        // The first argument of these calls is the package name,
                                        // and it is replaced before the call is forwarded.
                                        args[0] = "android";
                                    }
                                    return method.invoke(iNotificationManager, args);
                                }
                            });
            Field sService = Toast.class.getDeclaredField("sService");
            sService.setAccessible(true);
            sService.set(null, iNotificationManagerProxy);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
