/*
 * Covers the newest ovulation test paper rows of a RecyclerView with a blurred snapshot and an
 * unlock prompt when records fall after a lock cutoff. checkLock counts the records dated after
 * that cutoff. If there are more than three, it sizes a background image to the bottom rows beyond
 * those three, fills it with a blurred crop of the list's own drawing, and shows a small or a big
 * prompt. The child views are looked up in onFinishInflate, so checkLock depends on the layout
 * having been inflated first. Tapping either prompt opens the member detail page and reports the
 * same tag to statistics.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.http.model.AppConfigInfoResp;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;

import java.util.ArrayList;

import paperlock.PaperLockUtils;
import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

/**
 * 非Lh宝排卵试纸锁视图
 */
public class LhOtherPaperLockView extends RelativeLayout {

    /**
     * Holds the blurred snapshot strip laid over the covered rows; its height is reset on every
     * call that shows the lock.
     */
    private ImageView lockBgView;
    /**
     * Holds an unblurred left-edge crop of the same strip, set only when the bottom row gives a
     * positive margin.
     */
    private ImageView lockFgView;
    /**
     * Shown when two or more rows are covered; lockSmallView is used when exactly one is.
     */
    private View lockBigView;
    private View lockSmallView;
    private TextView bigTextView;
    private TextView smallTextView;

    public LhOtherPaperLockView(Context context) {
        super(context);
    }

    public LhOtherPaperLockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LhOtherPaperLockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * listView must already be laid out: with zero width or height the lock stays hidden even when
     * records are locked. The last list element's date is taken as the latest record, so the list
     * is expected in date order.
     */
    public void checkLock(RecyclerView listView, ArrayList<OvulationTestPaperBean> otherPaperList) {
        // The first three records past the cutoff stay visible; only the excess is covered.
        int showNum = 3;
        int unLockNum = 0;
        String lastRecordDate = "";
        if (otherPaperList == null || otherPaperList.isEmpty()) {
            // With no records, the end of today is passed as the latest record date.
            lastRecordDate = DateUtils2.getSimpleDate() + " 23:59:59";
        } else {
            lastRecordDate = otherPaperList.get(otherPaperList.size() - 1).getDate();
        }
        // When this returns false, no record is counted, unLockNum stays 0 and the view is hidden
        // below.
        boolean show = PaperLockUtils.checkOtherPaperLock(getContext(), lastRecordDate);
        if (show) {
            long l = UserInfoManager.getInstance().otherPaperLockTime();
            AppConfigInfoResp.UserRight vip = UserInfoManager.getInstance().getOtherPaperUserRight();
            if (vip != null) {
                // With a user right present, the cutoff becomes its end time plus one, replacing
                // the stored lock time.
                l = vip.getRightEndTime() + 1L;
            }
            for (int i = 0; otherPaperList != null && i < otherPaperList.size(); i++) {
                OvulationTestPaperBean bean = otherPaperList.get(i);
                // A cutoff of zero or below counts nothing. Example: five records dated after a
                // positive cutoff give unLockNum 5.
                if (l > 0) {
                    long date = DateUtils2.getStringToDate(bean.getDate());
                    if (date > l) {
                        unLockNum++;
                    }
                }
            }
        }

        // Every lock part is hidden first, so a call that no longer needs the lock leaves none of
        // them visible.
        if (lockBgView != null) {
            lockBgView.setVisibility(GONE);
        }
        if (lockFgView != null) {
            lockFgView.setVisibility(GONE);
        }
        if (lockBigView != null) {
            lockBigView.setVisibility(GONE);
        }
        if (lockSmallView != null) {
            lockSmallView.setVisibility(GONE);
        }

        int width = listView.getWidth();
        int height = listView.getHeight();

        if (unLockNum > showNum && width > 0 && height > 0) {

            // From here on this is the number of rows to cover; in the example, 5 - 3 = 2.
            unLockNum = unLockNum - showNum;

            // 显示整个试纸锁图
            this.setVisibility(VISIBLE);

            if (lockBgView != null)
                lockBgView.setVisibility(VISIBLE);
            if (lockFgView != null)
                lockFgView.setVisibility(VISIBLE);

            int lockedViewHeight = 0;
            int bottomViewMargin = 0;

            RelativeLayout.LayoutParams params = (LayoutParams) lockBgView.getLayoutParams();
            // Walks the children from the bottom up, adding measured heights until unLockNum rows
            // are summed or the children run out. With 6 children and unLockNum 2, i = 5 gives 6 -
            // 5 = 1 and the loop continues; i = 4 gives 2 and it stops after adding two heights.
            for (int i = listView.getChildCount() - 1; i >= 0; i--) {
                View view = listView.getChildAt(i);
                int height2 = view.getMeasuredHeight();
                if (i == listView.getChildCount() - 1) {
                    // If the bottom row is taller than 52dp, the part above 52dp becomes the
                    // margin; a row of 52dp or less uses its full height.
                    if (height2 > DensityUtils.dip2px(getContext(), 52)) {
                        bottomViewMargin = height2 - DensityUtils.dip2px(getContext(), 52);
                    } else {
                        bottomViewMargin = height2;
                    }
                }
                lockedViewHeight += height2;
                if (listView.getChildCount() - i >= unLockNum) {
                    break;
                }
            }
            params.height = lockedViewHeight;
            lockBgView.setLayoutParams(params);

            // 创建要被模糊的截屏
            Bitmap akrsBfsrs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            listView.draw(new Canvas(akrsBfsrs));
            Bitmap bfsrs = BitmapUtils.cropBitmap(akrsBfsrs, 0, akrsBfsrs.getHeight() - lockedViewHeight,
                    akrsBfsrs.getWidth(), lockedViewHeight);
            bfsrs = BitmapUtils.rsBlur(getContext(), bfsrs, 5.0f, 0.4f);
            lockBgView.setBackground(new BitmapDrawable(getResources(), bfsrs));

            if (bottomViewMargin > 0) {
                // Reuses the unblurred snapshot: the left seventh of the strip, with
                // bottomViewMargin taken off its height, set on the foreground view.
                bfsrs = BitmapUtils.cropBitmap(akrsBfsrs, 0, akrsBfsrs.getHeight() - lockedViewHeight,
                        width / 7, lockedViewHeight - bottomViewMargin);
                lockFgView.setBackground(new BitmapDrawable(getResources(), bfsrs));
            }

            // One covered row gets the small prompt; two or more get the big one.
            if (unLockNum == 1) {
                if (lockSmallView != null)
                    lockSmallView.setVisibility(VISIBLE);
            } else {
                if (lockBigView != null)
                    lockBigView.setVisibility(VISIBLE);
            }

            // Both prompts get the same text, chosen by UserInfoManager.isNewVipExpire().
            smallTextView.setText(UserInfoManager.getInstance().isNewVipExpire() ? R.string.unlock_vip : R.string.unlock_lh_other_result_str);
            bigTextView.setText(UserInfoManager.getInstance().isNewVipExpire() ? R.string.unlock_vip : R.string.unlock_lh_other_result_str);
        } else {
            this.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups fill the fields that checkLock works on. Both prompt ids must exist in the
        // inflated layout, because listeners are attached to them below.
        lockBgView = (ImageView) findViewById(R.id.lhOtherPaperResultLockBgView);
        lockFgView = (ImageView) findViewById(R.id.lhOtherPaperResultLockFgView);

        lockBigView = findViewById(R.id.lhOtherPaperResultLockBigView);
        lockSmallView = findViewById(R.id.lhOtherPaperResultLockSmallView);

        smallTextView = (TextView) findViewById(R.id.lhOtherPaperResultLockSmallTv);
        bigTextView = (TextView) findViewById(R.id.lhOtherPaperResultLockBigTv);

        // 查看会员
        View.OnClickListener unlockListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the member detail web page and reports a statistics event, both with the
                // same source tag.
                RouteNavigator.openWeb(WebUrls.getVipDetail("APP_LH_OTHER_PAPER_LIST_UNLOCK"));
                StatisticsReporter.statisticsCommon("APP_LH_OTHER_PAPER_LIST_UNLOCK");

            }
        };
        lockBigView.setOnClickListener(unlockListener);
        lockSmallView.setOnClickListener(unlockListener);
    }

    /**
     * Returns 3 minus the locked count from PaperLockUtils, floored at zero: a count of 1 gives 2,
     * and a count of 5 gives 0.
     */
    public int checkLockNum() {
        int showNum = 3 - PaperLockUtils.checkOtherPaperLockNum(getContext());
        return Math.max(0, showNum);
    }
}
