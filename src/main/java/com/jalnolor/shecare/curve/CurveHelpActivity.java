/*
 * Shows a full-screen, swipeable set of help images with a close button and left and right arrows.
 * onCreate sets up the window and calls initViews, which inflates one page per entry in
 * guideImageIds, loads each image with Glide and installs the pager and its listener. The page
 * listener and the arrow clicks share the pager position: the arrows step it by one, and the
 * listener hides the left arrow on the first page and the right arrow on the last.
 */
package com.jalnolor.shecare.curve;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.baseview.guide.ViewPagerAdapter;
import com.jalnolor.shecare.info.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助界面
 *
 */
public class CurveHelpActivity extends Activity implements View.OnClickListener {

    private ImageView closeIcon;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;

    /**
     * Static, so a value assigned here outlives the activity and is seen by later instances in the
     * same process; its length sets both the page count and the last-page check.
     */
    private static int[] guideImageIds = new int[0];

    private ImageView leftArrow;
    private ImageView rightArrow;
    private List<View> guideViews;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, since Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_curve_help);

        initViews();
    }

    private void initViews() {
        closeIcon = findViewById(R.id.curve_close_icon);
        closeIcon.setOnClickListener(this);

        leftArrow = findViewById(R.id.curve_help_left);
        leftArrow.setOnClickListener(this);
        // Hidden at start because the pager opens on page 0, where there is nothing to go back to.
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow = findViewById(R.id.curve_help_right);
        rightArrow.setOnClickListener(this);

        inflater = LayoutInflater.from(this);
        guideViews = new ArrayList<View>();

        String currentLanguate = UserInfoManager.getInstance().getCurrentLanguate();
        // 当使用英文通道的是后，不需要加载图片
        if (!currentLanguate.equals("zh")) {
            guideImageIds = new int[]{
            };
        }

        View guideView;
        ImageView guideImageIv;
        for (int i = 0; i < guideImageIds.length; i++) {
            guideView = inflater.inflate(R.layout.curve_guid_layout1, null);
            guideImageIv = (ImageView) guideView.findViewById(R.id.curve_guide_image);
            // 加载引导图片
            Glide.with(this).load(guideImageIds[i])
                    .into(guideImageIv);
            guideViews.add(guideView);
        }
        viewPager = (ViewPager) findViewById(R.id.curve_help_viewpager);
        pagerAdapter = new ViewPagerAdapter(guideViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three images, position 0 hides the left arrow, position 2 hides the right
                // one, and position 1 shows both.
                if (position == 0) {
                    leftArrow.setVisibility(View.INVISIBLE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                }
                if (position == (guideImageIds.length - 1)) {
                    rightArrow.setVisibility(View.INVISIBLE);
                } else {
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.curve_close_icon:
                finish();
                break;
            case R.id.curve_help_left:
                // ViewPager clamps out-of-range positions, so pressing left on the first page or
                // right on the last leaves the page unchanged.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                pagerAdapter.notifyDataSetChanged();
                break;
            case R.id.curve_help_right:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                pagerAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
