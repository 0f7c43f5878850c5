package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.R;

/**
 * Overlay of the strip camera shown while automatic recognition runs. It offers to take the
 * picture by hand: a tap on its takePhotoBtn child (or on the overlay itself when it has none) goes
 * to the TakePictureListener.
 */
public class AutoSmartPaperLayout extends RelativeLayout {

    private TakePictureListener listener;

    public AutoSmartPaperLayout(Context context) {
        super(context);
    }

    public AutoSmartPaperLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSmartPaperLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View takePictureView = findViewById(R.id.takePhotoBtn);
        if (takePictureView == null) {
            takePictureView = this;
        }
        takePictureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.takePicutre();
                }
            }
        });
    }

    /**
     * Replaces the listener; null ignores taps.
     */
    public void setEvent(TakePictureListener listener) {
        this.listener = listener;
    }

    public interface TakePictureListener {
        /**
         * 手动拍照
         */
        void takePicutre();
    }
}
