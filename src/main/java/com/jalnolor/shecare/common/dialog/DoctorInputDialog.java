/*
 * Collects a doctor name and a hospital name in a dialog that ignores the back key and outside
 * touches, so the only way out is through its two buttons. The confirm button trims both fields.
 * If either is empty, it shows a toast and stays open; otherwise it passes both values to the
 * InputCallback and closes. The cancel button opens a MessageDialog asking whether to give up.
 * Only choosing to give up reports two empty strings and closes this dialog. setTitle and
 * setMiddleTitle write to views directly, so they must be called after builder().
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.ToastUtils2;

public class DoctorInputDialog extends BaseDialog {
    private TextView titleView;
    private TextView middleTitleView;
    private EditText doctorNameInput;
    private EditText hospitalInput;
    private TextView negativeButton;
    private TextView positiveButton;
    private Context context;
    /**
     * The display is captured once in the constructor and later used to size the dialog to the
     * screen width.
     */
    private Display display;
    private InputCallback callback;

    public DoctorInputDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public DoctorInputDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_input_doctor_content, null);
        titleView = view.findViewById(R.id.weightTitle);
        middleTitleView = view.findViewById(R.id.weightMiddleTitle);
        doctorNameInput = view.findViewById(R.id.nameValueContent);
        hospitalInput = view.findViewById(R.id.hospitalValueContent);
        negativeButton = view.findViewById(R.id.btn_neg);
        positiveButton = view.findViewById(R.id.btn_pos);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel does not close this dialog directly; it stacks a confirmation dialog on
                // top, and only its give-up button ends input.
                MessageDialog msgDialog = new MessageDialog(context).builder().setMsg(DoctorInputDialog.this.context.getString(R.string.input_doctor_hint), 3);
                msgDialog.setNegativeButton(DoctorInputDialog.this.context.getString(R.string.give_up_input), new View.OnClickListener() {
                    public void onClick(View v) {
                        if (callback != null) {
                            // Giving up reports empty strings rather than null, which the callback
                            // can tell apart from a confirmed entry because confirm never passes
                            // empty values.
                            callback.updateContent("", "");
                        }
                        dialog.dismiss();
                    }
                }).setPositiveButton(DoctorInputDialog.this.context.getString(R.string.continue_input), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces, such as "  ", becomes ""
                // and is rejected.
                String doctorName = doctorNameInput.getText().toString().trim();
                String hospitalName = hospitalInput.getText().toString().trim();
                // The doctor name is checked first, so when both fields are empty only the doctor
                // prompt appears and the dialog stays open.
                if (TextUtils.isEmpty(doctorName)) {
                    ToastUtils2.show(DoctorInputDialog.this.context, DoctorInputDialog.this.context.getString(R.string.please_input_doctor_content));
                    return;
                }
                if (TextUtils.isEmpty(hospitalName)) {
                    ToastUtils2.show(DoctorInputDialog.this.context, DoctorInputDialog.this.context.getString(R.string.please_input_hospital_content));
                    return;
                }
                // The callback receives the values before the dialog is dismissed.
                if (callback != null) {
                    callback.updateContent(doctorName, hospitalName);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog = new Dialog(context, R.style.UtilAlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false); // 设置手机返回键不可返回
        dialog.setCanceledOnTouchOutside(false);// 设置对话框外点击不消失

        // The width is 85% of the default display width, so 720 px gives 612 px; the height wraps
        // the content.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                (int) (0.85 * display.getWidth()),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(param);
        return this;
    }

    public DoctorInputDialog setEvent(InputCallback event) {
        callback = event;
        return this;
    }

    /**
     * This must follow builder(), which assigns middleTitleView. Setting a title also makes the
     * view visible.
     */
    public void setMiddleTitle(String title) {
        middleTitleView.setText(title);
        middleTitleView.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * This does nothing until builder() has created the dialog.
     */
    public DoctorInputDialog show() {
        if (dialog != null) {
            dialog.show();
        }

        return this;
    }


    /**
     * It receives trimmed, non-empty values on confirm, or two empty strings when the user gives
     * up.
     */
    public interface InputCallback {
        void updateContent(String doctorName, String hospitalName);
    }

}
