// Stand-in for ShareAction of the com.umeng.socialize share SDK (not served by any registry here). No platform client
// or platform SDK is behind it: share() reports through the listener that nothing was shared (onError) unless a test
// sets another outcome (UMShareAPI.setShareOutcomeForTest).
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A share: what (text, media), where (platform) and who hears the result; or, with {@link #open()}, a share board
 * whose buttons report to the board listener.
 */
public class ShareAction {

    private static final String TAG = "ShareAction";
    private static final int COLUMNS = 4;

    private final Activity mActivity;
    private final List<SnsPlatform> mButtons = new ArrayList<>();
    private SHARE_MEDIA mPlatform;
    private String mText;
    private BaseMediaObject mMedia;
    private UMShareListener mListener;
    private ShareBoardlistener mBoardListener;
    private boolean mBySystem;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    /** The platforms shown on the share board, in this order (before the custom buttons). */
    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        List<SnsPlatform> custom = new ArrayList<>();
        for (SnsPlatform p : mButtons) {
            if (p.mPlatform == null) {
                custom.add(p);
            }
        }
        mButtons.clear();
        if (list != null) {
            for (SHARE_MEDIA m : list) {
                if (m != null) {
                    mButtons.add(m.toSnsPlatform());
                }
            }
        }
        mButtons.addAll(custom);
        return this;
    }

    /**
     * Adds a custom share board button; a click reports it with a null platform.
     *
     * @param showWord label
     * @param keyword  key handed back in {@link SnsPlatform#mKeyword}
     * @param icon     drawable resource name
     * @param grayIcon drawable resource name of the disabled look
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform p = new SnsPlatform();
        p.mShowWord = showWord;
        p.mKeyword = keyword;
        p.mIcon = icon;
        p.mGrayIcon = grayIcon;
        p.mIndex = mButtons.size();
        mButtons.add(p);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return mPlatform;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        mMedia = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** Shares through the system's share sheet instead of a platform SDK. */
    public ShareAction bySystem() {
        mBySystem = true;
        return this;
    }

    public void open() {
        open(null);
    }

    /** Shows the share board. */
    public void open(final ShareBoardConfig config) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(12);
        root.setPadding(pad, pad, pad, pad);
        if (config != null && !TextUtils.isEmpty(config.titleText)) {
            TextView title = new TextView(mActivity);
            title.setText(config.titleText);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setPadding(0, 0, 0, pad);
            root.addView(title);
        }
        LinearLayout row = null;
        for (int i = 0; i < mButtons.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(mActivity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final SnsPlatform p = mButtons.get(i);
            TextView item = new TextView(mActivity);
            item.setText(p.mShowWord);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            item.setPadding(0, pad / 2, 0, pad / 2);
            Drawable icon = drawable(p.mIcon);
            if (icon != null) {
                icon.setBounds(0, 0, dp(48), dp(48));
                item.setCompoundDrawables(null, icon, null, null);
                item.setCompoundDrawablePadding(dp(4));
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    onBoardClick(p);
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (row != null) {
            for (int i = mButtons.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
                row.addView(new View(mActivity), new LinearLayout.LayoutParams(0, 1, 1));
            }
        }
        TextView cancel = new TextView(mActivity);
        cancel.setText(config != null && !TextUtils.isEmpty(config.cancelButtonText)
                ? config.cancelButtonText : mActivity.getString(android.R.string.cancel));
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancel.setPadding(0, pad, 0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        if (config != null && config.dismissListener != null) {
            dialog.setOnDismissListener(d -> config.dismissListener.onDismiss());
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        dialog.show();
    }

    private void onBoardClick(SnsPlatform p) {
        if (mBoardListener != null) {
            mBoardListener.onclick(p, p.mPlatform);
        } else if (p.mPlatform != null) {
            setPlatform(p.mPlatform);
            share();
        }
    }

    /** Shares to the platform set; the listener hears the end on the main thread. */
    public void share() {
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        final UMShareAPI.Outcome outcome = UMShareAPI.shareOutcome();
        final boolean handedToSystem = mBySystem && startSystemShare();
        UMShareAPI.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onStart(platform);
                if (outcome == UMShareAPI.Outcome.SUCCESS) {
                    listener.onResult(platform);
                } else if (outcome == UMShareAPI.Outcome.CANCEL || handedToSystem) {
                    // the system sheet does not tell whether anything was sent
                    listener.onCancel(platform);
                } else {
                    listener.onError(platform, UMShareAPI.notAvailable(platform));
                }
            }
        });
    }

    private boolean startSystemShare() {
        if (mActivity == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = mMedia instanceof UMImage ? ((UMImage) mMedia).asFileImage() : null;
        Uri stream = file != null ? contentUri(file) : null;
        if (stream != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            String text = mText;
            if (text == null && mMedia != null) {
                text = mMedia.getTitle() == null ? mMedia.toUrl()
                        : mMedia.toUrl() == null ? mMedia.getTitle() : mMedia.getTitle() + " " + mMedia.toUrl();
            }
            if (text == null) {
                return false;
            }
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        try {
            mActivity.startActivity(Intent.createChooser(intent, null));
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no share target", e);
            return false;
        }
    }

    /** A content URI for the file from the app's own FileProvider, or null. */
    private Uri contentUri(File file) {
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),
                    PackageManager.GET_PROVIDERS);
            if (info.providers == null) {
                return null;
            }
            for (ProviderInfo provider : info.providers) {
                Class<?> c = Class.forName(provider.name);
                if (FileProvider.class.isAssignableFrom(c)) {
                    return FileProvider.getUriForFile(mActivity, provider.authority.split(";")[0], file);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException | IllegalArgumentException e) {
            Log.e(TAG, "no content uri for " + file, e);
        }
        return null;
    }

    private Drawable drawable(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        int id = mActivity.getResources().getIdentifier(name, "drawable", mActivity.getPackageName());
        if (id == 0) {
            id = mActivity.getResources().getIdentifier(name, "mipmap", mActivity.getPackageName());
        }
        return id == 0 ? null : mActivity.getResources().getDrawable(id, mActivity.getTheme());
    }

    private int dp(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mActivity.getResources().getDisplayMetrics()) + 0.5f);
    }
}
