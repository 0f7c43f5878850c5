/*
 * Presents a non-cancelable agreement dialog whose checkbox stays disabled until the text is
 * scrolled to the bottom. builder() wires the scroll listener, the checkbox and two buttons,
 * initEvent() sets the listener, and show() displays the result. The agreed flag, fed by the
 * checkbox, gates the agree button: unchecked it shows a toast hint, checked it calls
 * clickRightButton(). Disagree dismisses the dialog and then calls clickLeftButton().
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.baseview.SignUpScrollView;

/**
 * 注册等的dialog
 *
 */
public class SignUpDialog extends BaseDialog {

    public static final int CODE_ONE = 1;
    public static final int CODE_ELEVEN = 11;
    public static final int CODE_THREE = 3;
    public static final int CODE_TWENTY_ONE = 21;

    private Context context;
    private Display display;
    private int mode;
    private SignUpListener listener;

    /**
     * Mirrors the checkbox state; it starts false, so agree is refused until the box is checked.
     */
    private boolean agreed;
    private TextView agreeView,disagreeView;
    private TextView titleView;
    private TextView contentView;
    private SignUpScrollView scrollView;
    private CheckBox agreeCheckBox;

    public SignUpDialog (Context context , int mode){
        this.context = context;
        this.mode = mode;
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public SignUpDialog builder(){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pack_sign_up, null);

        titleView = (TextView)view.findViewById(R.id.pack_sign_up_title);
        contentView = (TextView)view.findViewById(R.id.pack_sign_up_content);
        scrollView = (SignUpScrollView)view.findViewById(R.id.pack_sign_up_content_scroll);
        agreeCheckBox = (CheckBox)view.findViewById(R.id.read_agree_checkbox);
        agreeView = (TextView) view.findViewById(R.id.agree);
        disagreeView = (TextView) view.findViewById(R.id.disagree);

        // Reaching the bottom of the scroll view is what enables the checkbox and switches its
        // text to a darker color.
        scrollView.setScanScrollChangedListener(new SignUpScrollView.ScanScrollListener() {
            @Override
            public void onScrolledToBottom() {
                agreeCheckBox.setEnabled(true);
                agreeCheckBox.setTextColor(Color.parseColor("#474647"));
            }

            @Override
            public void onScrolledToTop() {

            }
        });

        // Starts disabled so the box cannot be checked before the text has been scrolled through.
        agreeCheckBox.setEnabled(false);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });

        agreeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The agree path never dismisses the dialog here; it only toasts or calls the
                // listener.
                if(!agreed) {
                    ToastUtils2.show(context, context.getString(R.string.read_agree_policy_hint));
                } else {
                    if(listener != null){
                        listener.clickRightButton();
                    }
                }
            }
        });

        disagreeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Dismiss happens before the listener runs, unlike the agree path.
                dialog.dismiss();
                if(listener != null){
                    listener.clickLeftButton();
                }
            }
        });
        WindowManager windowManager = ( WindowManager ) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Minimum width is 90% of the display width, truncated: a width of 1080 gives 972.
        view.setMinimumWidth((int) (display.getWidth() * 0.9));

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return this;
    }

    /**
     * The listener is read at click time, so this may be called before or after builder(). With
     * none set, agree only toasts or does nothing, and disagree only dismisses.
     */
    public SignUpDialog initEvent(SignUpListener listener){
        this.listener = listener;

        return this;
    }

    /**
     * Does nothing until builder() has created the dialog.
     */
    public SignUpDialog show(){
        if(dialog != null){
            dialog.show();
        }

        return this;
    }

    public interface SignUpListener {
        void clickLeftButton();
        void clickRightButton();
    }

}
