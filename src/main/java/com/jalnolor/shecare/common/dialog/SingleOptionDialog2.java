/*
 * Builds a one-button alert with optional title and content text through chained setters that
 * return this. builder() must run first: it inflates the layout, keeps the three text views and
 * creates the dialog. Until then the text setters silently do nothing, while setCancelable() and
 * setCanceledOnTouchOutside() call the dialog directly and need it to exist. Pressing the button
 * dismisses the dialog and then calls the listener if one is set.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

/**
 * 单选弹框提示
 *
 */
public class SingleOptionDialog2 extends BaseDialog {

    private Context context;
    private TextView titleView;
    private TextView contentView;
    private TextView operateView;
    private ButtonClickListener listener;

    public SingleOptionDialog2(Context context){
        this.context = context;
    }

    public SingleOptionDialog2 builder (){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_shecare_single_option, null);

        contentView = (TextView) view.findViewById(R.id.content);
        titleView = (TextView) view.findViewById(R.id.title);
        operateView = (TextView) view.findViewById(R.id.operate);
        // Dismissal comes before the optional listener call.
        operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener != null){
                    listener.clickButton();
                }
            }
        });

        // 将布局文件设置给Dialog
        dialog = new AppCompatDialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public SingleOptionDialog2 buttonText(String name){
        // Null or empty text is ignored, leaving the layout's default label.
        if(operateView != null && !TextUtils.isEmpty(name)){
            operateView.setText(name);
        }

        return this;
    }

    public SingleOptionDialog2 content(String content){
        if(contentView != null && !TextUtils.isEmpty(content)){
            contentView.setText(content);
        }

        return this;
    }


    /**
     * Gravity is applied only together with non-empty content; an empty string changes neither.
     */
    public SingleOptionDialog2 content(String content ,int gravity){
        if(contentView != null && !TextUtils.isEmpty(content)){
            contentView.setText(content);
            contentView.setGravity(gravity);
        }
        return this;
    }

    public SingleOptionDialog2 initEvent(ButtonClickListener listener){
        this.listener = listener;

        return this;
    }

    /**
     * dialog is dereferenced directly, so this must follow builder().
     */
    public SingleOptionDialog2 setCancelable(boolean cancelable){
        dialog.setCancelable(cancelable);
        return this;
    }

    public SingleOptionDialog2 setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }


    /**
     * Skips the call if builder() has not run; exceptions from show() are printed and swallowed.
     */
    public SingleOptionDialog2 show(){
        try {
            if(dialog != null){
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    public SingleOptionDialog2 title(String title){
        // The title is made visible only when text is given, so an untitled dialog keeps the
        // visibility set in the layout.
        if(titleView != null && !TextUtils.isEmpty(title)){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        return this;
    }

    public interface ButtonClickListener {
        void clickButton();
    }
}
