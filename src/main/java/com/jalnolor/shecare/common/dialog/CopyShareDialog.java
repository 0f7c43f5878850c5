package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.WebUrls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import reactive.RxConsumer;

/**
 * Shows the invitation text with the user's invite link before sharing. The copy button hands the
 * text to OnCopyListener, which copies it and goes on to share; the text is empty while the invite
 * code has not arrived or could not be fetched.
 */
public class CopyShareDialog extends BaseDialog {

    private Context context;

    private TextView contentText;

    private String shareText = "";

    private OnCopyListener onCopyListener;

    public CopyShareDialog(Context context) {
        this.context = context;
    }

    public CopyShareDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_copy_share, null);
        contentText = view.findViewById(R.id.copy_share_content_tv);
        view.findViewById(R.id.copy_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onCopyListener != null) {
                    onCopyListener.copy(shareText);
                }
            }
        });
        view.findViewById(R.id.copy_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        view.setMinimumWidth((int) (display.getWidth() * 0.85));

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        loadShareText();
        return this;
    }

    /**
     * The invite link carries the user's invite code, as the invite screen's QR code does.
     */
    private void loadShareText() {
        UserInfoResolve.createInviteCode().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<String>() {
            @Override
            public void accept(String inviteCode) throws Exception {
                if (!TextUtils.isEmpty(inviteCode)) {
                    shareText = String.format(context.getString(R.string.invite_copy_share_text), WebUrls.inviteDetailUrl + "?c=" + inviteCode);
                    contentText.setText(shareText);
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("出现异常:" + throwable.getMessage());
            }
        });
    }

    public CopyShareDialog setEvent(OnCopyListener onCopyListener) {
        this.onCopyListener = onCopyListener;
        return this;
    }

    public CopyShareDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    public interface OnCopyListener {
        void copy(String share_url);
    }
}
