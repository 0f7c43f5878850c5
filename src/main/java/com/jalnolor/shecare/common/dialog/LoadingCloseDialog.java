/*
 * Creates a full-screen, non-cancelable loading dialog with an animated LoadingView, an optional
 * tip text and a close icon. The view references sit in static fields, so the static tip setters
 * and destroy() act only on the views of the most recently created dialog. destroy() stops the
 * animation and drops the references. It must follow a createLoadingDialog call, because it uses
 * loadingView without a null check.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.common.baseview.loading.LoadingView;

public class LoadingCloseDialog extends BaseDialog {
	/**
	 * Static, so each new createLoadingDialog call replaces the views that an earlier call stored.
	 */
	private static LoadingView loadingView;
	private static TextView tipText;
	private static ImageView closeButton;

	public static Dialog createLoadingDialog(final Context context, String loadingText) {
		return createLoadingDialog(context, loadingText, null);
	}

	public static void destroy() {
		loadingView.finishLoading();
		loadingView = null;
		tipText = null;
		closeButton = null;
	}

	public static void setTipTextView(String content) {
		// Null before any dialog is created and after destroy(); in those cases the call is
		// ignored.
		if (tipText != null) {
			tipText.setText(content);
			// Null or empty content hides the view so it takes no space; any other text shows it.
			if (TextUtils.isEmpty(content)) {
				tipText.setVisibility(View.GONE);
			} else {
				tipText.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void setTipTextVisibility(int visibility) {
		if (tipText != null) {
			tipText.setVisibility(visibility);
		}
	}

	public static Dialog createLoadingDialog(final Context context, String loadingText, final View.OnClickListener closeDialogListener) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_close_dialog, null);// 得到加载view
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局
		loadingView = (LoadingView) v.findViewById(R.id.loadingView);
		tipText = (TextView) v.findViewById(R.id.tipTextView);
		closeButton = (ImageView) v.findViewById(R.id.close_dialog);
		// 加载动画
		AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		loadingView.startLoading();

		if (TextUtils.isEmpty(loadingText)) {
			tipText.setVisibility(View.GONE);
		} else {
			tipText.setText(loadingText);
		}

		// Through the two-argument overload this is null, so the close icon gets no click handler.
		closeButton.setOnClickListener(closeDialogListener);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout);// 设置布局
		WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();// 得到LayoutPrams
		Rect rect = new Rect();
		loadingDialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// The window attributes take the default display's full pixel height and width.
		params.height = display.getHeight();
		params.width = display.getWidth();
		return loadingDialog;
	}
}
