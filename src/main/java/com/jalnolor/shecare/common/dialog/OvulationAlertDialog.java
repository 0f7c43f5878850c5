/*
 * Builds a custom alert dialog and composes the ovulation-change message shown in it. builder()
 * must run first, because it inflates the layout, hides the optional views and creates the
 * inherited dialog that every setter touches. Each setter fills its view and raises a matching
 * flag. show() then reads those flags in updateViewVisibility to decide which views appear and how
 * the buttons are styled. The static getMsgContent and getPositiveContent turn an
 * OvulationChangeEventBus event and the session status into the body text and the positive-button
 * label. Every click handler attached here dismisses the dialog after running its listener.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.OvulationChangeEventBus;
import com.jalnolor.shecare.info.AppSessionState;
import date.DateUtils2;

public class OvulationAlertDialog extends AlertDialogBuilder {

	/**
	 * Used to inflate the layout and to resolve strings, colours and drawables for the whole life
	 * of the builder.
	 */
	private Context context2;
	private Display display2;
	private TextView titleView2;
	private TextView msgView2;
	private TextView msgMiddleView2;
	private ImageView msgImgView2;
	private TextView refuseView2;
	private ImageView lineView2;
	private TextView complaintView2;
	private TextView praiseView;
	private TextView positiveButton2, negativeButton2;
	private View rootView2; // 自定义布局的根布局
	private View contentLayout;
	/**
	 * These flags are set only by the setters below and read only in updateViewVisibility, so
	 * their values at show() time decide the final layout.
	 */
	private boolean titleSet = false;
	private boolean msgSet = false;
	private boolean msgMiddleSet = false;
	private boolean imgSet = false;
	private boolean positiveSet = false;
	private boolean negativeSet = false;
	private boolean refuseSet = false;
	private ImageView closeView2;
	private TextView tipsView;
    private boolean closeSet = false;
    private boolean tipsSet = false;
    private View logMainLayout;
    private View logListLayout;

	public OvulationAlertDialog(Context context) {
		super(context);
		context2 = context;
		// 获取屏幕
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display2 = windowManager.getDefaultDisplay();
	}

	/**
	 * 组装文本信息。
	 */
	public static String getMsgContent(Context context, OvulationChangeEventBus ovulationChangeEventBus) {
		// This format wraps the formatted date first, and the wrapped date is then inserted into
		// the outer hint string.
		String fontFormat = context.getString(R.string.format_font_FF7486);
		
		// Stays null when the event type matches no branch or the session status excludes it, and
		// null is then returned to the caller.
		String msg = null;
		// Type 1 yields text only for status 0 or 1, and both branches produce the same hint; for
		// every other type, status 3 is the one status that suppresses the message.
		if (ovulationChangeEventBus.getType() == 1) {
			if(AppSessionState.getInstance().getStatus() == 0){
				// 推测排卵日提醒
				msg = String.format(context.getString(R.string.forecast_ovulation_change_hint0),
						String.format(fontFormat, DateUtils2.getDateTimeStr2bitZHOrOtherYMD(ovulationChangeEventBus.getOvulationTime())));
			} else if(AppSessionState.getInstance().getStatus() == 1){
				// 推测排卵日提醒
				msg = String.format(context.getString(R.string.forecast_ovulation_change_hint0),
						String.format(fontFormat, DateUtils2.getDateTimeStr2bitZHOrOtherYMD(ovulationChangeEventBus.getOvulationTime())));
			}
		} else if (ovulationChangeEventBus.getType() == 2) {
			if(AppSessionState.getInstance().getStatus() != 3){
				msg = String.format(context.getString(R.string.confirm_ovulation_change_hint),
						String.format(fontFormat, DateUtils2.getDateTimeStr2bitZHOrOtherYMD(ovulationChangeEventBus.getOvulationTime())));
			}
		} else if (ovulationChangeEventBus.getType() == 7) {
			// Types 7 and 8 reuse the type-2 sentence and append a different extra sentence for
			// each type.
			if(AppSessionState.getInstance().getStatus() != 3){
				msg = String.format(context.getString(R.string.confirm_ovulation_change_hint),
						String.format(fontFormat, DateUtils2.getDateTimeStr2bitZHOrOtherYMD(ovulationChangeEventBus.getOvulationTime())))
						+ context.getString(R.string.confirm_ovulation_change_hint_exception1);
			}
		} else if (ovulationChangeEventBus.getType() == 8) {
			if(AppSessionState.getInstance().getStatus() != 3){
				msg = String.format(context.getString(R.string.confirm_ovulation_change_hint),
						String.format(fontFormat, DateUtils2.getDateTimeStr2bitZHOrOtherYMD(ovulationChangeEventBus.getOvulationTime())))
						+ context.getString(R.string.confirm_ovulation_change_hint_exception2);
			}
		} else if (ovulationChangeEventBus.getType() == 4) {
			if(AppSessionState.getInstance().getStatus() != 3){
				msg = String.format(context.getString(R.string.lh_forecast_confirm_ovulation_equal_hint),
						String.format(fontFormat, DateUtils2.getDateTimeStr2bitZHOrOtherYMD(ovulationChangeEventBus.getOvulationTime())));
			}
		} else if (ovulationChangeEventBus.getType() == 3) {
			if(AppSessionState.getInstance().getStatus() != 3){
				msg = String.format(context.getString(R.string.forecast_confirm_ovulation_equal_hint),
						String.format(fontFormat, DateUtils2.getDateTimeStr2bitZHOrOtherYMD(ovulationChangeEventBus.getOvulationTime())));
			}
		} else if (ovulationChangeEventBus.getType() == 5) {
			if(AppSessionState.getInstance().getStatus() != 3){
				msg = String.format(context.getString(R.string.confirm_change_forecast_ovulation_hint),
						String.format(fontFormat, DateUtils2.getDateTimeStr2bitZHOrOtherYMD(ovulationChangeEventBus.getOvulationTime())));
			}
		} else if (ovulationChangeEventBus.getType() == 6) { // 排卵日范围提醒
			if(AppSessionState.getInstance().getStatus() != 3){
				// Type 6 shows a range, with the two dates joined by "-" and inserted without the
				// colour format used for single dates.
				msg = String.format(context.getString(R.string.confirm_change_ovulation_date_hint), DateUtils2.getDateTimeStr2bitZHOrOtherYMD(ovulationChangeEventBus.getOvulationDate1()) + "-" + DateUtils2.getDateTimeStr2bitZHOrOtherYMD(ovulationChangeEventBus.getOvulationDate2()));
			}
		} else if (ovulationChangeEventBus.getType() == 9) {
			if (AppSessionState.getInstance().getStatus() != 3) {
				// Type 9 inserts its date as plain text, without the colour format.
				msg = String.format(context.getString(R.string.user_record_confirm_ovulation_hint),
						DateUtils2.getDateTimeStr2bitZHOrOtherYMD(ovulationChangeEventBus.getOvulationTime()));
			}
		}
		
		// TextUtils.isEmpty also covers null, so the bolding step runs only when a message was
		// built.
		if (!TextUtils.isEmpty(msg)) {
			String confirmPhrase = context.getString(R.string.forecast_ovulation_change_confirm_ovulation_day_hint);
			String predictedPhrase = context.getString(R.string.forecast_ovulation_change_predicted_ovulation_day_hint);

			String boldConfirmPhrase = String.format(context.getString(R.string.format_font_b), confirmPhrase);
			String boldPredictedPhrase = String.format(context.getString(R.string.format_font_b), predictedPhrase);
			// 用 format_font_b 格式包裹两个关键词
			msg = msg.replace(confirmPhrase, boldConfirmPhrase).replace(predictedPhrase, boldPredictedPhrase);
		}
		
		return msg;
	}
	
	/**
	 * Returns the charts label by default; type 7 and type 8 each swap in their own label,
	 * whatever the session status.
	 */
	public static String getPositiveContent(Context context, int type) {
		String positiveName = context.getString(R.string.ovulation_change_open_charts);
		if (type == 7) {
			positiveName = context.getString(R.string.ask_coach_question);
		} else if (type == 8) {
			positiveName = context.getString(R.string.miss_confirm_ovulation);
		}
		
		return positiveName;
	}

	/**
	 * Runs once per show() and turns the setter flags into visibility. If neither a title nor a
	 * message was given, the title view shows a fallback text; if no button was given, a default
	 * positive button is added that only dismisses.
	 */
	private void updateViewVisibility() {
		if (!titleSet && !msgSet) {
			// 提示
			titleView2.setText("提示");
			titleView2.setVisibility(View.VISIBLE);
		}
		if (titleSet) {
			// 标题
			titleView2.setVisibility(View.VISIBLE);
		}
		if (msgSet) {
			// 内容
			msgView2.setVisibility(View.VISIBLE);
		}
		
		if (msgMiddleSet) {
			//中间内容
			msgMiddleView2.setVisibility(View.VISIBLE);
		}
		
		if (imgSet) {
			// 图片
			msgImgView2.setVisibility(View.VISIBLE);
		}
		if (!positiveSet && !negativeSet) {
			// 关闭
			positiveButton2.setText("确定");
			positiveButton2.setVisibility(View.VISIBLE);
			positiveButton2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		// With both buttons present, the divider line between them is shown as well.
		if (positiveSet && negativeSet) {
			positiveButton2.setVisibility(View.VISIBLE);
			negativeButton2.setVisibility(View.VISIBLE);
			lineView2.setVisibility(View.VISIBLE);
		}

		// A lone button gets the right_drawable_bg background; a lone negative button also has its
		// text turned white.
		if (positiveSet && !negativeSet) {
			positiveButton2.setVisibility(View.VISIBLE);
			positiveButton2.setBackgroundResource(R.drawable.right_drawable_bg);
		}

		if (!positiveSet && negativeSet) {
			negativeButton2.setVisibility(View.VISIBLE);
			negativeButton2.setTextColor(context2.getResources().getColor(R.color.white));
			negativeButton2.setBackgroundResource(R.drawable.right_drawable_bg);
		}
		
		// Exactly one of the two content areas becomes visible: the refuse layout when
		// setTextRefuse was called, the main layout otherwise.
		if (refuseSet) {
			logListLayout.setVisibility(View.VISIBLE);
		} else {
			logMainLayout.setVisibility(View.VISIBLE);
		}
		
		// Close and tips visibility is set in both directions, so these views end up hidden unless
		// their setter ran.
		if (closeSet) {
			closeView2.setVisibility(View.VISIBLE);
		} else {
			closeView2.setVisibility(View.GONE);
		}
		if (tipsSet) {
			tipsView.setVisibility(View.VISIBLE);
		} else {
			tipsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Every other method uses the views and the dialog created here, so this must be called before
	 * any setter, show() or setCancelable.
	 */
	@Override
	public OvulationAlertDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context2).inflate(R.layout.view_ovulation_alertdialog, null);
		// 获取自定义Dialog布局中的控件
		contentLayout = view.findViewById(R.id.lLayout_bg);
		logMainLayout = view.findViewById(R.id.ll_log_main);
		logMainLayout.setVisibility(View.GONE);
		logListLayout = view.findViewById(R.id.ll_log_list);
		logListLayout.setVisibility(View.GONE);
		
		titleView2 = (TextView) view.findViewById(R.id.txt_title);
		titleView2.setVisibility(View.GONE);
		msgView2 = (TextView) view.findViewById(R.id.txt_msg);
		msgView2.setVisibility(View.GONE);
		msgMiddleView2 = (TextView) view.findViewById(R.id.txt_msg_middle);
		msgMiddleView2.setVisibility(View.GONE);
		// Unlike its neighbours, the image view is not hidden here; its starting visibility comes
		// from the layout, and updateViewVisibility only ever makes it visible.
		msgImgView2 = (ImageView) view.findViewById(R.id.txt_msg_img);
		negativeButton2 = (TextView) view.findViewById(R.id.btn_neg);
		negativeButton2.setVisibility(View.GONE);
		positiveButton2 = (TextView) view.findViewById(R.id.btn_pos);
		positiveButton2.setVisibility(View.GONE);
		lineView2 = (ImageView) view.findViewById(R.id.img_line);
		lineView2.setVisibility(View.GONE);
		
		refuseView2 = (TextView) view.findViewById(R.id.tv_refuse);
		complaintView2 = (TextView) view.findViewById(R.id.tv_complaint);
		praiseView = (TextView) view.findViewById(R.id.tv_praise);
		closeView2 = (ImageView) view.findViewById(R.id.iv_dialog_close);
		tipsView = (TextView) view.findViewById(R.id.tv_dialog_tips);


		rootView2 = view;
		// 定义Dialog布局和参数
		dialog = new Dialog(context2, R.style.AlertDialogStyle);
		dialog.setContentView(rootView2);
		// 调整dialog背景大小
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (AppSessionState.getInstance().getScreenWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	@Override
	public OvulationAlertDialog setCancelable(boolean cancel) {
		// Acts on the dialog created in builder(), so builder() must already have run.
		dialog.setCancelable(cancel);
		return this;
	}

	@Override
	public OvulationAlertDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	@Override
	public OvulationAlertDialog setTitle(String title) {
		titleSet = true;
		// An empty string is replaced by a placeholder text, while any other value is shown as
		// given.
		if ("".equals(title)) {
			titleView2.setText("标题");
		} else {
			titleView2.setText(title);
		}
		return this;
	}

	@Override
	public OvulationAlertDialog setMsg(String msg) {
		msgSet = true;
		if ("".equals(msg)) {
			msgView2.setText("内容");
		} else {
			msgView2.setText(msg);
		}
		return this;
	}

	@Override
	public OvulationAlertDialog setMsg(CharSequence msg, int gravity) {
		msgSet = true;
		// "".equals only matches a String, so an empty non-String CharSequence such as a Spanned
		// is shown as is rather than replaced by the placeholder.
		if ("".equals(msg)) {
			msgView2.setText("内容");
		} else {
			msgView2.setText(msg);
		}
		msgView2.setGravity(gravity);
		return this;
	}

	@Override
	public OvulationAlertDialog setMsg(CharSequence msg, int gravity, int textColor) {
		msgSet = true;
		if ("".equals(msg)) {
			msgView2.setText("内容");
		} else {
			msgView2.setText(msg);
		}
		msgView2.setTextColor(textColor);
		msgView2.setGravity(gravity);
		return this;
	}

	@Override
	public OvulationAlertDialog setMsgMiddle(String msg) {
		msgMiddleSet = true;
		if ("".equals(msg)) {
			msgMiddleView2.setText("内容");
		} else {
			msgMiddleView2.setText(msg);
		}
		return this;
	}
	
	@Override
	public OvulationAlertDialog setMsgImg(int resId) {
		// The image resource is applied for any id, but only a positive id makes the image view
		// visible at show time.
		if (resId > 0) {
			imgSet = true;
		}
		msgImgView2.setImageResource(resId);
		return this;
	}

	@Override
	public OvulationAlertDialog setPositiveButton(String text) {
		// No click listener is attached by this overload, and because positiveSet is now true,
		// updateViewVisibility will not add its default dismiss listener either.
		positiveSet = true;
		if ("".equals(text)) {
			positiveButton2.setText(context2.getString(R.string.sure));
		} else {
			positiveButton2.setText(text);
		}

		return this;
	}

	@Override
	public OvulationAlertDialog setPositiveButton(String text, int color, final View.OnClickListener listener) {
		positiveSet = true;
		if ("".equals(text)) {
			positiveButton2.setText(context2.getString(R.string.sure));
		} else {
			positiveButton2.setText(text);
		}
		positiveButton2.setTextColor(color);
		// The caller's listener runs first and the dialog is dismissed afterwards; a null listener
		// fails only when the button is clicked.
		positiveButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	@Override
	public OvulationAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		positiveSet = true;
		if ("".equals(text)) {
			positiveButton2.setText(context2.getString(R.string.sure));
		} else {
			positiveButton2.setText(text);
		}
		positiveButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	@Override
	public OvulationAlertDialog setNegativeButton(String text) {
		negativeSet = true;
		if ("".equals(text)) {
			negativeButton2.setText(context2.getString(R.string.cancel));
		} else {
			negativeButton2.setText(text);
		}
		return this;
	}

	@Override
	public OvulationAlertDialog setNegativeButton(String text, int color, final View.OnClickListener listener) {
		negativeSet = true;
		if ("".equals(text)) {
			negativeButton2.setText(context2.getString(R.string.cancel));
		} else {
			negativeButton2.setText(text);
		}
		negativeButton2.setTextColor(color);
		negativeButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	@Override
	public OvulationAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		negativeSet = true;
		if ("".equals(text)) {
			negativeButton2.setText(context2.getString(R.string.cancel));
		} else {
			negativeButton2.setText(text);
		}
		negativeButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	@Override
	public OvulationAlertDialog setTextRefuse(String text, final View.OnClickListener listener) {
		// Besides the text and listener, this switches the dialog to the refuse layout in place of
		// the main layout.
		refuseSet = true;
		if ("".equals(text)) {
			refuseView2.setText("");
		} else {
			refuseView2.setText(text);
		}
		refuseView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	
	@Override
	public OvulationAlertDialog setTextComplaint(String text, final View.OnClickListener listener) {
		// Complaint and praise set no flag, so calling them has no effect on which views
		// updateViewVisibility shows.
		if ("".equals(text)) {
			complaintView2.setText("");
		} else {
			complaintView2.setText(text);
		}
		complaintView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	
	@Override
	public OvulationAlertDialog setTextPraise(String text, final View.OnClickListener listener) {
		if ("".equals(text)) {
			praiseView.setText("");
		} else {
			praiseView.setText(text);
		}
		praiseView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	
	@Override
    public OvulationAlertDialog showCloseButton() {
		// Only records the request and attaches the dismiss handler; the close icon is made
		// visible in updateViewVisibility.
		closeSet = true;
        closeView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }
	
	@Override
	public OvulationAlertDialog showBottomTips(Spanned tipsSpanned, final View.OnClickListener listener) {
		// The spanned text is shown as given, and a tap runs the listener and then dismisses the
		// dialog.
		tipsSet = true;
		tipsView.setText(tipsSpanned);
		tipsView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	

	@Override
	public OvulationAlertDialog show() {
		// Visibility has to be resolved before showing; any exception from dialog.show() is caught
		// and printed, and the builder is still returned.
		updateViewVisibility();
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return this;
	}
}
