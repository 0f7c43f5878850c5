/*
 * Presents a dialog with a receive button and a detail link, forwarding each tap to a
 * PaperActionListener. builder() inflates the layout and creates the Dialog with the action-sheet
 * style. initEvent supplies the listener, and show() displays the dialog.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

public class ReceiverPaperDialog extends BaseDialog {

    private Context context;
    private PaperActionListener listener;
    private Button receiveButton;
    private TextView detailText;

    public interface PaperActionListener {
        void clickReceiverPaper();
        void clickPaperDetail();
    }

    public ReceiverPaperDialog(Context context) {
        this.context = context;
    }

    public ReceiverPaperDialog builder() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.layout_dialog_receiver_smart_paper, null);

        receiveButton = (Button) layout.findViewById(R.id.receive);
        detailText = (TextView) layout.findViewById(R.id.receiveDetail);
        // Both handlers dismiss first and then notify the listener, so the dialog closes even when
        // no listener was set.
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != listener) {
                    listener.clickPaperDetail();
                }
            }
        });

        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != listener) {
                    listener.clickReceiverPaper();
                }
            }
        });

        // No width is set here, so the size is left to the layout and the ActionSheetDialogStyle
        // theme.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(layout);

        return this;
    }

    /**
     * May be called before or after builder(), because the handlers read the listener at click
     * time.
     */
    public ReceiverPaperDialog initEvent(PaperActionListener listener) {
        this.listener = listener;
        return this;
    }

    public ReceiverPaperDialog show() {
        if (dialog != null) {
            dialog.show();
        }

        return this;
    }
}
