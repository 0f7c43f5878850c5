/*
 * Square FrameLayout whose side comes from the screen width stored in the UserInfoManager
 * singleton. That width is read once when the view is constructed, and each measure pass resolves
 * it against the parent's width and height specs.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnolor.shecare.info.UserInfoManager;

public class ScanView extends FrameLayout {

    private int lineWidth = 10;
    private Context context;

    /**
     * Cached in the constructor, so a later change in UserInfoManager is not picked up by this
     * instance.
     */
    private int screenWidth;

    public ScanView(@NonNull Context context) {
        super(context);
        initContext(context);
    }

    public ScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public ScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        screenWidth = userInfoManager.getScreenWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * Both sides resolve the same screen width, so the view is square when the specs allow it:
     * with a screen width of 1080, EXACTLY 500 gives 500, AT_MOST 800 gives 800 and UNSPECIFIED
     * gives 1080.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int screenHeight = resolveSize(screenWidth, heightMeasureSpec);
        setMeasuredDimension(resolveSize(screenWidth, widthMeasureSpec), screenHeight);
    }


}
