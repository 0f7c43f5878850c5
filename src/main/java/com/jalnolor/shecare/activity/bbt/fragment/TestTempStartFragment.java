/*
 * Shows the opening page of a temperature-learning flow. It has a ViewPager of four step images, a
 * row of dots, previous and next arrows, and a start button that asks the host
 * StudyTestTempActivity for its next fragment. onCreateView calls initView first and then
 * initData, because initData fills the pager and dots and wires the arrows using views that
 * initView looked up. currentStep is shared by the page listener and both arrow handlers. The
 * listener moves the highlighted dot and hides the arrow at either end, while the arrows only ask
 * the pager to change page.
 */
package com.jalnolor.shecare.activity.bbt.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.StudyTestTempActivity;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.baseview.ResizableImageView;
import com.jalnolor.shecare.info.UserInfoManager;

import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TestTempStartFragment extends BaseFragment {

    private ViewPager stepPager;

    private ImageView prevButton;

    private ImageView nextButton;

    private LinearLayout dotContainer;

    /**
     * Page views in display order; the adapter holds this same list, and its size is the upper
     * bound for currentStep.
     */
    private List<ImageView> stepImages;

    /**
     * One dot per step image, matched by index to stepImages.
     */
    private List<View> dots;

    private TextView hintText;

    /**
     * Index of the selected step and of the highlighted dot; it stays 0 until onPageSelected first
     * runs.
     */
    private int currentStep = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_test_temp_start, container, false);

        initView(view);
        initData();

        return view;
    }

    private void initView(View view) {
        stepPager = (ViewPager) view.findViewById(R.id.study_test_temp_steps);
        // The params are changed before the view is attached, so the new height takes effect at
        // the first layout.
        ViewGroup.LayoutParams layoutParams = stepPager.getLayoutParams();
        int screenWidth = UserInfoManager.getInstance().getScreenWidth() - DensityUtils.dip2px(getContext(), 64);
        // Height follows the width at a fixed 1146:969 ratio; for example, if the screen is 1080
        // px and dip2px gives 192 for 64 dp, the width is 888 and the height is 888 * 1146 / 969 =
        // 1050 after integer division.
        layoutParams.height = screenWidth * 1146 / 969;
        prevButton = (ImageView) view.findViewById(R.id.study_test_temp_steps_pre);
        nextButton = (ImageView) view.findViewById(R.id.study_test_temp_steps_next);
        dotContainer = (LinearLayout) view.findViewById(R.id.study_test_temp_steps_dot);
        hintText = (TextView) view.findViewById(R.id.study_test_study_start_hint);

        // The spans use fixed character offsets (10 to 11 and 17 to 19), so the hint text from the
        // layout must be at least 19 characters long or setSpan throws IndexOutOfBoundsException.
        SpannableString spannableString = new SpannableString(hintText.getText().toString());
        spannableString.setSpan(
                new ColorSizeSpan(DensityUtils.sp2px(getActivity(), 22), Color.parseColor("#FFFFFF")), 10, 11,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new ColorSizeSpan(DensityUtils.sp2px(getActivity(), 22), Color.parseColor("#FFFFFF")), 17, 19,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hintText.setText(spannableString);

        view.findViewById(R.id.study_test_temp_start_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity is null once the fragment is detached; when it is present, the cast
                // requires the host to be a StudyTestTempActivity.
                if (getActivity() != null) {
                    ((StudyTestTempActivity)getActivity()).nextFragment();
                }
            }
        });
    }

    private void initData() {
        // The array order sets the step order, and its four entries produce four pages and four
        // dots.
        int[] resIds = new int[] {R.drawable.test_temp_pic_step1, R.drawable.learnpage_pic_step2,
                        R.drawable.learnpage_pic_step3, R.drawable.learnpage_pic_step4};
        stepImages = new ArrayList<>();
        for (int resId : resIds) {
            // Each page view is created once and kept, so the adapter adds and removes these same
            // instances whenever pages come and go.
            ImageView imageView = new ResizableImageView(getContext());
            imageView.setBackgroundResource(resId);
            stepImages.add(imageView);
        }

        dots = new ArrayList<>();
        for (int i = 0; i < stepImages.size(); i++) {
            // All dots start gray; the first one is highlighted further down.
            View dot = addDot(dotContainer, getResources().getDrawable(R.drawable.test_temp_dot_gray));
            dots.add(dot);
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(stepImages, stepPager);
        stepPager.setAdapter(adapter);
        stepPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getCount equals the list size, so position is already in range and the modulo
                // leaves it unchanged.
                int index = position % stepImages.size();

                // The old dot is cleared before the new one is highlighted, so reselecting the
                // same index still ends up highlighted.
                dots.get(currentStep).setBackground(getResources().getDrawable(R.drawable.test_temp_dot_gray));
                dots.get(index).setBackground(getResources().getDrawable(R.drawable.test_temp_dot));
                currentStep = index;

                // 设置上一步和下一步的显示
                if (currentStep <= 0) {
                    prevButton.setVisibility(View.GONE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                }
                // With four images, the next arrow hides at step 3 and the previous arrow hides at
                // step 0.
                if (currentStep >= stepImages.size() - 1) {
                    nextButton.setVisibility(View.GONE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener does not fire for the initial page, so the state for step 0 is set here by
        // hand.
        prevButton.setVisibility(View.GONE);
        dots.get(currentStep).setBackground(getResources().getDrawable(R.drawable.test_temp_dot));

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrow clicks go through setCurrentItem, so the dot and arrow updates all come
                // from onPageSelected.
                if (currentStep > 0) {
                    stepPager.setCurrentItem(currentStep - 1);
                }

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStep < stepImages.size() - 1) {
                    stepPager.setCurrentItem(currentStep + 1);
                }
            }
        });
    }

    /**
     * Adds an 8 dp square view with 4 dp margins on each side, sets the given drawable as its
     * background, appends it to layout and returns it so the caller can recolor it later.
     */
    public View addDot(LinearLayout layout, Drawable resourceId){
        View view = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = DensityUtils.dip2px(getContext(), 8);
        layoutParams.height = DensityUtils.dip2px(getContext(), 8);
        layoutParams.setMargins(DensityUtils.dip2px(getContext(), 4), 0, DensityUtils.dip2px(getContext(), 4), 0);
        view.setLayoutParams(layoutParams);
        view.setBackground(resourceId);
        view.setId(View.generateViewId());
        layout.addView(view);
        return view;
    }

    /**
     * Pages the fixed list of step views, with each position mapped to its own view.
     */
    public static class ViewPagerAdapter extends PagerAdapter {

        private List<ImageView> images;

        private ViewPager pager;

        public ViewPagerAdapter(List<ImageView> images, ViewPager pager) {
            this.images = images;
            this.pager = pager;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            // Removes the view through the stored pager, which is the same ViewPager that is
            // passed in as the container.
            pager.removeView(images.get(position % images.size()));
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            ImageView imageView = images.get(position % images.size());
            pager.addView(imageView);

            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Draws the spanned characters with the line's paint, recolored and resized, and centers them
     * vertically in the line.
     */
    public static class ColorSizeSpan extends ReplacementSpan {

        private float size;
        private int color;

        public ColorSizeSpan(float size, int color) {
            super();
            this.size = size;
            this.color = color;

        }

        /**
         * Works on a copy so the shared paint used for the rest of the text stays unchanged.
         */
        private TextPaint createTextPaint(Paint paint) {
            TextPaint textPaint = new TextPaint(paint);
            textPaint.setColor(color);
            textPaint.setTextSize(size);
            return textPaint;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            CharSequence subText = text.subSequence(start, end);
            TextPaint textPaint = createTextPaint(paint);
            Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
            // Center the enlarged text within the line, slightly raised from the bottom
            int adjustedBottom = bottom - DensityUtils.dip2px(App.getInstance(), 6);
            int middleTop = (adjustedBottom + top) / 2;
            // The shift moves the text's vertical middle onto middleTop; for example, top 0,
            // bottom 100 and a 6 dp value of 18 give middleTop 41, while y 80, ascent -50 and
            // descent 12 give middleText 61, so the baseline becomes 60.
            int middleText = (metricsInt.descent + y + y + metricsInt.ascent) / 2;
            canvas.drawText(subText.toString(), x, y - (middleText - middleTop), textPaint);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

            CharSequence subText = text.subSequence(start, end);
            TextPaint textPaint = createTextPaint(paint);
            // Only the width is reported and fm is left untouched, so the line height still comes
            // from the surrounding text; the width is truncated to an int.
            float wordWidth = textPaint.measureText(subText.toString());
            return (int)wordWidth;
        }
    }

}
