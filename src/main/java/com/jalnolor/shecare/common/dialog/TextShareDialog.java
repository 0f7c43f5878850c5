/*
 * Shows an editable share text with a length counter and two buttons. The right button returns the
 * edited text through an OperateListener, and the left button or a cancel is reported to it as
 * well. builder() inflates the layout, wires the views and creates the dialog. initEvent() may
 * come before or after builder(), because the listener is read only when an event fires.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

public class TextShareDialog extends BaseDialog{

	private Context context;

    private Display display;

    private EditText editText;

    private TextView contentLenText;

    public TextShareDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    private TextView rightButton,leftButton;

    private OperateListener operateListener;

    public TextShareDialog builder(String content) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_share_txy_record, null);

        editText = view.findViewById(R.id.txy_save_share_et);

        contentLenText = view.findViewById(R.id.contentLen);


        // The watcher is attached before setText(content) below, so the counter already shows the
        // initial length; a 12-character text gives 12/20.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.length();
                // The count is shown over a fixed 20; this watcher only updates the display.
                contentLenText.setText(editable.length()+"/20");
            }
        });

        editText.setText(content);
        rightButton = view.findViewById(R.id.rightOperate);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read after dismiss(), and the EditText still holds it at that point.
                dialog.dismiss();
                if(operateListener != null){
                    operateListener.clickRightButton(editText.getText().toString());
                }
            }
        });
        leftButton = view.findViewById(R.id.leftOperate);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(operateListener != null){
                    operateListener.clickLeftButton();
                }
            }
        });


        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        /**
         * 使用display.getWidth()可以获取窗口的宽度
         * 使用display.getHeight()可以获取窗口的高度
         */
        int windowH = display.getWidth();
        // windowH holds the display width, and the minimum width is 85% of it, so 1080 px gives
        // 918.
        view.setMinimumWidth((int) (windowH * 0.85));

        //定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // A back-key cancel is also reported through clickLeftButton(). The buttons use dismiss(),
        // which does not fire this listener, so a left tap is reported only once.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(operateListener!=null){
                    operateListener.clickLeftButton();
                }
            }
        });
        return this;
    }

    //初始化事件
    public TextShareDialog initEvent(TextShareDialog.OperateListener operateListener) {
        this.operateListener = operateListener;
        return this;
    }

    //显示dialog
    public TextShareDialog show() {
        if(dialog!=null){
            dialog.show();
        }
        return this;
    }

    /**
     * clickRightButton receives the edited text, and clickLeftButton covers both the left button
     * and a cancel.
     */
    public interface OperateListener {
        public void clickRightButton(String shareText);

        public void clickLeftButton();
    }
}
