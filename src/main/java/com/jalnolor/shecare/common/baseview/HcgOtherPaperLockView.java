/*
 * Blurs the bottom rows of a result list when some entries must stay locked, and puts unlock
 * controls over them. checkLock counts entries dated after the stored pregnancy record's creation
 * time, but only when PregnancyInfoRepository says the lock applies. Beyond the first three
 * counted entries, each extra one locks one row at the bottom. It then snapshots the RecyclerView,
 * blurs the covered rows into bgView, puts an unblurred left strip into fgView and shows a small
 * or large unlock control. Both controls share one listener that opens an unlock dialog.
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
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

public class HcgOtherPaperLockView extends RelativeLayout {

    private View bigView;
    private View smallView;
    private ImageView bgView;
    private ImageView fgView;
    private TextView bigTv;
    private TextView smallTv;

    public HcgOtherPaperLockView(Context context) {
        super(context);
    }

    public HcgOtherPaperLockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HcgOtherPaperLockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * paperBeans must not be empty, because the last entry's date is read first. The RecyclerView
     * must already be laid out, or nothing is locked.
     */
    public void checkLock(RecyclerView recyclerView, ArrayList<OvulationTestPaperBean> paperBeans) {
        int i = 0;
        String lastDate = paperBeans.get(paperBeans.size() - 1).getDate();
        int unlockCount = 0;
        // If the lock check says no, unlockCount stays 0 and the overlay is hidden further down.
        boolean otherPaperLock = PregnancyInfoRepository.checkPregnancyHcgOtherPaperLock(getContext(), lastDate);
        if (otherPaperLock) {
            List<PregnancyInfo> infos = PregnancyInfoRepository.obtainPregnancyInfoData();//孕期信息
            PregnancyInfo pregnancyInfo = !infos.isEmpty() ? infos.get(0) : null;
            if (pregnancyInfo != null) {//存在孕期信息才计算
                long birthDayTimestamp = pregnancyInfo.getCreateTime();
                for (i = 0; i < paperBeans.size(); i++) {
                    OvulationTestPaperBean paperBean = paperBeans.get(i);
                    // An entry counts only when the record has a positive creation time and the
                    // entry's parsed date is strictly later; equal times are not counted.
                    if (birthDayTimestamp > 0) {
                        long createTime = DateUtils2.getStringToDate(paperBean.getDate());
                        if (createTime > birthDayTimestamp) {
                            unlockCount++;
                        }
                    }

                }
            }
        }
        // Every part is hidden first, so a repeated call starts with nothing shown and only the
        // matching parts are shown again.
        if (null != bgView) {
            bgView.setVisibility(GONE);
        }
        if (null != fgView) {
            fgView.setVisibility(GONE);
        }
        if (null != bigView) {
            bigView.setVisibility(GONE);
        }
        if (null != smallView) {
            smallView.setVisibility(GONE);
        }
        int width = recyclerView.getWidth();
        int height = recyclerView.getHeight();
        // The first three counted entries stay open, so unlockCount becomes the number of rows to
        // cover: 5 counted entries lock 2 rows.
        if (unlockCount > 3 && width > 0 && height > 0) {
            unlockCount = unlockCount - 3;
            setVisibility(VISIBLE);
            if (null != bgView) {
                bgView.setVisibility(VISIBLE);
            }
            if (null != fgView) {
                fgView.setVisibility(VISIBLE);
            }
            LayoutParams layoutParams = (LayoutParams) bgView.getLayoutParams();
            int bgHeight = 0;
            int shadowHeight = 0;
            // Walk the visible children from the bottom, adding heights until unlockCount rows are
            // included or the children run out. E.g. 6 children of 200px with unlockCount 2: i=5
            // gives 200, then i=4 gives 400, and 6-4=2 stops the loop.
            for (i = recyclerView.getChildCount() - 1; i >= 0; i--) {
                int itemHeight = recyclerView.getChildAt(i).getMeasuredHeight();
                // Only the bottom child sets shadowHeight: its height minus 52dp when it is taller
                // than that, else its full height. With 200px rows at density 3 (156px), that is
                // 44.
                if (i == recyclerView.getChildCount() - 1) {
                    if (itemHeight > DensityUtils.dip2px(getContext(), 52)) {
                        shadowHeight = itemHeight - DensityUtils.dip2px(getContext(), 52);
                    } else {
                        shadowHeight = itemHeight;
                    }
                }
                bgHeight += itemHeight;
                if (recyclerView.getChildCount() - i >= unlockCount) {
                    break;
                }
            }
            layoutParams.height = bgHeight;
            bgView.setLayoutParams(layoutParams);
            // Snapshot the whole list, crop its bottom bgHeight pixels and blur them, so the
            // background image matches the covered rows.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            recyclerView.draw(canvas);
            Bitmap cropBitmap = BitmapUtils.cropBitmap(bitmap, 0, bitmap.getHeight() - bgHeight, bitmap.getWidth(), bgHeight);
            Bitmap blurBitmap = BitmapUtils.rsBlur(getContext(), cropBitmap, 5, 0.4f);
            bgView.setBackground(new BitmapDrawable(getResources(), blurBitmap));
            if (shadowHeight > 0) {
                // The foreground gets an unblurred strip one seventh of the width, starting at the
                // top of the covered area and shorter than it by shadowHeight: 400-44=356px in the
                // example.
                Bitmap shadowBitmap = BitmapUtils.cropBitmap(bitmap, 0, bitmap.getHeight() - bgHeight, width / 7, bgHeight - shadowHeight);
                fgView.setBackground(new BitmapDrawable(getResources(), shadowBitmap));
            }
            // One locked row uses the small control and two or more use the big one; both labels
            // are set either way.
            if (unlockCount == 1) {
                //显示一条独立解锁条目
                if (null != smallView) {
                    smallView.setVisibility(VISIBLE);
                }
            } else {
                //显示独立解锁按钮
                if (null != bigView) {
                    bigView.setVisibility(VISIBLE);
                }
            }
            smallTv.setText(UserInfoManager.getInstance().isNewVipExpire() ? R.string.unlock_vip : R.string.unlock_hcg_result);
            bigTv.setText(UserInfoManager.getInstance().isNewVipExpire() ? R.string.unlock_vip : R.string.unlock_hcg_result);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bgView = (ImageView) findViewById(R.id.hcgPaperResultLockBgView);
        fgView = (ImageView) findViewById(R.id.hcgPaperResultLockFgView);
        bigView = findViewById(R.id.hcgPaperResultLockBigView);
        smallView = findViewById(R.id.hcgPaperResultLockSmallView);
        bigTv = (TextView) findViewById(R.id.hcgOtherPaperResultLockBigTv);
        smallTv = (TextView) findViewById(R.id.hcgOtherPaperResultLockSmallTv);
        // Both controls share this listener. It reports the unlock tap and shows a dialog whose
        // confirm button opens the market tab with the purchase URL and reports the popup unlock
        // event.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label follows the same VIP-expiry rule as the on-screen labels.
                AlertDialogBuilder builder = new AlertDialogBuilder(getContext()).builder().showMsgImgView("https://cdn.app.example/cutom/bc385c21-b275-4c87-bfb4-d8bbe9bcd06e_hcg_other_paper_lock_pop.png").setPositiveButton(getContext().getString(UserInfoManager.getInstance().isNewVipExpire() ? R.string.unlock_vip : R.string.unlock_hcg_result), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new ChangeTabEvent("shecare_market", WebUrls.getBuyLockHcgUrl("APP_HCG_OTHER_PAPER_LIST_POP_UNLOCK")));
                        StatisticsReporter.statisticsCommon("APP_HCG_OTHER_PAPER_LIST_POP_UNLOCK");
                    }
                });
                builder.show();
                StatisticsReporter.statisticsCommon("APP_HCG_OTHER_PAPER_LIST_UNLOCK");
            }
        };
        bigView.setOnClickListener(onClickListener);
        smallView.setOnClickListener(onClickListener);
    }
}
