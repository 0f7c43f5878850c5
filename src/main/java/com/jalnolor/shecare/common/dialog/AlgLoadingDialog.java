/*
 * Shows a full-screen, non-cancelable dialog with an animated loading curve, and closes it only
 * once data has arrived and the animation allows. Call builder first, then one of the show
 * methods, which record the start time and start the bar. The caller later reports that data
 * arrived by calling dissmiss. dissmiss and the bar's animation-end callback both read the shared
 * endTime and animationEndTime fields, so whichever of them runs second calls endLoading. When the
 * bar reports that loading has ended, the dialog waits 300 ms, closes, and posts an
 * AlgLoadingCompleteEventBus event.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.AlgHorizontalProgressBar;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.eventbus.AlgLoadingCompleteEventBus;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 算法加载进度对话框，显示曲线加载动画
 */
public class AlgLoadingDialog extends BaseDialog {

    private Context                    context;
    private AlgHorizontalProgressBar progressBar;
    /**
     * startTime and endTime are wall-clock milliseconds; animationEndTime is in seconds and is
     * only compared with zero.
     */
    private long                       startTime;
    private long                       endTime;
    private long                       animationEndTime;
    private String title;

    public AlgLoadingDialog(Context context){
        this.context = context;
    }
    public AlgLoadingDialog(Context context,String title){
        this.context = context;
        this.title = title;
    }

    public AlgLoadingDialog builder() {
        // get dialog_alert view
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_alg_loading, null);

        // get control
        progressBar = (AlgHorizontalProgressBar) view.findViewById(R.id.loadingProgressBar);
        // An explicit title wins; otherwise only session status 3 sets a title, and every other
        // status leaves the bar's head title as it is.
        if (!TextUtils.isEmpty(title)){
            progressBar.setHeadTitle(title);
        }else {
            // 状态3：怀孕
            if (AppSessionState.getInstance().getStatus() == 3){
                progressBar.setHeadTitle(context.getString(R.string.alg_pregnant_loading_hint));
            }
        }
        progressBar.setOnProgressChangedListener(new AlgHorizontalProgressBar.ProgressListener() {
            @Override
            public void onAnimationEnd() {
                animationEndTime = System.currentTimeMillis() / 1000;
                Logger.d("AlgLoadingDialog onAnimationEnd " + endTime);
                // endTime stays 0 until dissmiss runs, so the curve finishes here only when data
                // arrived while the animation was still running.
                if (endTime > 0) {
                    //数据到来后，曲线显示结束
                    progressBar.endLoading();
                }
            }

            @Override
            public void onLoadingEnd() {
                //曲线显示结束后的300毫秒，关闭该dialog
                Logger.d("AlgLoadingDialog onLoadingEnd " + endTime);
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        forceDissmiss();
                    }
                }, 300);
            }
        });
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        view.setMinimumWidth(display.getWidth());
        view.setMinimumHeight(display.getHeight());
        // define dialog style
        dialog = new Dialog(context, R.style.AlgLoadingDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(view);

        return this;
    }

    /**
     * 数据已到来，进入dismiss流程，需要判断是否满足最小显示时间和最小单位曲线显示完毕的要求
     */
    @Override
    public void dissmiss() {
        endTime = System.currentTimeMillis();
        Logger.d("AlgLoadingDialog dissmiss " + (endTime - startTime));
        // Ends the curve now unless both of these hold: less than 2500 ms since show, and the
        // animation not yet finished. Example: called 1200 ms after show with animationEndTime 0,
        // it returns, and onAnimationEnd later ends the curve because endTime is now set; called
        // 3000 ms after show, it ends the curve at once.
        if (endTime - startTime < 2500 && animationEndTime <= 0) {
            return;
        }
        progressBar.endLoading();
    }

    /**
     * 强制dismiss
     */
    public void forceDissmiss(){
        // Skips the timing checks, closes the dialog and announces completion to EventBus
        // subscribers.
        super.dissmiss();
        Logger.d("AlgLoadingDialog forceDissmiss");
        EventBus.getDefault().post(new AlgLoadingCompleteEventBus());
    }

    public AlgLoadingDialog showNotOverLay(){
        if (dialog != null) {
            dialog.show();
        }
        // startTime is reset on each show, so the 2500 ms minimum counts from the latest show;
        // progressBar is used unguarded, so builder must have run.
        startTime = System.currentTimeMillis();
        progressBar.startLoading();
        Logger.d("AlgLoadingDialog show");
        return this;
    }

    public AlgLoadingDialog showWithOverLay(){
        withOverLay();
        if (dialog != null) {
            dialog.show();
        }
        startTime = System.currentTimeMillis();
        progressBar.startLoading();
        Logger.d("AlgLoadingDialog show");
        return this;
    }
}
