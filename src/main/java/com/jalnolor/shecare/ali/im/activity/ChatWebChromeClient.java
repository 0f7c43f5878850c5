/*
 * Chrome client for a chat WebView. It sends the page's file picks through the system picker,
 * shows HTML5 fullscreen video over the window, and passes titles and geolocation prompts to an
 * optional WebChromeCallback. For a file request, the page's callback is stored in a field and a
 * picker is launched with startActivityForResult. The owning Activity must pass its
 * onActivityResult into this object, which hands the chosen Uri back and clears the field.
 * Fullscreen state lives in customView, customViewCallback and the container fields;
 * onShowCustomView sets them and onHideCustomView clears them, so the two must pair up. Camera and
 * microphone requests are granted only to origins that ProgressWebView.isOwnHost accepts.
 */
package com.jalnolor.shecare.ali.im.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.common.baseview.ProgressWebView;

/**
 * 类名: ChatWebChromeClient
 */
public class ChatWebChromeClient extends WebChromeClient {

    /**
     * Request code sent with the picker intent. onActivityResult delivers a chosen file only when
     * the result carries this same code.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 0x9001;
    /**
     * Pending callback from onShowFileChooser, which expects an array of Uris. It is held until a
     * result arrives and then set to null, so a second request before that replaces it and the
     * first callback never gets a value.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Pending single-Uri callback set by the openFileChooser overloads, delivered and cleared the
     * same way.
     */
    private ValueCallback<Uri> filePathCallback;

    /**
     * Video view currently shown fullscreen. It is set by onShowCustomView and cleared by
     * onHideCustomView, and both methods use it to tell whether fullscreen is active.
     */
    private View customView;
    private CustomViewCallback customViewCallback;
    private FrameLayout fullscreenContainer;
    /**
     * Window decor view the black container is attached to, kept so onHideCustomView can detach
     * it.
     */
    private FrameLayout decorView;
    private WebChromeCallback listener;
    private Activity activity;
    private WebView webView;

    public ChatWebChromeClient(@NonNull Activity activity, WebView webView, WebChromeCallback listener) {
        this.activity = activity;
        this.listener = listener;
        this.webView = webView;
    }

    /**
     * Opens the system chooser for any openable content of any MIME type. The result comes back
     * through the activity's onActivityResult with FILE_CHOOSER_REQUEST_CODE.
     */
    private void launchFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(i, "Choose"), FILE_CHOOSER_REQUEST_CODE);
    }

    //设置视频全屏播放
    private void setVideoFullscreen(boolean setFullscreen) {
        // With false the window's fullscreen flag is set, and with true it is cleared. The mask
        // limits the change to that one flag.
        activity.getWindow().setFlags(setFullscreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Asks the page whether its first video element is wider than tall. Only the string "true"
        // changes orientation, so a page where the script finds no video leaves the orientation as
        // it is. A wide video then gets landscape when this is called with false (from
        // onShowCustomView) and portrait when called with true (from onHideCustomView).
        webView.evaluateJavascript("(function() { var video=document.getElementsByTagName('video')[0];" +
                "return video.offsetWidth>video.offsetHeight;})();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String o) {
                if (TextUtils.equals(o, "true")) {
                    if(setFullscreen){
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }else{
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        });
    }

    /**
     * Must be called from the host activity's onActivityResult. On RESULT_OK with the picker code,
     * both pending callbacks get the picked Uri, the array form wrapping it in a one-element
     * array, or null if no intent came back. On RESULT_CANCELED both get null. Any other result
     * code, or RESULT_OK with another request code, leaves pending callbacks untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FILE_CHOOSER_REQUEST_CODE:
                    if (this.filePathCallback != null) {
                        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                                : intent.getData();
                        this.filePathCallback.onReceiveValue(result);
                        this.filePathCallback = null;
                    }
                    if (this.filePathCallbacks != null) {
                        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                                : intent.getData();
                        this.filePathCallbacks.onReceiveValue(result == null ? null : new Uri[]{result});
                        this.filePathCallbacks = null;
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }
            if (this.filePathCallbacks != null) {
                this.filePathCallbacks.onReceiveValue(null);
                this.filePathCallbacks = null;
            }
        }
    }


    //配置权限(同样在WebChromeClient中实现)
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        Log.e("xyl", "获取地理位置");
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // A listener takes the decision if one was given. Without one the origin is allowed but
        // the grant is not retained, so the next request reaches this method again.
        if (listener != null) {
            listener.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            callback.invoke(origin, true, false);
        }

    }

    /**
     * 全屏时隐藏
     */
    @Override
    public void onHideCustomView() {

        // No fullscreen is active, so there is nothing to remove and the callback must not fire
        // twice.
        if (customView == null) {
            return;
        }
        // 退出全屏
        setVideoFullscreen(true);
        decorView.removeView(fullscreenContainer);
        // The callback is read into a local and the field is cleared after firing, so it runs once
        // per fullscreen session.
        WebChromeClient.CustomViewCallback customViewCallback = this.customViewCallback;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
        }
        fullscreenContainer = null;
        customView = null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Only the app's own pages, the chat among them, get the camera and microphone.
        if (ProgressWebView.isOwnHost(request.getOrigin().toString())) {
            // Grants every resource the page asked for, not a subset.
            request.grant(request.getResources());
        } else {
            request.deny();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Passes each new page title to the listener, if one was given.
        if (listener != null) {
            listener.receivedTitle(title);
        }
    }

    /**
     * 全屏时的黑色背景Container
     */
    private static final class FullscreenContainer extends FrameLayout {

        /**
         * Paints the full-window backdrop black, so nothing of the page beneath shows around the
         * video.
         */
        public FullscreenContainer(Context context) {

            super(context);
            setBackgroundColor(context.getResources().getColor(R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consumes every touch the video view doesn't handle, so none falls through to the
            // activity content beneath it in the decor view.
            return true;
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            // 封掉未完成的请求
            callback.onCustomViewHidden();
            return;
        }

        // The video is wrapped in the black container, which is laid over the whole decor view at
        // full size, above the activity's content.
        this.fullscreenContainer = new FullscreenContainer(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fullscreenContainer.addView(view, layoutParams);
        decorView = (FrameLayout) activity.getWindow().getDecorView();
        decorView.addView(fullscreenContainer, layoutParams);

        // Sets the fullscreen window flag and, for a wide video, landscape orientation.
        this.setVideoFullscreen(false);

        // Stored last; onHideCustomView relies on customView being non-null to undo the steps
        // above.
        customView = view;
        customViewCallback = callback;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, FileChooserParams fileChooserParams) {
        // Returning true tells the WebView this client will answer the callback; onActivityResult
        // does so, with null on cancel.
        this.filePathCallbacks = filePathCallbacks;
        launchFileChooser();
        return true;
    }

    /**
     * Each overload stores the single-Uri callback and opens the same picker. acceptType and
     * capture are ignored, so every type is offered.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        this.filePathCallback = valueCallback;
        launchFileChooser();
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        this.filePathCallback = valueCallback;
        launchFileChooser();
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        this.filePathCallback = valueCallback;
        launchFileChooser();
    }

    /**
     * Hooks the host supplies. This client calls only the geolocation and title methods.
     */
    public interface WebChromeCallback {

        void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

        void receivedTitle(String title);

        void onPageFinished(String url);
    }

    /**
     * Base listener that allows geolocation without retaining the grant, and adds a URL-loading
     * hook for subclasses.
     */
    public abstract static class DefaultWebChromeCallback implements WebChromeCallback {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
        }

        public abstract boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    /**
     * Same geolocation default as DefaultWebChromeCallback, without the URL-loading hook.
     */
    public abstract static class SilentWebChromeCallback implements WebChromeCallback {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
        }
    }
}
