/*
 * Shows one registration-guide panel chosen by a numeric page type that the host sets through
 * setViewType. onCreateView binds the views once, then initData hides every panel and dispatches
 * on viewType to one of four show methods, which load remote images with Glide and fill in text.
 * The two banner modes put image and text items into a ViewPager, attach a PhotoPagerListener that
 * slides a red indicator dot, and start a Handler loop that advances the page every
 * intervalMillis. initData reads viewType when the view is created and again each time the
 * fragment is unhidden, so the type must be set before either of those. Hiding the fragment or
 * destroying it stops the auto-scroll loop.
 */
package com.jalnolor.shecare.activity.register.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.main.DriveDataHomeFragment;

import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class StartFragment extends BaseFragment {

    /**
     * Page types read by initData. Each listed value selects one of four panels; any other value,
     * including the default -1, leaves every panel hidden.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_FILL_INFO = 1;
    public static final int TYPE_PERIOD_AGE = 2;
    public static final int TYPE_PERIOD_GUIDE = 3;
    public static final int TYPE_TEST_PAPER = 4;
    public static final int TYPE_UNEXPLAINED_INFERTILITY = 5;
    public static final int TYPE_REGULAR_CYCLE = 7;
    public static final int TYPE_REGULAR_PERIOD = 8;
    public static final int TYPE_TEST_PAPER_ADVICE = 9;
    public static final int TYPE_BASAL_TEMP_CHECK = 10;
    public static final int TYPE_CONSULTANT_GUIDE = 11;
    public static final int TYPE_BASAL_TEMP_MULTI = 12;
    public static final int TYPE_TEST_PAPER_MULTI = 13;
    public static final int TYPE_BASAL_TEMP_TEST_PAPER = 14;
    public static final int TYPE_BASAL_TEMP_TEST_PAPER_B = 15;
    private int viewType = -1;  // 页面类型

    /**
     * Shared by the banner show methods and autoScrollRunnable; it is rebuilt each time a banner
     * mode is displayed.
     */
    private DriveDataHomeFragment.DetailsPhotoPageAdapter adapter;
    private ViewPager bannerPager;
    /**
     * Kept so the previous listener can be detached before a new one is attached; otherwise each
     * redisplay would add another listener moving the same red dot.
     */
    private PhotoPagerListener bannerPagerListener;
    private Handler handler;       // 自动滚动 Handler
    private long intervalMillis = 3000; // 自动滚动间隔（毫秒）

    /**
     * No branch ever makes this layout visible. onHiddenChanged also uses it as the sign that
     * initView has run.
     */
    private View page01Layout;
    private View page02Layout;
    private ImageView page02Image;
    private TextView page02Text;

    private View page1Layout;
    private ImageView page1Image;
    private TextView page1Text;

    private View page3Layout;
    private ImageView page3Image;   // 第三页面的Image

    private View page7Layout;
    private TextView page7Text;


    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so autoScrollRunnable
     * runs on that thread.
     */
    public StartFragment() {
        super();
        handler = new Handler();
    }

    /**
     * Stores the callback that the fill-info and banner pages use to set the host's button label.
     */
    public StartFragment(BaseFragment.FragmentCallback callback) {
        super(callback);
        handler = new Handler();
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData dereferences the view fields bound
        // there.
        View view = inflater.inflate(R.layout.fragment_beiyun_user_data_start, container, false);

        initView(view);
        initData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 移除自动轮播的回调
        if (handler != null) {
            // The runnable reposts itself, so removing it here is what ends the loop.
            handler.removeCallbacks(autoScrollRunnable);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Before onCreateView the view fields are still null and initData would throw. Once they
        // are bound, re-running initData lets a viewType changed while hidden take effect.
        if (!hidden) {
            if (page01Layout != null) {
                initData();
            }
        } else {
            // Pauses auto-scroll while hidden. Only a banner mode restarts it, through initData.
            if(handler != null) {
                handler.removeCallbacks(autoScrollRunnable);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * page31 to page33 are declared further down the class but are bound here with the others.
     */
    private void initView(View view) {
        bannerPager = (ViewPager) view.findViewById(R.id.banner_view);
        page01Layout = view.findViewById(R.id.view01);
        page02Layout = view.findViewById(R.id.view02);
        page1Layout = view.findViewById(R.id.view1);
        page3Layout = view.findViewById(R.id.view3);

        page7Layout = view.findViewById(R.id.view7);

        page02Image = (ImageView) view.findViewById(R.id.viewImage02);
        page1Image = (ImageView) view.findViewById(R.id.viewImage1);
        page3Image = (ImageView) view.findViewById(R.id.viewImage3);
        page1Text = (TextView) view.findViewById(R.id.viewText1);
        page02Text = (TextView) view.findViewById(R.id.viewText02);
        page31 = (TextView) view.findViewById(R.id.viewText31);
        page32 = (TextView) view.findViewById(R.id.viewText32);
        page33 = (TextView) view.findViewById(R.id.viewText33);
        page7Text = (TextView) view.findViewById(R.id.viewText7);
    }

    /**
     * @param type 页面类型
     */
    public void setViewType(int type) {
        // Nothing is redrawn here; the new type shows at the next initData call, either from
        // onCreateView or when the fragment is unhidden.
        this.viewType = type;
    }

    private void initData() {
        // Every panel is hidden first so that, whatever the previous type was, at most one panel
        // is visible afterwards.
        page01Layout.setVisibility(View.GONE);
        page02Layout.setVisibility(View.GONE);

        page1Layout.setVisibility(View.GONE);
        page3Layout.setVisibility(View.GONE);
        page7Layout.setVisibility(View.GONE);
        // Dispatch: 0 selects the banner and 1 the fill-in prompt. Types 2, 3, 7, 8, 9, 10, 11 and
        // 15 get one image with text, types 4 and 5 get an image with three text lines, and types
        // 12 to 14 get a multi-image banner.
        if (viewType == TYPE_BANNER) {
            showBannerPages();
        } else if (viewType == TYPE_FILL_INFO) {
            showFillInfoPage();
        } else if (viewType == TYPE_PERIOD_AGE || viewType == TYPE_PERIOD_GUIDE || viewType == TYPE_REGULAR_CYCLE || viewType == TYPE_REGULAR_PERIOD || viewType == TYPE_TEST_PAPER_ADVICE || viewType == TYPE_BASAL_TEMP_CHECK || viewType == TYPE_CONSULTANT_GUIDE || viewType == TYPE_BASAL_TEMP_TEST_PAPER_B) {
            showSingleImagePage();
        } else if (viewType == TYPE_TEST_PAPER || viewType == TYPE_UNEXPLAINED_INFERTILITY) {
            showTextAndImagePage();
        } else if (viewType == TYPE_BASAL_TEMP_MULTI || viewType == TYPE_TEST_PAPER_MULTI || viewType == TYPE_BASAL_TEMP_TEST_PAPER) {
            showMultiImageBanner();
        }
    }

    private TextView page31;
    private TextView page32;
    private TextView page33;

    /**
     * Handles only types 4 and 5; each branch sets one image, a heading and two labelled lines.
     */
    private void showTextAndImagePage() {
        page3Layout.setVisibility(View.VISIBLE);
        String imgUrl = "";
        String topDes = "";
        String text11 = "";
        String text12 = "";
        if (viewType == TYPE_TEST_PAPER) {
            imgUrl = "https://files.example/app/register_guide/p31.png";
            topDes = "备孕没多久\n还不清楚哪里做的不对？";
            text11 = "<font color=\"#FF7486\">智能周期分析报告</font>：将通过排卵试纸、基础体温、白带、同房时间为您作出综合分析";
            text12 = "<font color=\"#FF7486\">优孕师</font>：人工个性化解读，1V1备孕指导";
        } else if (viewType == TYPE_UNEXPLAINED_INFERTILITY) {
            imgUrl = "https://files.example/app/register_guide/p32.png";
            topDes = "已经备孕挺长时间\n但是也不清楚为什么没有好孕？";
            text11 = "<font color=\"#FF7486\">未孕原因初筛报告</font>：快速定位卵子、精子还是子宫、卵巢等问题引起的不孕，提供个性化的进一步检查建议";
            text12 = "<font color=\"#FF7486\">优孕师</font>：一对一详细问，不怕挂不上号";
        }

        // Glide loads asynchronously into the view, and getContext() needs the fragment to be
        // attached at this point.
        Glide.with(getContext()).load(imgUrl).into(page3Image);
        page31.setText(topDes);
        // Html.fromHtml interprets the font colour tag, so the leading label renders in colour
        // instead of showing the tags as literal text.
        page32.setText(Html.fromHtml(text11));
        page33.setText(Html.fromHtml(text12));
    }

    /**
     * Each of the eight types that initData routes here sets its own image and a multi-line
     * caption.
     */
    private void showSingleImagePage() {
        page1Layout.setVisibility(View.VISIBLE);
        String imgUrl = "";
        String text11 = "";
        if (viewType == TYPE_PERIOD_AGE) {
            imgUrl = "https://files.example/app/register_guide/p11.png";
            text11 = "即使是35岁及以上大龄备孕女性\n禾悦APP也能帮您多维度找准排卵日\n实现快速好孕";

        } else if (viewType == TYPE_PERIOD_GUIDE) {
            imgUrl = "https://files.example/app/register_guide/p13.png";
            text11 = "备孕正当时，不要怕困难\n一量、二测、三锁定、四发射\n禾悦带你优生优孕";
        } else if (viewType == TYPE_REGULAR_CYCLE) {
            imgUrl = "https://files.example/app/register_guide/p41.png";
            text11 = "禾悦智能排卵预测算法精准度堪比B超，临床试验一致性达到89%，即使经期不规律也可以帮您找准排卵日";
        } else if (viewType == TYPE_REGULAR_PERIOD) {
            imgUrl = "https://files.example/app/register_guide/p42.png";
            text11 = "您的经期是规律的，这可以帮助我们\n更快找到你的排卵日";
        } else if (viewType == TYPE_TEST_PAPER_ADVICE) {
            imgUrl = "https://files.example/app/register_guide/p61.png";
            text11 = "禾悦智能排卵试纸可以帮助\n多囊卵巢备孕姐妹\n找到真峰值，即找准排卵日";

        } else if (viewType == TYPE_BASAL_TEMP_CHECK) {
            imgUrl = "https://files.example/app/register_guide/p62.png";
            text11 = "不清楚自己的身体状态\n禾悦生育力自测\n可以帮助你掌握自己的生育力情况";
        } else if (viewType == TYPE_CONSULTANT_GUIDE) {
            imgUrl = "https://files.example/app/register_guide/p63.png";
            text11 = "子宫/卵巢/排卵/激素有问题\n禾悦优孕师为您提供生殖报告解读、\n排卵监测、如何调理备孕等服务";
        } else if (viewType == TYPE_BASAL_TEMP_TEST_PAPER_B) {
            imgUrl = "https://files.example/app/register_guide/p733.png";
            text11 = "基础体温计+排卵试纸+B超监测\n可以多维度帮助试管和人工授精\n的姐妹找准排卵日";
        }

        // The caption keeps its newlines because it is set as plain text, unlike the HTML lines on
        // the text-and-image page.
        Glide.with(getContext()).load(imgUrl).into(page1Image);
        page1Text.setText(text11);
    }

    /**
     * Uses a single fixed image, hides the caption, and relabels the host's button when a callback
     * was supplied.
     */
    private void showFillInfoPage() {
        page02Layout.setVisibility(View.VISIBLE);
        String imgUrl = "https://files.example/app/register_guide/p021.png";
        Glide.with(getContext()).load(imgUrl).into(page02Image);
        page02Text.setVisibility(View.GONE);
        if (callback != null) {
            callback.buttonText("立即填写信息");
        }
    }

    /**
     * Builds one grey dot per page inside dotContainer and moves a separate red dot across them by
     * changing its left margin as the pager scrolls.
     */
    public static class PhotoPagerListener implements ViewPager.OnPageChangeListener {
        private Context context;
        private List<ImageView> dotViews;
        private LinearLayout dotContainer;
        private View redDot;
        private int pageCount;
        private float dotSpacing;

        public PhotoPagerListener(Context context, LinearLayout dotContainer, View redDot, int pageCount) {
            this.context = context;
            this.dotContainer = dotContainer;
            this.pageCount = pageCount;
            this.redDot = redDot;
            initDots();

            // With a single page the indicator is made INVISIBLE rather than GONE, so it keeps its
            // layout space.
            if (this.pageCount > 1) {
                dotContainer.setVisibility(View.VISIBLE);
                redDot.setVisibility(View.VISIBLE);
            } else {
                dotContainer.setVisibility(View.INVISIBLE);
                redDot.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Recreates the grey dots and captures the red dot's layout params. The red dot's parent
         * must use RelativeLayout params, or the cast below throws.
         */
        private void initDots() {
            dotViews = new ArrayList<>();
            // The banner methods pass the same container every time, so the old dots are cleared
            // first to stop them from accumulating.
            dotContainer.removeAllViews();
            for (int i = 0; i < pageCount; i++) {
                ImageView dot = new ImageView(context);
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dot.setBackgroundResource(R.drawable.photo_viewindicator_grey);
                if (i != 0) {
                    // Every dot except the first gets a 15dp left margin, converted to pixels by
                    // DensityUtils.
                    dotParams.leftMargin = DensityUtils.dip2px(context, 15.0F);
                }
                dotContainer.addView(dot, dotParams);
                dotViews.add(dot);
            }

            indicatorParams = (RelativeLayout.LayoutParams) redDot.getLayoutParams();

            // Child positions are known only after layout, so the spacing is measured in a posted
            // task. Until then dotSpacing stays 0 and the red dot sits at margin 0. For example,
            // dots laid out at left 0 and 45 give a spacing of 45.
            redDot.post(new Runnable() {
                @Override
                public void run() {
                    // 计算点之间的间距
                    if (dotContainer != null && dotContainer.getChildCount() > 1) {
                        dotSpacing = dotContainer.getChildAt(1).getLeft() - dotContainer.getChildAt(0).getLeft();
                    }
                }
            });
        }

        RelativeLayout.LayoutParams indicatorParams;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Red-dot margin: on any page but the last, the scroll fraction is blended in, so with
            // pageCount 3, position 1, offset 0.5 and spacing 45 the margin is 1.5 × 45 = 67.5,
            // rounded to 68. On the last page the dot is pinned, so position 2 gives 90.
            int realPosition = position % pageCount;
            float posOffset = 0;
            if (realPosition != pageCount - 1) {
                posOffset = (realPosition + positionOffset) * dotSpacing;
            } else {
                posOffset = realPosition * dotSpacing;
            }

            if (indicatorParams != null) {
                indicatorParams.leftMargin = Math.round(posOffset);
                // Re-applying the params with the updated margin triggers a relayout that moves
                // the dot.
                redDot.setLayoutParams(indicatorParams);
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Fixed two-item banner in which both items share the same text.
     */
    private void showBannerPages() {
        page7Layout.setVisibility(View.VISIBLE);
        List<AppConfigResp.JsonData> datas = new ArrayList<>();
        datas.add(new AppConfigResp.JsonData(
                "https://files.example/app/register_guide/p011.png",
                "您有一份VIP专享 · 优孕师\n量身定制的备孕方案，待领取"));

        datas.add(new AppConfigResp.JsonData(
                "https://files.example/app/register_guide/p012.png",
                "您有一份VIP专享 · 优孕师\n量身定制的备孕方案，待领取"));

        adapter = new DriveDataHomeFragment.DetailsPhotoPageAdapter(getContext(), datas);
        PhotoPagerListener pagerListener = new PhotoPagerListener(getContext(),  ((LinearLayout) page7Layout.findViewById(R.id.banner_viewpager_dot)), page7Layout.findViewById(R.id.banner_viewpager_dot_red), datas.size());
        // Detaches the listener from any earlier display before attaching the new one, so only the
        // current dot set reacts to scrolling.
        if (bannerPagerListener != null) {
            bannerPager.removeOnPageChangeListener(bannerPagerListener);
        }
        bannerPagerListener = pagerListener;
        bannerPager.addOnPageChangeListener(pagerListener);

        bannerPager.setAdapter(adapter);

        // Clears any pending tick, so repeated calls to initData never leave two loops running and
        // doubling the scroll rate.
        handler.removeCallbacks(autoScrollRunnable);

        // Auto-scroll starts only with more than one item. The caption is set once from the first
        // item, and in every list built here all the items share that text.
        if (adapter.getCount() > 1) {
            page7Text.setText(datas.get(0).getContent());
            handler.postDelayed(autoScrollRunnable, intervalMillis);
        }

        // Sets the host's button label for this mode, as the fill-info page does for its own.
        if (callback != null) {
            callback.buttonText("立即领取");
        }
    }

    /**
     * Same wiring as showBannerPages without the button relabel. Type 12 builds three items, and
     * types 13 and 14 build two each, so the auto-scroll always starts.
     */
    private void showMultiImageBanner() {
        page7Layout.setVisibility(View.VISIBLE);
        List<AppConfigResp.JsonData> datas = new ArrayList<>();
        if(viewType == TYPE_BASAL_TEMP_MULTI) {
            datas.add(new AppConfigResp.JsonData(
                    "https://files.example/app/register_guide/p711.png",
                    "全国80%以上使用基础体温法\n测排卵的女性都在这里\n每月数万测温上岸经验供你借鉴"));
            datas.add(new AppConfigResp.JsonData(
                    "https://files.example/app/register_guide/p712.png",
                    "全国80%以上使用基础体温法\n测排卵的女性都在这里\n每月数万测温上岸经验供你借鉴"));
            datas.add(new AppConfigResp.JsonData(
                    "https://files.example/app/register_guide/p713.png",
                    "全国80%以上使用基础体温法\n测排卵的女性都在这里\n每月数万测温上岸经验供你借鉴"));
        } else if(viewType == TYPE_TEST_PAPER_MULTI) {
            datas.add(new AppConfigResp.JsonData(
                    "https://files.example/app/register_guide/p721.png",
                    "90%以上的用户使用排卵试纸在禾悦\nAPP上能够找到自己的峰值"));
            datas.add(new AppConfigResp.JsonData(
                    "https://files.example/app/register_guide/p722.png",
                    "90%以上的用户使用排卵试纸在禾悦\nAPP上能够找到自己的峰值"));
        } else if(viewType == TYPE_BASAL_TEMP_TEST_PAPER) {
            datas.add(new AppConfigResp.JsonData(
                    "https://files.example/app/register_guide/p731.png",
                    "基础体温计+排卵试纸\n是打B超测排卵的有效补充"));
            datas.add(new AppConfigResp.JsonData(
                    "https://files.example/app/register_guide/p732.png",
                    "基础体温计+排卵试纸\n是打B超测排卵的有效补充"));
        }

        adapter = new DriveDataHomeFragment.DetailsPhotoPageAdapter(getContext(), datas);
        PhotoPagerListener pagerListener = new PhotoPagerListener(getContext(),  ((LinearLayout) page7Layout.findViewById(R.id.banner_viewpager_dot)), page7Layout.findViewById(R.id.banner_viewpager_dot_red), datas.size());
        if (bannerPagerListener != null) {
            bannerPager.removeOnPageChangeListener(bannerPagerListener);
        }
        bannerPagerListener = pagerListener;
        bannerPager.addOnPageChangeListener(pagerListener);

        bannerPager.setAdapter(adapter);

        handler.removeCallbacks(autoScrollRunnable);

        if (adapter.getCount() > 1) {
            page7Text.setText(datas.get(0).getContent());
            handler.postDelayed(autoScrollRunnable, intervalMillis);
        }
    }

    /**
     * Advances one page and wraps after the last: with two items the sequence is 0, 1, 0. The
     * count check skips the move when no adapter is set or it is empty, but the runnable still
     * reposts itself.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 0) {
                int nextItem = (bannerPager.getCurrentItem() + 1) % adapter.getCount();
                bannerPager.setCurrentItem(nextItem, true);
            }

            // 继续自动滚动
            if (handler != null) {
                // Removing before reposting keeps at most one pending copy of the runnable on the
                // queue.
                handler.removeCallbacks(autoScrollRunnable);
                handler.postDelayed(autoScrollRunnable, intervalMillis);
            }
        }
    };
}
