// Stand-in for HighLight, the guide overlay of the zhy.com.highlight library (not served by any registry here).
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.BaseLightShape;

/**
 * A guide overlay over an activity's content: the whole content is covered with the mask colour except for
 * holes over the highlighted views (drawn by each view's shape); next to each hole a tip layout is shown,
 * placed by the view's position callback. A click on the overlay removes it and calls the click callback.
 */
public class HighLight {

    /** Margins of a tip layout inside the overlay. */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    /** One highlighted view: rectF is the hole rectangle in overlay coordinates. */
    public static class ViewPosInfo {
        public int viewId;
        public int layoutId;
        public RectF rectF;
        public MarginInfo marginInfo;
        public OnBaseCallback onPosCallback;
        public BaseLightShape lightShape;
    }

    private final Context mContext;
    private ViewGroup mAnchor;
    private final List<ViewPosInfo> mViewRects = new ArrayList<>();
    private int mMaskColor = 0xCC000000;
    private HighLightInterface.OnClickCallback mClickCallback;
    private HighLightView mHighLightView;

    public HighLight(Context context) {
        mContext = context;
        if (context instanceof Activity) {
            mAnchor = ((Activity) context).findViewById(android.R.id.content);
        }
    }

    /** The view group the overlay covers (default: the activity's content). */
    public HighLight anchor(View anchor) {
        if (anchor instanceof ViewGroup) {
            mAnchor = (ViewGroup) anchor;
        }
        return this;
    }

    public HighLight maskColor(int maskColor) {
        mMaskColor = maskColor;
        return this;
    }

    /**
     * @param viewId        id of the view to highlight, looked up in the anchor
     * @param decorLayoutId layout of the tip shown next to it
     * @param onPosCallback places the tip from the view's rectangle
     * @param lightShape    draws the hole
     */
    public HighLight addHighLight(int viewId, int decorLayoutId, OnBaseCallback onPosCallback,
            BaseLightShape lightShape) {
        ViewPosInfo info = new ViewPosInfo();
        info.viewId = viewId;
        info.layoutId = decorLayoutId;
        info.onPosCallback = onPosCallback;
        info.lightShape = lightShape;
        mViewRects.add(info);
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback clickCallback) {
        mClickCallback = clickCallback;
        return this;
    }

    public HighLight show() {
        if (mAnchor == null || mHighLightView != null) {
            return this;
        }
        mHighLightView = new HighLightView(mContext);
        mAnchor.addView(mHighLightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public boolean isShowing() {
        return mHighLightView != null && mHighLightView.getParent() != null;
    }

    public HighLight remove() {
        if (mHighLightView != null) {
            ViewGroup parent = (ViewGroup) mHighLightView.getParent();
            if (parent != null) {
                parent.removeView(mHighLightView);
            }
            mHighLightView.recycle();
            mHighLightView = null;
        }
        return this;
    }

    /** Works out the hole and tip margins of every entry for an anchor of the given size. */
    private void computeRects(int width, int height) {
        int[] anchorLoc = new int[2];
        int[] viewLoc = new int[2];
        mAnchor.getLocationInWindow(anchorLoc);
        for (ViewPosInfo info : mViewRects) {
            View target = mAnchor.findViewById(info.viewId);
            if (target == null) {
                info.rectF = null;
                continue;
            }
            target.getLocationInWindow(viewLoc);
            RectF rect = new RectF(viewLoc[0] - anchorLoc[0], viewLoc[1] - anchorLoc[1],
                    viewLoc[0] - anchorLoc[0] + target.getWidth(), viewLoc[1] - anchorLoc[1] + target.getHeight());
            info.marginInfo = new MarginInfo();
            if (info.onPosCallback != null) {
                info.onPosCallback.getPosition(width - rect.right, height - rect.bottom, new RectF(rect),
                        info.marginInfo);
            }
            if (info.lightShape != null) {
                info.lightShape.resetRect(rect);
            }
            info.rectF = rect;
        }
    }

    private final class HighLightView extends FrameLayout {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Bitmap mLightBitmap;

        HighLightView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HighLightInterface.OnClickCallback callback = mClickCallback;
                    remove();
                    if (callback != null) {
                        callback.onClick();
                    }
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (w <= 0 || h <= 0) {
                return;
            }
            computeRects(w, h);
            recycle();
            mLightBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            for (ViewPosInfo info : mViewRects) {
                if (info.rectF != null && info.lightShape != null) {
                    info.lightShape.draw(mLightBitmap, info);
                }
            }
            // tips are laid out in the next pass
            post(new Runnable() {
                @Override
                public void run() {
                    addTips();
                }
            });
        }

        private void addTips() {
            removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (ViewPosInfo info : mViewRects) {
                if (info.rectF == null || info.layoutId == 0) {
                    continue;
                }
                View tip = inflater.inflate(info.layoutId, this, false);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup.LayoutParams given = tip.getLayoutParams();
                if (given != null) {
                    lp.width = given.width;
                    lp.height = given.height;
                }
                MarginInfo m = info.marginInfo;
                int gravity;
                if (m.leftMargin == 0 && m.rightMargin != 0) {
                    gravity = Gravity.RIGHT;
                    lp.rightMargin = (int) m.rightMargin;
                } else {
                    gravity = Gravity.LEFT;
                    lp.leftMargin = (int) m.leftMargin;
                }
                if (m.topMargin == 0 && m.bottomMargin != 0) {
                    gravity |= Gravity.BOTTOM;
                    lp.bottomMargin = (int) m.bottomMargin;
                } else {
                    gravity |= Gravity.TOP;
                    lp.topMargin = (int) m.topMargin;
                }
                lp.gravity = gravity;
                addView(tip, lp);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(mMaskColor);
            if (mLightBitmap != null) {
                canvas.drawBitmap(mLightBitmap, 0, 0, mPaint);
            }
            canvas.restoreToCount(save);
            super.onDraw(canvas);
        }

        void recycle() {
            if (mLightBitmap != null) {
                mLightBitmap.recycle();
                mLightBitmap = null;
            }
        }
    }
}
