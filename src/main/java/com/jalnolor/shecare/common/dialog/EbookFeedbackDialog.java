/*
 * Shows a transparent-backed feedback prompt at three quarters of the display width and reports
 * the user's choice through FeedbackListener. builder inflates the layout and hands it to
 * setupView, which wires the close and feedback views and creates the dialog; show does nothing
 * until builder has run. The listener is read only when an event fires, so initEvent can come
 * before or after builder, and a missing listener is skipped.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

public class EbookFeedbackDialog extends BaseDialog {

    private FeedbackListener listener;

    private Context context;

    private void setupView(View contentView) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        contentView.setMinimumWidth((int) (display.getWidth() * 0.75));

        // The close view is optional in the layout; when it is absent, no close handler is set.
        View closeView = contentView.findViewById(R.id.vip_dialog_close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog = new AppCompatDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(contentView);
        // Fires on any dismissal, whether from the close view, the feedback view or cancelling.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        // The feedback view must exist in the layout, because its lookup is used unchecked;
        // tapping it closes the dialog and then calls clickButton.
        contentView.findViewById(R.id.ebook_dialog_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.clickButton();
                }
            }
        });

    }

    public EbookFeedbackDialog(Context context) {
        this.context = context;
    }

    public EbookFeedbackDialog builder() {
        // define dialog style
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ebook_feedback_layout, null);
        setupView(contentView);
        return this;
    }

    public EbookFeedbackDialog initEvent(FeedbackListener listener) {
        this.listener = listener;
        return this;
    }

    public EbookFeedbackDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    public interface FeedbackListener {
        void clickButton();

        void onDismiss();
    }
}
