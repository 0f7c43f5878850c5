/*
 * Pieces for an endlessly looping image banner built on ViewPager. FixedSpeedScroller forces one
 * scroll duration. The two adapters differ only in the item layout they inflate and the name of
 * their click interface. Each reports a very large page count and maps any pager position back
 * into its item list with position % size, so swiping appears to wrap. DetailsPhotoPagerListener
 * applies the same modulo to slide a highlight view along a row of indicator dots as pages scroll.
 */
package com.jalnolor.shecare.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.info.AppSessionState;

import java.util.ArrayList;
import java.util.List;

public class DriveDataHomeFragment {

    /**
     * 设置固定速率的scroller
     */
    public static class FixedSpeedScroller extends Scroller {

        /**
         * Both startScroll overrides use this in place of the duration they are given. At the
         * default of 0, a scroll finishes at once until setmDuration is called.
         */
        private int mDuration = 0;

        public int getmDuration() {
            return mDuration;
        }

        public void setmDuration(int mDuration) {
            this.mDuration = mDuration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }
    }

    public static class DetailsPhotoPageAdapterNoMargin extends PagerAdapter {

        /**
         * getCount reads the list size on every call, while getItemData and instantiateItem use
         * the dataSize snapshot taken in the constructor.
         */
        private List<com.jalnolor.shecare.http.model.AppConfigResp.JsonData> data;

        private Context context;

        private int dataSize;

        public DetailsPhotoPageAdapterNoMargin(Context context, List<com.jalnolor.shecare.http.model.AppConfigResp.JsonData> data) {

            this.data = data;
            this.context = context;
            // A null list throws here. An empty list makes dataSize 0, so any later position %
            // dataSize throws ArithmeticException.
            this.dataSize = data.size();

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            int count = data.size();
            if (count > 1) {
                // The count is rounded down to a multiple of the item count that cannot overflow.
                // For 3 items: 2147483647/3 = 715827882, /2 = 357913941, *2 = 715827882, *3 =
                // 2147483646. With 0 or 1 items the real count is returned, so the banner does not
                // loop.
                count = (Integer.MAX_VALUE / count / 2 * 2) * count;
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return arg0 == arg1;
        }

        public int getDataCount() {
            return data.size();
        }

        public AppConfigResp.JsonData getItemData(int position) {

            // Maps a pager position to a list index. For example, position 7 with 3 items gives
            // index 1.
            int index = position % dataSize;

            return data.get(index);
        }

        public List<AppConfigResp.JsonData> getItemDatas() {
            return data;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final int index = position % dataSize;

            // Inflated without a parent, then added to the container below, because a pager page
            // must be added by instantiateItem itself.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_home_nomargin_banner, null);

            ImageView view_home_banner_picture = (ImageView) view.findViewById(R.id.item_home_banner_view);

            // The English image is used only when the session language is "us" and an English URL
            // is present. Otherwise the default URL is loaded.
            if (TextUtils.equals(AppSessionState.getInstance().getCurrentLanguate(), "us") &&
                !TextUtils.isEmpty(data.get(index).getImageUrlEn())) {
                Glide.with(context).load(data.get(index).getImageUrlEn()).into(view_home_banner_picture);
            } else {
                Glide.with(context).load(data.get(index).getImageUrl()).into(view_home_banner_picture);
            }

            view_home_banner_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // The listener receives the list index, not the pager position. It is read
                        // at click time, so it can be set after pages exist.
                        itemClickListener.clickItem(index, data.get(index));
                    }
                }
            });

            container.addView(view);

            return view;
        }

        private OnItemClickListener itemClickListener;

        public interface OnItemClickListener {
            void clickItem(int position, AppConfigResp.JsonData data);
        }

        public void setItemClickEvent(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }



    /**
     * Same looping and click logic as DetailsPhotoPageAdapterNoMargin, but inflates
     * item_home_banner.
     */
    public static class DetailsPhotoPageAdapter extends PagerAdapter {

        private List<com.jalnolor.shecare.http.model.AppConfigResp.JsonData> data;

        private Context context;

        private int dataSize;

        public DetailsPhotoPageAdapter(Context context, List<com.jalnolor.shecare.http.model.AppConfigResp.JsonData> data) {

            this.data = data;
            this.context = context;
            this.dataSize = data.size();

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            int count = data.size();
            if (count > 1) {
                // Same rounding to a multiple of the item count as the other adapter; for example,
                // 3 items give 2147483646 pages.
                count = (Integer.MAX_VALUE / count / 2 * 2) * count;
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        public int getDataCount() {
            return data.size();
        }

        public AppConfigResp.JsonData getItemData(int position) {

            int index = position % dataSize;

            return data.get(index);
        }

        public List<AppConfigResp.JsonData> getItemDatas() {
            return data;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final int index = position % dataSize;

            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_home_banner, null);

            ImageView view_home_banner_picture = (ImageView) view.findViewById(R.id.item_home_banner_view);

            if (TextUtils.equals(AppSessionState.getInstance().getCurrentLanguate(), "us") &&
                    !TextUtils.isEmpty(data.get(index).getImageUrlEn())) {
                Glide.with(context).load(data.get(index).getImageUrlEn()).into(view_home_banner_picture);
            } else {
                Glide.with(context).load(data.get(index).getImageUrl()).into(view_home_banner_picture);
            }

            view_home_banner_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.clickItem(index, data.get(index));
                    }
                }
            });

            container.addView(view);

            return view;
        }

        private ItemClickListener itemClickListener;

        public interface ItemClickListener {
            void clickItem(int position, AppConfigResp.JsonData data);
        }

        public void setItemClickEvent(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    public static class DetailsPhotoPagerListener implements ViewPager.OnPageChangeListener {

        /**
         * Number of real items, the same as the adapter's list size. It must be at least 1,
         * because onPageScrolled takes position % count.
         */
        private int count;

        private Context context;

        private List<ImageView> indicators;

        private LinearLayout indicatorContainer;
        RelativeLayout.LayoutParams indicatorParams;

        private View tipsView;

        private float itemOffset;

        public DetailsPhotoPagerListener(Context context, LinearLayout indicatorContainer, View tipsView, int count) {

            this.context = context;
            this.indicatorContainer = indicatorContainer;
            this.count = count;
            this.tipsView = tipsView;
            initIndicators();

            // With 0 or 1 items there is nothing to page through, so the dots and highlight are
            // hidden but keep their space.
            if (this.count > 1) {
                indicatorContainer.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.VISIBLE);
            } else {
                indicatorContainer.setVisibility(View.INVISIBLE);
                tipsView.setVisibility(View.INVISIBLE);
            }

        }

        private void initIndicators() {
            indicators = new ArrayList<ImageView>();
            indicatorContainer.removeAllViews();
            ImageView imageView;
            for (int i = 0; i < count; i++) {
                imageView = new ImageView(context);
                // Each dot takes tipsView's current width and height. Before the first layout pass
                // these are 0.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(tipsView.getWidth(), tipsView.getHeight()));

                imageView.setBackgroundResource(R.drawable.bg_details_photo_viewindicator_grey);

                if (i != 0) {
                    // Gap of 10 pixels before every dot except the first.
                    params.leftMargin = 10;
                }
                indicatorContainer.addView(imageView, params);

                indicators.add(imageView);
            }
            // The cast requires tipsView to sit inside a RelativeLayout. onPageScrolled moves the
            // highlight by changing the leftMargin of these params.
            indicatorParams = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
            // Posting defers the measurement until after layout, when getLeft() is real.
            // itemOffset is the distance between the first two dots, and it stays 0 with fewer
            // than two.
            tipsView.post(new Runnable() {
                @Override
                public void run() {

                    if (indicatorContainer != null && indicatorContainer.getChildCount() > 1) {
                        itemOffset = indicatorContainer.getChildAt(1).getLeft() - indicatorContainer.getChildAt(0).getLeft();
                    }
                }
            });
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPix) {
            // 获取当前下标
            int realPosition = position % count;

            int targetPosition;
            float targetPositionOffset;
            // On the last item the highlight is held at the last dot instead of sliding past it
            // while the pager wraps to the first page. Example: with count 3 and itemOffset 40,
            // position 4 at offset 0.5 gives (1+0.5)*40 = 60 px, and position 5 stays at 2*40 = 80
            // px.
            if (realPosition == count - 1) {
                // 从count -1 到count 切换时
                targetPosition = count - 1;
                targetPositionOffset = targetPosition * itemOffset;
            } else {
                targetPosition = realPosition;
                targetPositionOffset = (targetPosition + positionOffset) * itemOffset;
            }

            if (indicatorParams != null) {
                indicatorParams.leftMargin = Math.round(targetPositionOffset);

                tipsView.setLayoutParams(indicatorParams);
            }
        }

    }
}
