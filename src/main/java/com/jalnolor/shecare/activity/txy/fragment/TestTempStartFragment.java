/*
 * Shows a four-step illustrated tutorial in a ViewPager, with a row of dots, previous and next
 * arrows, and on the last step a guide button and a finish button. onCreateView reads the device
 * type from the host activity's intent, initView binds the views and picks the device picture,
 * then initData builds the step images, dots, adapter and listeners; this order matters because
 * each step uses fields set by the one before. currentIndex is shared state: the page listener
 * writes it and the arrow handlers read it to move one page at a time.
 */
package com.jalnolor.shecare.activity.txy.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.baseview.ResizableImageView;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.utils.WebUrls;

import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 胎心仪使用教程的分步图片引导页
 */
public class TestTempStartFragment extends BaseFragment {

    private ViewPager stepsPager;
    private List<ImageView> stepImages;
    /**
     * Index of the visible page and lit dot; starts at 0, is written only in onPageSelected and is
     * read by the arrow buttons to choose the neighbouring page.
     */
    private int currentIndex = 0;

    private ImageView prevButton;
    private ImageView nextButton;
    private View guideButton;
    private LinearLayout dotContainer;
    private ImageView pictureImage;
    private View finishButton;
    /**
     * One dot per step image, in the same order, so a single page index addresses both lists.
     */
    private List<View> dotViews;

    private int thermometerType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before initView, whose switch picks the device picture from it; when the extra is
        // missing, 5 falls through to the generic picture.
        thermometerType = getActivity().getIntent().getIntExtra("thermometerType", 5);
        View rootView = inflater.inflate(R.layout.fragment_txy_study_test_temp_start, container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        int idArray[] = {R.drawable.learn_to_use_fetal_heartbeat_step1, R.drawable.learn_to_use_fetal_heartbeat_step2, R.drawable.learn_to_use_fetal_heartbeat_step3,
                R.drawable.learn_to_use_fetal_heartbeat_step4};
        stepImages = new ArrayList<>();
        // The count of 4 matches idArray's length; the dots and the adapter both size themselves
        // from stepImages, not from this constant.
        for (int i = 0; i < 4; i++) {
            ImageView imageView = new ResizableImageView(getContext());
            imageView.setBackgroundResource(idArray[i]);
            stepImages.add(imageView);
        }

        dotViews = new ArrayList<>();
        //添加与图片数量相应的点
        for (int i = 0; i < stepImages.size(); i++) {
            dotViews.add(addDot(dotContainer, getResources().getDrawable(R.drawable.test_temp_dot_gray)));
        }

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(stepImages, stepsPager);
        stepsPager.setAdapter(pagerAdapter);

        stepsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //对图片数量取余
                position = position % stepImages.size();
                // The old dot is greyed before the new one is lit, so if both indices are the same
                // the dot still ends up highlighted.
                dotViews.get(currentIndex).setBackground(getResources().getDrawable(R.drawable.test_temp_dot_gray));//把之前的点设为灰色
                dotViews.get(position).setBackground(getResources().getDrawable(R.drawable.test_temp_dot));//高亮当前的点
                currentIndex = position;
                if (currentIndex <= 0) {
                    prevButton.setVisibility(View.GONE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                }
                // On the last step (index 3 of 4) the next arrow hides and the guide and finish
                // buttons appear; every earlier step reverses this.
                if (currentIndex >= stepImages.size() - 1) {
                    nextButton.setVisibility(View.GONE);
                    guideButton.setVisibility(View.VISIBLE);
                    finishButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                    guideButton.setVisibility(View.GONE);
                    finishButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener only reacts to page changes, so the first page's state is set here by hand:
        // no previous arrow and the first dot lit.
        prevButton.setVisibility(View.GONE);
        dotViews.get(currentIndex).setBackground(getResources().getDrawable(R.drawable.test_temp_dot));//高亮当前的点
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound checks here and in the next handler keep the requested page between 0
                // and size - 1.
                if (currentIndex > 0) {
                    stepsPager.setCurrentItem(currentIndex - 1);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentIndex < stepImages.size() - 1) {
                    stepsPager.setCurrentItem(currentIndex + 1);
                }
            }
        });
    }

    private void initView(View view) {
        stepsPager = view.findViewById(R.id.study_test_temp_steps);
        // Keeps a 359:443 width-to-height ratio for a width of the screen less 16dp; e.g. width
        // 1080 with dip2px returning 48 gives 1032 * 443 / 359 = 1273 in integer division.
        // Multiplying before dividing keeps the ratio from truncating to 1.
        stepsPager.getLayoutParams().height = (UserInfoManager.getInstance().getScreenWidth() - DensityUtils.dip2px(getContext(), 16)) * 443 / 359;
        prevButton = view.findViewById(R.id.study_test_temp_steps_pre);
        nextButton = view.findViewById(R.id.study_test_temp_steps_next);
        dotContainer = view.findViewById(R.id.study_test_temp_steps_dot);
        guideButton = view.findViewById(R.id.txy_study_test_first_guide_bt);
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cycle day defaults to 1 when there are no calendar details, and a day of 0
                // is also raised to 1, so the URL never receives 0.
                int currentCycle = 1;
                CalendarDay.DayDetails detailsData = CalendarResolve.homeCalendarModel(getContext()).getDetailsData();
                if (detailsData != null) {
                    currentCycle = detailsData.dayOfCycle;
                    if (currentCycle == 0) {
                        currentCycle = 1;
                    }
                }
                // The day is formatted into the WebUrls template as a string and handed to the
                // guide route under the key url.
                RouteNavigator.go("/app/txy/guide", "url", String.format(WebUrls.fetal_heart_guide(), "" + currentCycle));
            }
        });
        finishButton = view.findViewById(R.id.study_test_finish_bt);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status of 3 asks the host, through an EventBus event, to switch to the tab
                // named home_txy instead of closing; every other status finishes the activity.
                if (UserInfoManager.getInstance().getStatus() == 3) {
                    EventBus.getDefault().post(new ChangeTabEvent("home_txy"));
                } else {
                    getActivity().finish();
                }
            }
        });
        pictureImage = view.findViewById(R.id.device_binding_pic_iv);
        // Types 10 and 11 have their own device pictures; any other value uses the generic one.
        switch (thermometerType) {
            case 10:
                pictureImage.setImageResource(R.drawable.pregnancy_instrumen_study_icon_pic_168);
                break;
            case 11:
                pictureImage.setImageResource(R.drawable.pregnancy_instrumen_study_icon_pic_p811);
                break;
            default:
                pictureImage.setImageResource(R.drawable.pregnancy_instrumen_study_icon_pic);
                break;
        }
    }

    /**
     * 添加dot的方法实现
     */
    public View addDot(LinearLayout layout, Drawable drawable) {
        // Builds an 8dp square dot with a 4dp margin on each side, so each dot takes 16dp of row
        // width; it is appended to the given layout and also returned so the caller can recolour
        // it later.
        View dot = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = DensityUtils.dip2px(getContext(), 8);
        params.height = DensityUtils.dip2px(getContext(), 8);
        params.setMargins(DensityUtils.dip2px(getContext(), 4), 0, DensityUtils.dip2px(getContext(), 4), 0);
        dot.setLayoutParams(params);
        dot.setBackground(drawable);
        dot.setId(View.generateViewId());
        layout.addView(dot);
        return dot;
    }

    /**
     * The pages are the prebuilt ImageViews themselves, so isViewFromObject compares by identity;
     * views are added to and removed from the pager given at construction rather than the
     * container argument.
     */
    public static class ViewPagerAdapter extends PagerAdapter {
        private List<ImageView> images;
        private ViewPager pager;

        public ViewPagerAdapter(List<ImageView> imageList, ViewPager pager) {
            images = imageList;
            this.pager = pager;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {

            pager.removeView(images.get(position % images.size()));
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Positions stay below getCount, so the remainder simply picks images.get(position),
            // and the same view instance goes back for a given page.
            int newPosition = position % images.size(); //对图片的数量取余
            ImageView imageView = images.get(newPosition);
            pager.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
