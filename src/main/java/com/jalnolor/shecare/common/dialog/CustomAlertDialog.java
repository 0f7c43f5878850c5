/*
 * Builds and shows a customizable alert dialog from one inflated layout, with static helpers for
 * battery notices and two-button confirmations. Callers create an instance, call builder() to
 * inflate the views and create the dialog, chain setters, then call show(). Each setter writes
 * text or listeners into its view and records a has-flag. show() runs refreshVisibility(), which
 * turns those flags into visibility and default content just before the dialog appears.
 * Button-style taps run the caller's listener and then dismiss. The close icon cancels instead,
 * and the dismiss and cancel listeners forward both paths to an optional DialogCallback.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.info.AppSessionState;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class CustomAlertDialog extends BaseDialog {

    /**
     * Activity or other context used for inflation, string and color lookups, dp conversion and
     * Glide loads.
     */
    private Context         context;
    /**
     * Root of the inflated layout; every other view field is found inside it by builder().
     */
    private View            rootView;             //整个窗体view
    private TextView        titleText; //标题
    private TextView        msgText; //内容
    private TextView        msgMiddleText; //内容-居中
    private TextView        positiveButton; //确定按钮
    private TextView        negativeButton; //取消按钮
    private TextView        praiseText;             // 好评
    private TextView        complaintText;             // 吐槽
    private TextView        refuseText;             // 拒绝
    private ImageView       closeImg;             // 右上角关闭
    private TextView        tipsText;             // 底部灰色小字
    private ImageView       headImg;             // 头顶背景图片

    /**
     * Shown only by showNotPromptCheck(); nothing in this class reads its checked state, so the
     * caller's listener is the only consumer.
     */
    private CheckBox        notPromptCheckBox;             // 不再提示

    private View            contentView;             // 正文内容
    /**
     * Its width is forced to 85% of the screen width in builder().
     */
    private LinearLayout bgLayout;  //布局背景
    /**
     * Container shown by refreshVisibility() when no refuse text was set; closeBtn() can hide it
     * again.
     */
    private LinearLayout logMainLayout;
    /**
     * Container shown instead of logMainLayout once setTextRefuse() sets hasRefuse.
     */
    private LinearLayout logListLayout;
    private Display         display;
    /**
     * Set through setEvent(); read lazily inside the dismiss and cancel listeners, so it may be
     * assigned before or after builder().
     */
    private DialogCallback  callback;

    private ImageView       titleImg;
    private ImageView       msgImg;
    private ImageView       lineImg;
    /**
     * The has-flags below are only raised by setters (showMsgImg* methods also clear hasTitle) and
     * are read once per show() by refreshVisibility().
     */
    private boolean         hasTitle          = false;
    private boolean         hasMsg            = false;
    private boolean         hasMsgMiddle      = false;
    private boolean         hasMsgImg         = false;
    private boolean         hasTitleImg       = false;
    private boolean         hasPositive       = false;
    private boolean         hasNegative       = false;
    private boolean         hasRefuse         = false;
    private boolean         hasClose          = false;
    private boolean         hasBottomTips     = false; // 底部灰色小字

    private TextView        deviceNameText; // 设备名称
 
    private TextView        deviceBatteryText; // 设备电量

    /**
     * Only stores the context and the default display; no views exist until builder() is called.
     */
    public CustomAlertDialog(final Context context){
        this.context = context;
        // The cast assumes the context provides a window service, as Activities and the
        // Application do.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Called from show(). It only ever switches the flagged views to VISIBLE; views whose flag is
     * false keep the GONE state set in builder(). The exceptions are closeImg and tipsText, which
     * are set both ways, and logMainLayout/logListLayout, where one is always made visible.
     */
    private void refreshVisibility() {
        // Fallback so the dialog is never empty: with no title, message or message image the title
        // shows the literal prompt text.
        if (!hasTitle && !hasMsg && !hasMsgImg) {
            titleText.setText("提示");
            titleText.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleText.setVisibility(View.VISIBLE);
        }
        if (hasMsg) {
            msgText.setVisibility(View.VISIBLE);
        }
        if (hasMsgMiddle) {
            msgMiddleText.setVisibility(View.VISIBLE);
        }
        if (hasMsgImg) {
            msgImg.setVisibility(View.VISIBLE);
        }
        if (hasTitleImg) {
            titleImg.setVisibility(View.VISIBLE);
        }
        // With no button setter called, a default positive button appears whose click just
        // dismisses, so every dialog keeps at least one way out.
        if (!hasPositive && !hasNegative){//如果进入判断则只实现了便利构造方法，必须包含“确定“一项，其余属性可以添加
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // The divider between buttons appears only when both buttons are shown.
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            lineImg.setVisibility(View.VISIBLE);
        }
        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
        }
        // A lone negative button is restyled with white text and the right-side background, so it
        // looks like the primary action.
        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setTextColor(context.getResources().getColor(R.color.white));
            negativeButton.setBackgroundResource(R.drawable.right_drawable_bg);
        }
        // Exactly one of the two log containers becomes visible: the refuse list if
        // setTextRefuse() was called, otherwise the main layout.
        if (hasRefuse) {
            logListLayout.setVisibility(View.VISIBLE);
        } else {
            logMainLayout.setVisibility(View.VISIBLE);
        }
        if (hasClose) {// 关闭按钮
          closeImg.setVisibility(View.VISIBLE);
        }else {
          closeImg.setVisibility(View.GONE);
        }
        if (hasBottomTips) {// 底部灰色小字
          tipsText.setVisibility(View.VISIBLE);
        }else {
          tipsText.setVisibility(View.GONE);
        }
    }

    /**
     * 电量通知
     * @param context
     * @param content
     * @return
     */
    public static CustomAlertDialog showBatteryAlertDialog(Activity context, String content) {
        // Delegates with null title, button text and listener, so the defaults of the
        // five-argument overload apply.
        return showBatteryAlertDialog(context, null, content, null, null);
    }

    /**
     * The dialog is already showing when the device texts are written; the TextViews update in
     * place. For example deviceName "Band" and batteryValue "20" show "Band" and "20%".
     */
    public static CustomAlertDialog showBatteryValueAlertDialog(Activity context, String title, String content, String deviceName, String batteryValue) {
        CustomAlertDialog dialog = showBatteryAlertDialog(context, title, content, null, null);
        // Null means no Activity could be found for the dialog, as reported by the overload below.
        if (dialog == null) {
            return null;
        }
        dialog.deviceNameText.setText(deviceName);
        dialog.deviceBatteryText.setText(batteryValue + "%");
        return dialog;
    }
    
    /**
     * 电量通知
     * @param context 上下文
     * @param title 标题， null时默认为 温馨提示
     * @param content 内容
     * @param positiveButtonName 按钮文本， null时默认为 知道了
     * @param clickListener 按钮点击回调
     * @return
     */
    public static CustomAlertDialog showBatteryAlertDialog(Activity context, String title, String content, String positiveButtonName, final View.OnClickListener clickListener) {
        // A null context falls back to the app's current foreground Activity; if there is none
        // either, nothing is shown and null is returned.
        if (context == null) {
            context = App.getInstance().getForegroundActivity();
        }
        if (context == null) {
            return null;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so both get the resource default
        // rather than reaching setTitle's own "" placeholder.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.warm_prompt);
        }
        if(TextUtils.isEmpty(positiveButtonName)){
            positiveButtonName = context.getString(R.string.i_know);
        }
        // Only a positive button is set, so refreshVisibility() shows that button alone. The
        // wrapper makes a null clickListener harmless, and setPositiveButton dismisses after it
        // runs.
        final CustomAlertDialog alertDialog = new CustomAlertDialog(context).builder().setTitle(title).setMsg(content).setPositiveButton(positiveButtonName, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 二次确认弹框
     * @param context 上下文 null 则默认为当前页面
     * @param content 内容
     * @param callback 确认后的回调
     * @return
     */
    public static CustomAlertDialog showConfirmDialog(Activity context, String content, final ConfirmCallback callback) {
        // Fills title and both button texts with null so the six-argument overload substitutes the
        // resource defaults.
        return showConfirmDialog(context, null, content, null, null, callback);
    }

    /**
     * 二次确认弹框
     * @param context 上下文 null 则默认为当前页面
     * @param title 标题 null时默认为 温馨提示
     * @param content 内容
     * @param callback 确认后的回调
     * @return
     */
    public static CustomAlertDialog showConfirmDialog(Activity context, String title, String content, final ConfirmCallback callback) {
        // Same as above but keeps the caller's title; empty or null still falls back to the
        // default.
        return showConfirmDialog(context, title, content, null, null, callback);
    }

    /**
     * 二次确认弹框
     * @param context 上下文 null 则默认为当前页面
     * @param title 标题 null时默认为 温馨提示
     * @param content 内容
     * @param okButtonName 确定按钮文本 null时默认为 确定
     * @param cancelButtonName 取消按钮文本 null时默认为 取消
     * @param callback 
     * @return
     */
    public static CustomAlertDialog showConfirmDialog(Activity context, String title, String content, String okButtonName, String cancelButtonName, final ConfirmCallback callback) {
        // Same Activity fallback as showBatteryAlertDialog: a null result means the dialog could
        // not be shown.
        if (context == null) {
            context = App.getInstance().getForegroundActivity();
        }
        if (context == null) {
            return null;
        }
        if(TextUtils.isEmpty(title)){
            title = context.getString(R.string.warm_prompt);
        }

        if (TextUtils.isEmpty(okButtonName)) {
            okButtonName = context.getString(R.string.sure);
        }
        if (TextUtils.isEmpty(cancelButtonName)) {
            cancelButtonName = context.getString(R.string.cancel);
        }
        // Both buttons are set, so refreshVisibility() shows both plus the divider. Each tap
        // reports to ConfirmCallback and then dismisses. No DialogCallback is set, so a back-press
        // or outside-touch cancel reaches neither ok() nor cancel().
        final CustomAlertDialog alertDialog = new CustomAlertDialog(context).builder().setTitle(title).setMsg(content).setNegativeButton(cancelButtonName, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancel();
                }
            }
        }).setPositiveButton(okButtonName, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                  callback.ok();
                }
            }
        });
        alertDialog.show();
        return alertDialog;
    }
    /**
     * Result interface for showConfirmDialog: ok() for the positive button, cancel() for the
     * negative one.
     */
    public interface ConfirmCallback {
    	
    	public void ok();
    	
    	public void cancel();
    	
    }
    	
    //初始化布局相关控件
	public CustomAlertDialog builder() {
		// 获取Dialog布局
		rootView = LayoutInflater.from(context).inflate(R.layout.view_battery_alertdialog, null);
		
		// Must run before any setter or show(), because they all dereference views assigned here.
		// It inflates the layout, hides every optional view, creates the AlertDialogStyle Dialog
		// and sets the card width to 85% of the screen width, e.g. 1080 px gives 918 px.
		bgLayout = (LinearLayout) rootView.findViewById(R.id.lLayout_bg);
		// 日志拒绝主界面
		logMainLayout = (LinearLayout) rootView.findViewById(R.id.ll_log_main);
		// The log containers start hidden; refreshVisibility() later reveals exactly one of them.
		logMainLayout.setVisibility(View.GONE);
		// 日志拒绝列表
		logListLayout = (LinearLayout) rootView.findViewById(R.id.ll_log_list);
		logListLayout.setVisibility(View.GONE);
		
		titleText= (TextView) rootView.findViewById(R.id.txt_title);
		titleText.setVisibility(View.GONE);
		
		msgText = (TextView) rootView.findViewById(R.id.txt_msg);
		msgText.setVisibility(View.GONE);
		
		msgMiddleText = (TextView) rootView.findViewById(R.id.txt_msg_middle);
		msgMiddleText.setVisibility(View.GONE);
		
		// The two image views are not hidden here, so their starting visibility comes from the
		// layout itself; refreshVisibility() only makes them visible.
		msgImg = (ImageView) rootView.findViewById(R.id.txt_msg_img);
		titleImg = (ImageView) rootView.findViewById(R.id.txt_title_img);
		
		negativeButton = (TextView) rootView.findViewById(R.id.btn_neg);
		negativeButton.setVisibility(View.GONE);
		
		positiveButton = (TextView) rootView.findViewById(R.id.btn_pos);
		positiveButton.setVisibility(View.GONE);
		
		lineImg = (ImageView) rootView.findViewById(R.id.img_line);
		lineImg.setVisibility(View.GONE);
		// 拒绝日志
		refuseText = (TextView) rootView.findViewById(R.id.tv_refuse);
		// 差评日志
		complaintText = (TextView) rootView.findViewById(R.id.tv_complaint);
		// 好评
		praiseText = (TextView) rootView.findViewById(R.id.tv_praise);
		// 关闭按钮
		closeImg = (ImageView) rootView.findViewById(R.id.iv_dialog_close);
		// 底部灰色小字
		tipsText = (TextView) rootView.findViewById(R.id.tv_dialog_tips);
		// 头像背景
		headImg= (ImageView) rootView.findViewById(R.id.dialog_head_img);
		// 正文内容外包
		contentView = rootView.findViewById(R.id.dialog_content_view);
		// 不再提示选择框
		notPromptCheckBox = (CheckBox) rootView.findViewById(R.id.iv_dialog_check);
		
		deviceNameText = (TextView) rootView.findViewById(R.id.device_name_tv);
		
		deviceBatteryText = (TextView) rootView.findViewById(R.id.device_battery_tv);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// The dialog field comes from BaseDialog; every click handler in this class dismisses or
		// cancels through it.
		dialog.setContentView(rootView);
		// A one-element array so both anonymous listeners can share and change the flag.
		final boolean[] cancelReported = {false};
		// A plain dismiss, such as from a button tap, reports onDismiss once. After a cancel the
		// flag is already true, so this skips the second report and resets the flag for the next
		// show.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (callback != null && !cancelReported[0]) {
					callback.onDismiss();
				}
				cancelReported[0] = false;
			}
		});
		// Android delivers cancel before the dismiss that follows it. So on back-press, outside
		// touch or the close icon, the callback receives onDismiss then onCancel, and the flag
		// suppresses the duplicate onDismiss.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (callback != null) {
					callback.onDismiss();
					// Raised only when a callback exists, because the dismiss listener only reads
					// it in that case.
					cancelReported[0] = true;
					callback.onCancel();
				}
			}
		});
		// 调整dialog背景大小
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (AppSessionState.getInstance().getScreenWidth() * 0.85), LayoutParams.WRAP_CONTENT));
		return this;
	}
	
	/**
	 * 隐藏日志主界面
	 */
	public void closeBtn() {
		// refreshVisibility() makes logMainLayout visible on every show() unless a refuse text is
		// set, so this has a lasting effect only when called after show().
		if (logMainLayout != null) {
			logMainLayout.setVisibility(View.GONE);
		}
	}
	
	//设置对话框是否可以取消
	public CustomAlertDialog setCancelable(boolean _Cancelable) {
		// Turning this off also blocks back-press cancel, so the cancel path and
		// DialogCallback.onCancel are then reached only through showCloseButton().
		dialog.setCancelable(_Cancelable);
		return this;
	}
	
	
	public CustomAlertDialog setCanceledOnTouchOutside(boolean _Left) {
		dialog.setCanceledOnTouchOutside(_Left);
		return this;
	}
	
	/**
	 * Only the dismiss/cancel reporting in builder() uses this callback; button listeners are
	 * separate.
	 */
	public CustomAlertDialog setEvent(DialogCallback eventcallback) {
		callback = eventcallback;
		return this;
	}
	
	/***
	 * 设置内容
	 * @param msg
	 * @return CustomAlertDialog
	 */
	public CustomAlertDialog setMsg(String msg) {
		// An empty string is replaced by a placeholder so the visible message box is never blank;
		// the flag is set whatever the text.
		hasMsg = true;
		if ("".equals(msg)) {
			msgText.setText("内容");
		} else {
			msgText.setText(msg);
		}
		return this;
	}
	
	public CustomAlertDialog setMsgImg(int resId) {
		// Resource id 0 or negative leaves the flag false, so the image stays hidden even though
		// the id is still applied.
		if (resId > 0) {
			hasMsgImg = true;
		}
		msgImg.setImageResource(resId);
		return this;
	}
	
	/**
	 * colorValue is passed straight to setTextColor, so it must be a color int, not a resource id.
	 */
	public CustomAlertDialog setMsgMiddle(String msgMiddle, int align, int colorValue) {
		hasMsgMiddle = true;
		if ("".equals(msgMiddle)) {
			msgMiddleText.setText("内容");
		} else {
			msgMiddleText.setText(msgMiddle);
		}
		msgMiddleText.setTextColor(colorValue);
		msgMiddleText.setGravity(align);
		return this;
	}
	
	/**
	 * Line spacing extra is reset to 0 while the current multiplier is kept, so only the added gap
	 * goes away.
	 */
	public CustomAlertDialog setMsgNoSpac(CharSequence msg, int align) {
		hasMsg = true;
		if ("".equals(msg)) {
			msgText.setText("内容");
		} else {
			msgText.setText(msg);
		}
		msgText.setGravity(align);
		msgText.setLineSpacing(0f,msgText.getLineSpacingMultiplier());
		// Only a SpannableString instance enables link movement, with a transparent highlight so a
		// tapped span does not flash. Other Spanned types render but their click spans do not
		// respond.
		if (msg instanceof SpannableString) {
			msgText.setHighlightColor(0);
			msgText.setMovementMethod(LinkMovementMethod.getInstance());
		}
		return this;
	}
	
	public CustomAlertDialog setNegativeButton(String text, final OnClickListener listener) {
		hasNegative = true;
		if ("".equals(text)) {
			negativeButton.setText(context.getString(R.string.cancel));
		} else {
			negativeButton.setText(text);
		}
		// The caller's listener is invoked without a null check, so one must be passed. It runs
		// before the dismiss, which then reaches DialogCallback.onDismiss.
		negativeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Same as setNegativeButton(String, OnClickListener) plus a text size, which
	 * TextView.setTextSize reads as sp.
	 */
	public CustomAlertDialog setNegativeButtonFontSize(String text, int size, final OnClickListener listener) {
		hasNegative = true;
		if ("".equals(text)) {
			negativeButton.setText(context.getString(R.string.cancel));
		} else {
			negativeButton.setText(text);
		}
		negativeButton.setTextSize(size);
		negativeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public CustomAlertDialog setPositiveButton(String text, final OnClickListener listener) {
		hasPositive = true;
		if ("".equals(text)) {
			positiveButton.setText(context.getString(R.string.sure));
		} else {
			positiveButton.setText(text);
		}
		// Tapping runs the caller's listener and then dismisses; the listener must not be null.
		positiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	
	/***
	 * 
	 * 差评
	 * @param text
	 * @param listener
	 * @return CustomAlertDialog
	 */
	public CustomAlertDialog setTextComplaint(String text, final OnClickListener listener) {
		// Sets no has-flag, so it does not affect which log container refreshVisibility() shows.
		if ("".equals(text)) {
			complaintText.setText("");
		} else {
			complaintText.setText(text);
		}
		
		complaintText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			listener.onClick(v);
			dialog.dismiss();
			}
		});
		return this;
	}
	/***
	 * 好评
	 * @param text
	 * @param listener
	 * @return CustomAlertDialog
	 */
	public CustomAlertDialog setTextPraise(String text, final OnClickListener listener) {
		// Like setTextComplaint, this leaves all flags unchanged and dismisses after the caller's
		// listener.
		if ("".equals(text)) {
			praiseText.setText("");
		} else {
			praiseText.setText(text);
		}
		
		praiseText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			listener.onClick(v);
			dialog.dismiss();    
			}
		});
		return this;
	}
	/***
	 * 拒接
	 * 
	 * @param text
	 * @param listener
	 * @return CustomAlertDialog
	 */
	public CustomAlertDialog setTextRefuse(String text, final OnClickListener listener) {
		// The only setter that raises hasRefuse, which makes refreshVisibility() show
		// logListLayout instead of logMainLayout.
		hasRefuse = true;
		if ("".equals(text)) {
		  refuseText.setText("");
		} else {
		  refuseText.setText(text);
		}
		
		refuseText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			listener.onClick(v);
			dialog.dismiss();    
			}
		});
		return this;
	}

	public CustomAlertDialog setTitle(String title) {
		hasTitle = true;
		// An empty title shows a placeholder; a non-empty one is used as given.
		if ("".equals(title)) {
			titleText.setText("标题");
		} else {
			titleText.setText(title);
		}
		return this;
	}
	
	/**
	 * 设置标题背景图片
	 *
	 * @return CustomAlertDialog
	 */
	public CustomAlertDialog setTitleImg(int resId) {
		// As in setMsgImg, a non-positive id keeps the title image hidden; the null check covers
		// layouts without this view.
		if (resId > 0) {
			hasTitleImg = true;
		}
		if (titleImg != null) {
			titleImg.setImageResource(resId);
		}
		return this;
	}
	
	public CustomAlertDialog show() {
		// Visibility must be applied before showing, and it reflects only the setters called so
		// far. A setter called after show() updates its view's content but not its visibility.
		refreshVisibility();
		try{
			// An exception from Dialog.show(), such as a bad window token when the Activity is
			// finishing, is printed and swallowed, so the caller still gets this instance.
			dialog.show();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return this;
	}
	
	/**
	 * 显示底部灰色小字
	 */
	public CustomAlertDialog showBottomTips(Spanned tips, final OnClickListener listener) {
		// refreshVisibility() sets tipsText visible or GONE from this flag, so calling this after
		// show() takes effect only on the next show().
		hasBottomTips = true;
		tipsText.setText(tips);
		tipsText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();    
			}
		});
		return this;
	}
	
	/**
	 * 显示关闭按钮
	 */
	public CustomAlertDialog showCloseButton() {
		hasClose = true;
		// Uses cancel() rather than dismiss(), so the DialogCallback receives onDismiss followed
		// by onCancel.
		closeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			dialog.cancel();
			}
		});
		return this;
	}
	
	/**
	 * 显示头像和背景
	 */
	public CustomAlertDialog showHeadImgView(int resId) {
		// The content gets 23/33.5/23/28 dp padding and a 33.5 dp top margin. The cast requires
		// contentView's parent to be a RelativeLayout.
		if (headImg != null) {
			headImg.setImageResource(resId);
			headImg.setVisibility(View.VISIBLE);
			contentView.setPadding(DensityUtils.dip2px(context, 23), DensityUtils.dip2px(context, 33.5f), DensityUtils.dip2px(context, 23), DensityUtils.dip2px(context, 28));
			((RelativeLayout.LayoutParams) contentView.getLayoutParams()).topMargin = DensityUtils.dip2px(context, 33.5f);
		}
		return this;
	}
	/**
	 * 显示头像和背景
	 */
	public CustomAlertDialog showWrapHeadImgView(int resId, int defaultTop) {
		// defaultTop is in pixels. The head image takes that height, and the content's top padding
		// and top margin each take half. For example 200 gives height 200, padding 100 and margin
		// 100.
		if (headImg != null) {
			headImg.setImageResource(resId);
			headImg.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			headImg.getLayoutParams().height = defaultTop;
			headImg.setVisibility(View.VISIBLE);
			contentView.setPadding(DensityUtils.dip2px(context, 23), defaultTop / 2, DensityUtils.dip2px(context, 23), DensityUtils.dip2px(context, 28));
			((RelativeLayout.LayoutParams) contentView.getLayoutParams()).topMargin = defaultTop / 2 ;
		}
		return this;
	}
	
	/**
	 * 显示网络内容图片
	 */
	public CustomAlertDialog showMsgImgView(String url) {
		// Loads the URL image asynchronously and clears hasTitle, so the title stays hidden on
		// show() even if setTitle was called. It removes all content padding except 28 dp at the
		// bottom and gives the positive button 16 dp side margins.
		if (msgImg != null) {
			hasMsgImg = true;
			msgImg.setVisibility(View.VISIBLE);
			Glide.with(context).load(url).into(msgImg);
			hasTitle = false;
			contentView.setPadding(0, 0, 0, DensityUtils.dip2px(context, 28));
			((LinearLayout.LayoutParams) msgImg.getLayoutParams()).topMargin = 0;
			((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).leftMargin = DensityUtils.dip2px(context, 16);
			((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).rightMargin = DensityUtils.dip2px(context, 16);
		}
		return this;
	}
	
	/**
	 * 显示网络内容图片
	 */
	public CustomAlertDialog showMsgImgWrapWidthView(String url) {
		// Same image load and title suppression as showMsgImgView, but leaves padding and margins
		// as the layout defines them.
		if (msgImg != null) {
			hasMsgImg = true;
			msgImg.setVisibility(View.VISIBLE);
			Glide.with(context).load(url).into(msgImg);
			hasTitle = false;

		}
		return this;
	}
	
	/**
	 * 显示网络内容图片
	 */
	public CustomAlertDialog showMsgImgTwoView(String url) {
		// For a two-button image dialog: only the outer edges get 8 dp margins, the negative
		// button's left and the positive button's right.
		if (msgImg != null) {
			hasMsgImg = true;
			msgImg.setVisibility(View.VISIBLE);
			Glide.with(context).load(url).into(msgImg);
			hasTitle = false;
			contentView.setPadding(0, 0, 0, DensityUtils.dip2px(context, 28));
			((LinearLayout.LayoutParams) msgImg.getLayoutParams()).topMargin = 0;
			((LinearLayout.LayoutParams) negativeButton.getLayoutParams()).leftMargin = DensityUtils.dip2px(context, 8);
			((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).rightMargin = DensityUtils.dip2px(context, 8);
		}
		return this;
	}
	
	/**
	 * 显示不再提示选择
	 */
	public CustomAlertDialog showNotPromptCheck(CompoundButton.OnCheckedChangeListener listener) {
		// The null check lets layouts without the checkbox skip it silently.
		if (notPromptCheckBox != null) {
			notPromptCheckBox.setVisibility(View.VISIBLE);
			notPromptCheckBox.setOnCheckedChangeListener(listener);
		}
		return this;
	}
	
	/**
	 * Lifecycle reporting set through setEvent(). onDismiss is reported once per close, and
	 * onCancel follows it only for cancels.
	 */
	public interface DialogCallback {
		/**
		 * Dismiss
		 */
		public void onDismiss();
		
		public void onCancel();
	}

	/**
	 * Like setMsgImg(int), but a tap on the image runs the listener and then dismisses; the
	 * listener must not be null.
	 */
	public CustomAlertDialog setMsgImg(int resId, final OnClickListener listener) {
		if (resId > 0) {
			hasMsgImg = true;
		}
		msgImg.setImageResource(resId);
		msgImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Same placeholder and link handling as setMsgNoSpac, but keeps the layout's line spacing.
	 */
	public CustomAlertDialog setMsg(CharSequence msg, int align) {
		hasMsg = true;
		if ("".equals(msg)) {
			msgText.setText("内容");
		} else {
			msgText.setText(msg);
		}
		msgText.setGravity(align);
		if (msg instanceof SpannableString) {
			msgText.setHighlightColor(0);
			msgText.setMovementMethod(LinkMovementMethod.getInstance());
		}
		return this;
	}

	/**
	 * colorValue goes to setTextColor, so a color int is expected.
	 */
	public CustomAlertDialog setTitle(String title, int colorValue) {
		hasTitle = true;
		if ("".equals(title)) {
			titleText.setText("标题");
		} else {
			titleText.setText(title);
		}
		titleText.setTextColor(colorValue);
		return this;
	}
	/**
	 * Sets hasMsgImg without checking the URL; Glide fills the image when the load completes,
	 * after the dialog may already be visible.
	 */
	public CustomAlertDialog setMsgImg(String url, final OnClickListener listener) {
		hasMsgImg = true;
		Glide.with(context).load(url).into(msgImg);
		msgImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	/**
	 * Sets only text and the flag. No click listener is attached here, so tapping does nothing
	 * unless another setter supplied one.
	 */
	public CustomAlertDialog setNegativeButton(String text) {
		hasNegative = true;
		if ("".equals(text)) {
			negativeButton.setText(context.getString(R.string.cancel));
		} else {
			negativeButton.setText(text);
		}
		return this;
	}

	/**
	 * The size is passed to TextView.setTextSize and is read as sp.
	 */
	public CustomAlertDialog setPositiveButton(String text, float size, final OnClickListener listener) {
		hasPositive = true;
		if ("".equals(text)) {
			positiveButton.setText(context.getString(R.string.sure));
		} else {
			positiveButton.setText(text);
		}
		positiveButton.setTextSize(size);
		positiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	/**
	 * Width is forced to MATCH_PARENT so the gravity in align applies across the full row. The
	 * listener is attached directly, so a tap does not dismiss the dialog.
	 */
	public CustomAlertDialog setMsgMiddle(String msgMiddle, int align, int colorValue, float sp, OnClickListener listener) {
		hasMsgMiddle = true;
		if ("".equals(msgMiddle)) {
			msgMiddleText.setText("内容");
		} else {
			msgMiddleText.setText(msgMiddle);
		}
		msgMiddleText.setTextColor(colorValue);
		msgMiddleText.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		msgMiddleText.setGravity(align);
		msgMiddleText.setTextSize(sp);
		msgMiddleText.setOnClickListener(listener);
		return this;
	}
	/**
	 * colorValue is a color int applied to the text; the tap runs the listener and then dismisses.
	 */
	public CustomAlertDialog setNegativeButton(String text, int colorValue, final OnClickListener listener) {
		hasNegative = true;
		if ("".equals(text)) {
			negativeButton.setText(context.getString(R.string.cancel));
		} else {
			negativeButton.setText(text);
		}
		negativeButton.setTextColor(colorValue);
		negativeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	/**
	 * Like setNegativeButton(String), this attaches no listener. If neither button has one, the
	 * default handler in refreshVisibility() is not installed either, because hasPositive is
	 * already true.
	 */
	public CustomAlertDialog setPositiveButton(String text) {
		hasPositive = true;
		if ("".equals(text)) {
			positiveButton.setText(context.getString(R.string.sure));
		} else {
			positiveButton.setText(text);
		}
		return this;
	}
	/**
	 * Applies text, a color int and gravity, without the SpannableString link handling of the
	 * two-argument overload.
	 */
	public CustomAlertDialog setMsg(CharSequence msg, int align, int colorValue) {
		hasMsg = true;
		if ("".equals(msg)) {
			msgText.setText("内容");
		} else {
			msgText.setText(msg);
		}
		msgText.setTextColor(colorValue);
		msgText.setGravity(align);
		return this;
	}
	public CustomAlertDialog setMsgMiddle(String msgMiddle, int align) {
		// Null or empty text returns early without raising hasMsgMiddle, so the middle text stays
		// hidden.
		if (TextUtils.isEmpty(msgMiddle)) {
			return this;
		}
		hasMsgMiddle = true;
		if ("".equals(msgMiddle)) {
			msgMiddleText.setText("内容");
		} else {
			msgMiddleText.setText(msgMiddle);
		}
		msgMiddleText.setGravity(align);
		return this;
	}
	/**
	 * drawableLeft is used as the button's background resource, not as a compound drawable.
	 */
	public CustomAlertDialog setNegativeButton(String text, @ColorInt int colorValue, int drawableLeft, final OnClickListener listener) {
		hasNegative = true;
		if ("".equals(text)) {
			negativeButton.setText(context.getString(R.string.cancel));
		} else {
			negativeButton.setText(text);
		}
		negativeButton.setTextColor(colorValue);
		negativeButton.setBackgroundResource(drawableLeft);
		negativeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	/**
	 * colorValue must be a color int; the tap runs the listener and then dismisses.
	 */
	public CustomAlertDialog setPositiveButton(String text, int colorValue, final OnClickListener listener) {
		hasPositive = true;
		if ("".equals(text)) {
			positiveButton.setText(context.getString(R.string.sure));
		} else {
			positiveButton.setText(text);
		}
		positiveButton.setTextColor(colorValue);
		positiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	/**
	 * Sets text and the flag only; color, gravity and size stay as the layout defines them.
	 */
	public CustomAlertDialog setMsgMiddle(String msgMiddle) {
		hasMsgMiddle = true;
		if ("".equals(msgMiddle)) {
			msgMiddleText.setText("内容");
		} else {
			msgMiddleText.setText(msgMiddle);
		}
		return this;
	}
	/**
	 * drawableLeft becomes the background resource and colorValue the text color. The tap runs the
	 * listener and then dismisses.
	 */
	public CustomAlertDialog setPositiveButton(String text, @ColorInt int colorValue, int drawableLeft, final OnClickListener listener) {
		hasPositive = true;
		if ("".equals(text)) {
			positiveButton.setText(context.getString(R.string.sure));
		} else {
			positiveButton.setText(text);
		}
		positiveButton.setBackgroundResource(drawableLeft);
		positiveButton.setTextColor(colorValue);
		positiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

}
