/*
 * Picks one tag from each VIP intro config entry based on the user's session state and shows it as
 * a single image or an auto-scrolling banner. The state used is age, conceive date, new-user flag,
 * and the conditions and ttc bit fields. All selection happens once in the constructor, so later
 * session changes only show up in a newly built adapter. getItemViewType picks the layout from the
 * image count, and onBindViewHolder either loads one image with Glide or hands off to
 * ViewHolder.showImages. Each holder owns a Handler that posts autoScrollTask every three seconds
 * while the row is attached, and DetailsPhotoPageAdapter reports a very large page count so the
 * banner can keep moving forward.
 */
package com.jalnolor.shecare.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.register.fragment.StartFragment;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.AppConfigResp.JsonData;
import com.jalnolor.shecare.http.model.AppUiConfigResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.main.DriveDataHomeFragment;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 1、筛选区分易孕、备孕、孕期、产后
 * 2、是否有 记录数据、 AI报告
 * 3、是否有 周期 >=3个月
 */
public class VipIntroAdapter extends RecyclerView.Adapter<VipIntroAdapter.ViewHolder> {

    /**
     * One tag per config entry with non-empty tags, in the order of the incoming list; entries
     * with null or empty tags produce no row.
     */
    private ArrayList<AppUiConfigResp.TagData> tagDatas;
    private Activity activity;
    private String sourceTag;

    /**
     * Maps each entry's key to an index into that entry's tags list. Every chosen index must exist
     * in that list, so the config has to supply enough tags per key, up to five for "record".
     * Unmatched keys and "master_1v1" keep index 0.
     */
    public VipIntroAdapter(Activity activiy, ArrayList<AppUiConfigResp.VipIntroConfigData> datas, String sourceTag) {
        activity = activiy;

        ArrayList<AppUiConfigResp.TagData> filterDatas = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            AppUiConfigResp.VipIntroConfigData filterData = datas.get(i);
            if (filterData.getTags() != null && !filterData.getTags().isEmpty()) {
                // Default index, kept by any key whose branch sets nothing.
                int position = 0;
                String key = filterData.getKey();
                if (TextUtils.equals("preparation_options", key)) {
                    // 1: 备孕方案
                    position = 0;
                } else if (TextUtils.equals("test_strip_chart", key)) {
                    // 2: 试纸图表，35岁以上
                    if (DateUtils2.getAge(AppSessionState.getInstance().getBirthday()) >= 35) {
                        position = 0;
                    } else {
                        position = 1;
                    }
                } else if (TextUtils.equals("master_1v1", key)) {
                    // 3: 老师1v1
                } else if (TextUtils.equals("cycle_report", key)) {
                    // 4: ai解读报告
                    String conceiveDate = AppSessionState.getInstance().getConceiveDate();
                    // With no stored conceive date the first tag is used.
                    if (TextUtils.isEmpty(conceiveDate)) {
                        position = 0;
                    } else {
                        Calendar calendar1 = Calendar.getInstance();
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTimeInMillis(DateUtils2.getDateToSencond(conceiveDate));
                        int between = DateUtils2.daysBetween(calendar1, calendar2);
                        // Months are approximated as 30-day blocks with integer division. If
                        // daysBetween returns 95, then 95 / 30 = 3 and the second tag is used; 89
                        // gives 2 and the first tag.
                        int month = between / 30;
                        if (month >= 3) {
                            position = 1;
                        } else {
                            position = 0;
                        }
                    }
                } else if (TextUtils.equals("ai", key)) {
                    // 5: 易孕期记录查询
                    if (AppSessionState.getInstance().isNewFam()) {
                        position = 0;
                    } else {
                        position = 1;
                    }
                } else if (TextUtils.equals("fertility", key)) {
                    // 7: 易孕期、备孕、孕期、产后
                    int conditions = AppSessionState.getInstance().getConditions();
                    // Bits 7 and 9 are checked before bit 0, so conditions with both bit 0 and bit
                    // 7 set still pick index 0.
                    if (BitUtils.getBit(conditions, 7) || BitUtils.getBit(conditions, 9)) {
                        // 孕期、产后
                        position = 0;
                    } else if (BitUtils.getBit(conditions, 0)) {
                        // 易孕期
                        position = 1;
                    } else {
                        // 备孕
                        position = 2;
                    }
                } else if (TextUtils.equals("record", key)) {
                    // 6: 记录查询
                    int ttc = AppSessionState.getInstance().getTtc();
                    // Bit 3 overrides every other bit. Otherwise bits 1, 0, then 4 or 7 are tested
                    // in that order, so ttc = 0b11 (bits 0 and 1) picks index 1.
                    if (BitUtils.getBit(ttc, 3)) {
                        // b3 防孕
                        position = 2;
                    } else {
                        if (BitUtils.getBit(ttc, 1)) {
                            position = 1;
                        } else if (BitUtils.getBit(ttc, 0)){
                            // b0 普通记录
                            position = 0;
                        } else if (BitUtils.getBit(ttc, 4) || BitUtils.getBit(ttc, 7)) {
                            // b4 孕期、b7 产后
                            position = 3;
                        } else {
                            // When none of the tested bits is set, the fifth tag is used.
                            position = 4;
                        }
                    }

                }

                filterDatas.add(filterData.getTags().get(position));
            }
        }
        tagDatas = filterDatas;
        this.sourceTag = sourceTag;
    }

    @Override
    public int getItemCount() {
        return tagDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        AppUiConfigResp.TagData tagData = tagDatas.get(position);
        // The single-image path reads images.get(0), so a tag shown that way needs at least one
        // image.
        if (tagData.getImages().size() > 1) {
            // 多图轮播显示
            return 1;
        } else {
            // 单图显示
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppUiConfigResp.TagData tagData = tagDatas.get(position);
        // Uses the same type test as onCreateViewHolder, so a holder inflated for the banner
        // layout is only bound through showImages.
        if (getItemViewType(position) == 1) {
            // 轮播图
            holder.showImages(activity, tagData);
        } else {
            Glide.with(activity).load(tagData.getImages().get(0)).into(holder.imageView);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_vip_intro_images, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.item_vip_intro_image, parent, false);
        }
        return new ViewHolder(view);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ViewPager bannerPager;
        private DetailsPhotoPageAdapter photoPageAdapter;
        /**
         * Delay between automatic page turns, in milliseconds.
         */
        private long autoScrollDelay = 3000L;
        /**
         * Created on the thread that builds the holder, so scroll steps run on that thread's
         * looper, the UI thread for a RecyclerView.
         */
        private Handler handler = new Handler();

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView =  itemView.findViewById(R.id.item_vip_intro_iv);
            bannerPager = itemView.findViewById(R.id.banner_view);
            // Stops page turns when the row leaves the window and restarts them when it returns,
            // so off-screen rows do not keep posting work.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Clearing first keeps at most one pending task, even if showImages already
                    // posted one before the attach.
                    handler.removeCallbacks(autoScrollTask);
                    if (photoPageAdapter != null && photoPageAdapter.getCount() > 1) {
                        handler.postDelayed(autoScrollTask, autoScrollDelay);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(autoScrollTask);
                }
            });
        }

        public void showImages(Activity activity, AppUiConfigResp.TagData tagData) {

            List<AppConfigResp.JsonData> jsonDataList = new ArrayList<>();
            for (int i = 0; i < tagData.getImages().size(); i++) {
                AppConfigResp.JsonData object = new AppConfigResp.JsonData(tagData.getImages().get(i),"");
                jsonDataList.add(object);
            }

            if (tagData.getWidth() != 0 && tagData.getHeight() != 0) {
                ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
                // Keeps the image's aspect ratio across the screen width minus 16dp of margin on
                // each side; the 1.0 forces floating-point division. At density 3 a 1080 px screen
                // gives 1080 − 96 = 984, and a 750×400 tag yields 984 / 750 × 400 = 524.8,
                // truncated to 524 px. The block is skipped when either dimension is 0.
                layoutParams.height = (int) (1.0*(AppSessionState.getInstance().getScreenWidth() - DensityUtils.dip2px(activity, 16 + 16))/tagData.getWidth()*tagData.getHeight());
                bannerPager.setLayoutParams(layoutParams);
            }
            photoPageAdapter = new DetailsPhotoPageAdapter(activity, jsonDataList);
            // banner
            StartFragment.PhotoPagerListener photoPagerListener = new StartFragment.PhotoPagerListener(activity, (LinearLayout) itemView.findViewById(R.id.banner_viewpager_dot),
                    itemView.findViewById(R.id.banner_viewpager_dot_red), jsonDataList.size());
            // Holders are reused across bindings, so the previous page listener is dropped before
            // adding one sized for this tag's image count.
            bannerPager.clearOnPageChangeListeners();
            bannerPager.addOnPageChangeListener(photoPagerListener);
            bannerPager.setAdapter(photoPageAdapter);
            // Cancels the step posted by an earlier binding before deciding whether to restart.
            handler.removeCallbacks(autoScrollTask);
            // 如果有两张或以上图，才自动滚动
            if (photoPageAdapter.getCount() > 1) {
                handler.postDelayed(autoScrollTask, autoScrollDelay);
            }

        }

        private Runnable autoScrollTask = new Runnable() {
            @Override
            public void run() {
                if (photoPageAdapter != null && photoPageAdapter.getCount() > 0) {
                    int currentItem = bannerPager.getCurrentItem();
                    // The modulo only wraps to page 0 after the huge getCount, so the pager
                    // effectively keeps moving forward. instantiateItem maps each page back onto
                    // an image by position modulo the image count.
                    bannerPager.setCurrentItem((currentItem + 1) % photoPageAdapter.getCount(), true);
                }
                // Reschedules itself, so a single post keeps the banner turning until
                // removeCallbacks runs on detach or rebind.
                if (handler != null) {
                    handler.removeCallbacks(autoScrollTask);
                    handler.postDelayed(autoScrollTask, autoScrollDelay);
                }
            }
        };
    }


    /**
     * PagerAdapter that repeats its images across a very large page range so the banner can scroll
     * forward indefinitely.
     */
    public static class DetailsPhotoPageAdapter extends PagerAdapter {

        private List<JsonData> dataList = new ArrayList<>();
        private Context context;
        private DriveDataHomeFragment.DetailsPhotoPageAdapter.ItemClickListener itemClickListener;
        private int dataCount;

        public DetailsPhotoPageAdapter(Context cx, List<JsonData> jsonDataList) {
            dataList = jsonDataList;
            this.context = cx;
            // Image count fixed at construction. getItemData and instantiateItem divide by it, so
            // the list should not change size afterwards.
            dataCount = dataList.size();
        }

        @Override
        public int getCount() {
            int count = dataList.size();
            if (count > 1) {
                // 不超过 Integer.MAX_VALUE 的图片数的偶数倍
                return Integer.MAX_VALUE / count / 2 * 2 * count;
            }
            return count;
        }

        public int getDataCount(){
            return dataList.size();
        }

        public JsonData getItemData(int position) {
            int size = dataCount; // 显示的图片数
            // For example, page 7 with three images maps to image 1.
            int index = position % size;
            return dataList.get(index);
        }

        public List<JsonData> getItemDatas() {
            return dataList;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        // 移除不再显示的页面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int size = dataCount; // 显示的图片数
            int index = position % size;

            // Inflated without a parent, so the root layout's parent-dependent attributes are not
            // applied; the view is added to the container by hand below.
            View view = LayoutInflater.from(context).inflate(R.layout.item_vip_intro_banner, null);
            final ImageView photoView = view.findViewById(R.id.item_vip_intro_banner_view);


            Glide.with(context).load(dataList.get(index).getImageUrl()).into(photoView);

            container.addView(view);
            return view;
        }

        public interface OnItemClickListener {
            void clickItem(int defaultIndex, JsonData data);
        }
        public void setItemClickEvent(DriveDataHomeFragment.DetailsPhotoPageAdapter.ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

    }
}
