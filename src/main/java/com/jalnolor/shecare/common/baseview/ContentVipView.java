/*
 * Renders a membership page inside a ConstraintLayout from an AppUiConfigResp.VipConfig sent by
 * the server. onFinishInflate binds the child views by id, and initData must run after it.
 * initData first picks one of four visibility layouts from the user's membership state and the
 * config's source, then fills the banner carousel, product tiles, benefits, intro tabs, leave
 * comments and privacy line. Tapping a product tile runs one of the select methods, which swap
 * tile images, toggle page sections and rebind the buy button; most actions end in
 * JpushActionHandler.handleJpushContextBean with the config's source. The nested classes provide
 * the looping banner adapter, its dot indicator and a fixed-duration Scroller.
 */
package com.jalnolor.shecare.common.baseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.HorizontalItemDecoration;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.AppConfigInfoResp;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.AppUiConfigResp;
import com.jalnolor.shecare.http.model.BaseMessageModel;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.adapter.VipBenefitAdapter;
import com.jalnolor.shecare.main.adapter.VipBenefitGridAdapter;
import com.jalnolor.shecare.main.adapter.VipIntroAdapter;
import com.jalnolor.shecare.main.adapter.VipLeaveCommentAdapter;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.PaperRatioUtils;
import com.jalnolor.shecare.utils.WebUrls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import reactive.RxConsumer;
import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContentVipView extends ConstraintLayout {

    /**
     * Stored by initData and read later by click handlers, Glide calls and the progress dialog in
     * submitExchangeVipCode; it is null until initData runs.
     */
    private Activity activity;

    /**
     * These view fields, and the ones declared further down, are filled by findViewById in
     * onFinishInflate. initData and the select methods use most of them directly, so the inflated
     * layout must contain each id.
     */
    private ImageView topImage, foreverVipGoodsView, foreverZhuyunqiVipGoodsView, tempVipGoodsView, exchangeVipView;
    private View topBannerView, topBannerNoView, benefitsNoView, contentGoodsView, registerView, buyView, leaveView;
    private TextView topBannerTitle, topBannerContent, topBannerNoTitle, registerExchange, registerBuy, buyPrice, buyTitle, registerBuyActivityView,
    buyButton, leaveTitle, leaveButton, privacyView, topBannerNoContent;
    private RecyclerView benefitsGridView, benefitsView, leaveCommentsView, introContentView;

    private TabLayout introTabView;
    private View foreverVipGoodsListView;
    private ImageView goodsItemView;
    private View exchangeContentView;
    private TextView exchangeScanTitle, exchangeScanButton, exchangeBindTitle, exchangeBindButton, exchangeCodeTitle, exchangeCodeButton, exchangeCodeInputButton;
    private ImageView exchangeScanImage, exchangeBindImage;
    private EditText exchangeCodeInput;
    private Button commentButton;
    /**
     * Created in initData only when the config has a leave block, and replaced on each such call;
     * until then addVipComments has no adapter to add to.
     */
    private VipLeaveCommentAdapter leaveCommentAdapter;
    /**
     * Scroll container for the whole page: intro tab taps scroll it, and setScrollingEnabled
     * forwards to it.
     */
    private DisableNestedScrollView nestedScrollView;

    /**
     * Config from the latest initData call. The select methods and click handlers read it with no
     * null check, so none of them may run before initData has been given a non-null config.
     */
    private AppUiConfigResp.VipConfig vipConfig;

    /**
     * Set when the intro tabs are rebuilt. It is cleared, instead of scrolling, by the next tab
     * selection.
     */
    private boolean skipNextTabScroll;

    /**
     * None of the constructors does any setup. The view fields are bound in onFinishInflate, which
     * runs when this view is inflated from XML together with its children.
     */
    public ContentVipView(@NonNull Context context) {
        super(context);
    }


    public ContentVipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentVipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContentVipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Appends comments to the existing leave adapter via addDatas and redraws the whole list. The
     * call is dropped when initData has not yet built the adapter, which is also the case when the
     * config has no leave block.
     */
    public void addVipComments(ArrayList<AppUiConfigResp.VipConfigComment> comments) {
        if (leaveCommentAdapter != null) {
            leaveCommentAdapter.addDatas(comments);
            leaveCommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs in two phases. The first sets visibility from membership state, checked in priority
     * order: forever member, then new member, then REGISTER source, then everyone else. The second
     * phase runs only for a non-null config and fills content, and it may hide sections again when
     * their data is missing. Views must already be bound by onFinishInflate. Calling it again
     * replaces adapters, tab listeners and banner scrolling rather than stacking them.
     */
    public void initData(Activity activity, AppUiConfigResp.VipConfig vipConfig) {
        this.activity = activity;
        this.vipConfig = vipConfig;

        // Forever members get the large top image with its title, the vertical benefits list and
        // the comment button; the product area, buy bar and intro tabs are hidden.
        if (UserInfoManager.getInstance().isForeverNewVip1()) { //新后永久会员显示
            leaveView.setVisibility(GONE);
            commentButton.setVisibility(VISIBLE);
            topBannersView.setVisibility(GONE);

            topImage.setVisibility(VISIBLE);
            topBannerView.setVisibility(VISIBLE);
            topBannerNoView.setVisibility(GONE);
            contentGoodsView.setVisibility(GONE);
            buyView.setVisibility(GONE);

            benefitsView.setVisibility(VISIBLE);
            benefitsNoView.setVisibility(GONE);
            introTabView.setVisibility(GONE);
            introContentView.setVisibility(GONE);
        } else if (UserInfoManager.getInstance().isNewVip1()) { //新正式会员显示
            leaveView.setVisibility(GONE);
            commentButton.setVisibility(GONE);
            topBannersView.setVisibility(VISIBLE);

            topImage.setVisibility(GONE);
            topBannerView.setVisibility(GONE);
            topBannerNoView.setVisibility(VISIBLE);
            topBannerNoView.setVisibility(GONE);
            contentGoodsView.setVisibility(VISIBLE);
            buyView.setVisibility(VISIBLE);

            benefitsView.setVisibility(VISIBLE);
            benefitsNoView.setVisibility(GONE);
            introTabView.setVisibility(GONE);
            introContentView.setVisibility(GONE);
        } else if (vipConfig != null && TextUtils.equals("REGISTER", vipConfig.getSource())) { //新用户注册页面来源
            leaveView.setVisibility(GONE);
            commentButton.setVisibility(GONE);
            topBannersView.setVisibility(GONE);

            topImage.setVisibility(GONE);
            topBannerView.setVisibility(GONE);
            topBannerNoView.setVisibility(GONE);
            contentGoodsView.setVisibility(GONE);
            buyView.setVisibility(GONE);

            benefitsView.setVisibility(GONE);
            benefitsNoView.setVisibility(GONE);
            introTabView.setVisibility(GONE);
            introContentView.setVisibility(GONE);

            privacyView.setVisibility(GONE);
            registerView.setVisibility(VISIBLE);
            registerExchange.setVisibility(VISIBLE);
            registerBuy.setVisibility(VISIBLE);
        } else {
            leaveView.setVisibility(VISIBLE);
            commentButton.setVisibility(GONE);
            topBannersView.setVisibility(VISIBLE);

            topImage.setVisibility(GONE);
            topBannerView.setVisibility(GONE);
            topBannerNoView.setVisibility(VISIBLE);
            contentGoodsView.setVisibility(VISIBLE);
            buyView.setVisibility(VISIBLE);
        }

        // With a null config nothing below runs, so the page keeps only the visibility chosen
        // above.
        if (vipConfig != null) {
            // Stays null when the matching config block is missing; it is still handed to Glide
            // for topImage.
            String topBannerImageUrl = null;
            //top banner iamge view url and content
            if (UserInfoManager.getInstance().isForeverNewVip1()) {
                 AppUiConfigResp.VipConfigData vipConfigData = vipConfig.getVipHave();
                 if(null != vipConfigData){
                     topBannerImageUrl = vipConfigData.getImageUrl();
                     topBannerTitle.setText(vipConfigData.getTitle());
                     topBannerContent.setText("");
                 }
            } else if (UserInfoManager.getInstance().isNewVip1()) {
                 AppUiConfigResp.VipConfigData vipConfigData = vipConfig.getVipUpgrade();
                 if(null != vipConfigData){
                     topBannerImageUrl = vipConfigData.getImageUrl();
                     topBannerTitle.setText(vipConfigData.getTitle());
                     // The end-date string from DateUtils2.getSimpleDate is appended right after
                     // the configured content, with no separator added.
                     topBannerContent.setText(vipConfigData.getContent() + DateUtils2.getSimpleDate(UserInfoManager.getInstance().getNewVip1EndTime()));
                 }
            } else {
                AppUiConfigResp.VipConfigData vipConfigData = vipConfig.getVipNo();
                if(null != vipConfigData){
                    topBannerImageUrl = vipConfigData.getImageUrl();
                }
            }
            // Loaded for every membership state, including those where topImage was hidden above.
            Glide.with(getContext()).load(topBannerImageUrl).into(topImage);
            // A CustomTarget is used because the result becomes benefitsNoView's background, not
            // an ImageView's content. onLoadCleared leaves the current background in place.
            Glide.with(getContext()).load("https://cdn.example/cutom/ccaa90e6-b5af-484b-8716-98bf3a09302c_vip_bg.png").into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    benefitsNoView.setBackground(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });

            // Read once here; the leave and privacy blocks are also captured by click listeners
            // created below.
            ArrayList<AppUiConfigResp.VipConfigData> dataList = vipConfig.getBenefits();
            AppUiConfigResp.VipConfigData leaveVipConfigData = vipConfig.getLeave();
            AppUiConfigResp.VipConfigData jsonData = vipConfig.getPrivacy();
            ArrayList<String> banner = vipConfig.getBanner();
            // Each banner URL is wrapped in an AppConfigResp.JsonData so the shared pager adapter
            // can show it.
            if (banner != null && !banner.isEmpty()) {
                List<AppConfigResp.JsonData> dataList2 = new ArrayList<>();
                for (int i = 0; i < banner.size(); i++) {
                    AppConfigResp.JsonData jsonData2 = new AppConfigResp.JsonData();
                    jsonData2.setImageUrl(banner.get(i));
                    dataList2.add(jsonData2);
                }
                photoPageAdapter = new DetailsPhotoPageAdapter(getContext(), dataList2);
                DetailsPhotoPagerListener photoPagerListener = new DetailsPhotoPagerListener(getContext(),
                        findViewById(R.id.vip_top_banner_viewpager_dot), findViewById(R.id.vip_top_banner_viewpager_dot_red), dataList2.size());
                // Removing the old page listeners first keeps a repeated initData from leaving an
                // earlier dot listener attached to the pager.
                topBannerPager.clearOnPageChangeListeners();
                topBannerPager.addOnPageChangeListener(photoPagerListener);
                topBannerPager.setAdapter(photoPageAdapter);
                // Any pending auto-scroll is cancelled before the new adapter decides whether to
                // start one. Scrolling starts only for two or more URLs, since the adapter reports
                // a count of 1 for a single URL; once started, the runnable re-posts itself.
                autoScrollHandler.removeCallbacks(autoScrollRunnable);
                if (photoPageAdapter.getCount() > 1) {
                    autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollDelay);
                }
            } else {
                // An empty or missing banner list hides the carousel, even for states that showed
                // it above.
                topBannersView.setVisibility(GONE);
            }

            if (TextUtils.equals("REGISTER", vipConfig.getSource())) {
                AppUiConfigResp.VipConfigData tongVip = vipConfig.getRegisterVipTong();
                AppUiConfigResp.VipConfigData paperVip = vipConfig.getRegisterVipPaper();
                AppUiConfigResp.VipConfigData tempVip = vipConfig.getRegisterVipTemp();
                AppUiConfigResp.VipConfigData exchangeVip = vipConfig.getRegisterVipExchange();
                // Product listeners are attached only when the tong, zhuyunqi, paper and temp
                // items all exist. Selecting tong then makes it the default choice.
                if (tongVip != null && vipConfig.getRegisterVipZhuyunqi() != null && paperVip != null && tempVip != null) {
                    registerGoodsTong.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectRegisterGoodsTong();
                        }
                    });
                    registerGoodsZhuyunqi.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectRegisterGoodsZhuyunqi();
                        }
                    });

                    registerGoodsPaper.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectRegisterGoodsPaper();
                        }
                    });

                    registerGoodsTemp.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectRegisterGoodsTemp();
                        }
                    });

                    // When the exchange item exists, its name labels the register exchange button.
                    if (exchangeVip != null) {  //兑换码
                        registerExchange.setText(exchangeVip.getName());
                        registerExchange.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click reads getExchangeVip from the stored config at tap
                                // time and passes that to JpushActionHandler, not the register
                                // exchange item whose name labels the button.
                                AppUiConfigResp.VipExchangeConfigData exchangeVip = vipConfig.getExchangeVip();
                                JpushActionHandler.handleJpushContextBean(ContentVipView.this.activity, exchangeVip, vipConfig.getSource());
                            }
                        });

                        // Labels longer than nine characters drop to 12sp, others use 16sp: a
                        // 10-character name gets 12sp and a 9-character one gets 16sp. The
                        // register select methods apply the same rule to the buy button.
                        if (registerExchange.getText().length() > 9) {
                            registerExchange.setTextSize(12);
                        } else {
                            registerExchange.setTextSize(16);
                        }
                    }

                    // Selecting tong here fills the buy button, so the register strip has an
                    // action before any tap.
                    selectRegisterGoodsTong();
                }
            } else {
                AppUiConfigResp.VipForeverConfigData foreverVip = vipConfig.getForeverVip();
                AppUiConfigResp.VipForeverConfigData tempVip = vipConfig.getTempVip();
                AppUiConfigResp.VipExchangeConfigData exchangeVip = vipConfig.getExchangeVip();
                // Forever, zhuyunqi, temp and exchange must all be present. If any is missing, no
                // tile gets a listener and no default selection runs, because each of these select
                // methods loads images from all four.
                if (foreverVip != null && vipConfig.getZhuyunqiVip() != null && tempVip != null && exchangeVip != null) {
                    foreverVipGoodsView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectForeverView();
                        }
                    });
                    foreverZhuyunqiVipGoodsView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectForeverZhuyunqiView();
                        }
                    });

                    tempVipGoodsView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectTempVipView();
                        }
                    });

                    exchangeVipView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectExchangeView();
                        }
                    });
                    // Forever members skip the default selection, so their goods, buy bar and
                    // intro stay hidden as set in the first phase; selectForeverView would make
                    // intro, leave and privacy visible again.
                    if(!UserInfoManager.getInstance().isForeverNewVip1()){
                        selectForeverView();
                    }
                }
            }

            // Forever members get the vertical benefitsView; everyone else gets benefitsGridView
            // with four columns. A null list hides benefitsView and benefitsNoView but not
            // benefitsGridView.
            if (dataList != null) {
                if (UserInfoManager.getInstance().isForeverNewVip1()) {
                    VipBenefitAdapter benefitAdapter = new VipBenefitAdapter(activity, dataList, vipConfig.getSource());
                    // Vertical scrolling is turned off on the list, so the list does not scroll
                    // itself and the page's scroll view moves it instead.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
                        @Override public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    benefitsView.setLayoutManager(linearLayoutManager);
                    benefitsView.setAdapter(benefitAdapter);
                } else {
                    VipBenefitGridAdapter benefitAdapter = new VipBenefitGridAdapter(activity, dataList, vipConfig.getSource());
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
                    benefitsGridView.setLayoutManager(gridLayoutManager);
                    benefitsGridView.setAdapter(benefitAdapter);
                }
            } else {
                benefitsView.setVisibility(GONE);
                benefitsNoView.setVisibility(GONE);
            }

            //tab and content view
            ArrayList<AppUiConfigResp.VipIntroConfigData> introDatas = vipConfig.getIntro();
            // Builds one image tab per intro entry and a matching vertical list, so tab position i
            // stands for intro entry i.
            if (introDatas != null) {
                // Adding the first tab to the emptied TabLayout selects it automatically. This
                // flag makes that selection return without scrolling.
                skipNextTabScroll = true;
                introTabView.removeAllTabs();
                // Dropping the old listeners keeps listeners from an earlier initData, which
                // captured an earlier introDatas, from firing on the rebuilt tabs.
                introTabView.clearOnTabSelectedListeners();
                introTabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Tabs were added in list order, so the tab position indexes introDatas
                        // directly. The custom view is the ImageView set on the tab when it was
                        // added.
                        int position = tab.getPosition();
                        ImageView customImageView = (ImageView) tab.getCustomView();
                        // The selected image replaces the normal one before the scroll check, so
                        // the automatic first selection still shows as selected.
                        Glide.with(ContentVipView.this.activity).load(introDatas.get(position).getImageUrlSelect()).into(customImageView);
                        if (skipNextTabScroll) {
                            skipNextTabScroll = false;
                            return;
                        }
                        // The row for a tab is looked up as child number position. When no such
                        // child exists, nothing scrolls.
                        if (position < introContentView.getChildCount()) {
                            // The scroll target puts the row's top just below the top image and
                            // the tab bar: list top plus row top, minus both heights. For example,
                            // a list top of 1200, a row top of 300, a top image of 400 and a tab
                            // bar of 100 give 1000, reached over 500 ms. A result of zero or less
                            // leaves the page where it is.
                            int targetTop = introContentView.getTop() +
                                    introContentView.getChildAt(position).getTop() - topImage.getHeight() - introTabView.getHeight();
                            if (targetTop > 0) {
                                nestedScrollView.smoothScrollTo(0, targetTop, 500);
                            }
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        int position = tab.getPosition();
                        ImageView customImageView = (ImageView) tab.getCustomView();
                        // Unselecting restores the normal image for that tab.
                        Glide.with(ContentVipView.this.activity).load(introDatas.get(position).getImageUrl()).into(customImageView);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
                // The first tab gets its selected image up front, because adding it to the empty
                // layout selects it.
                for (int i = 0; i < introDatas.size(); i++) {
                    AppUiConfigResp.VipConfigData headTabData = introDatas.get(i);
                    ImageView customImageView = new ImageView(getContext());
                    // Each tab image is 60 by 42 dp, converted to pixels for the current screen
                    // density.
                    customImageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dip2px(getContext(), 60), DensityUtils.dip2px(getContext(), 42)));
                    introTabView.addTab(introTabView.newTab().setTag(i).setCustomView(customImageView));
                    Glide.with(this.activity).load(i == 0 ? headTabData.getImageUrlSelect() : headTabData.getImageUrl()).into(customImageView);
                }

                // Vertical scrolling is disabled on this list as well, so the outer scroll view
                // moves the rows and tab taps scroll that outer view.
                VipIntroAdapter benefitAdapter = new VipIntroAdapter(activity, introDatas, vipConfig.getSource());
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
                    @Override public boolean canScrollVertically() {
                        return false;
                    }
                };
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                introContentView.setLayoutManager(linearLayoutManager);
                introContentView.setAdapter(benefitAdapter);
            } else {
                introTabView.setVisibility(GONE);
                introContentView.setVisibility(GONE);
            }

            //离开文案
            if (leaveVipConfigData != null) {
                // Both the leave button and a tap on any comment send the same leave config to
                // JpushActionHandler.
                leaveTitle.setText(leaveVipConfigData.getTitle());
                leaveButton.setText(leaveVipConfigData.getButton());
                leaveButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JpushActionHandler.handleJpushContextBean(ContentVipView.this.activity, leaveVipConfigData, vipConfig.getSource());
                    }
                });
                //comment list
                leaveCommentAdapter = new VipLeaveCommentAdapter(activity, leaveVipConfigData.getComments());
                // The adapter built just above is new on every call and holds only the config's
                // comments, so comments added earlier through addVipComments are dropped.
                leaveCommentAdapter.setEvent(new VipLeaveCommentAdapter.OnCommentClickListener() {
                    @Override
                    public void clickItem(AppUiConfigResp.VipConfigComment data) {
                        JpushActionHandler.handleJpushContextBean(ContentVipView.this.activity, leaveVipConfigData, vipConfig.getSource());
                    }
                });
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                leaveCommentsView.setLayoutManager(linearLayoutManager);

                // The 10 dp horizontal gap is added only once, so repeated initData calls do not
                // widen the spacing.
                if (leaveCommentsView.getItemDecorationCount() == 0) {
                    leaveCommentsView.addItemDecoration(new HorizontalItemDecoration(DensityUtils.dip2px(getContext(), 10)));
                }
                leaveCommentsView.setAdapter(leaveCommentAdapter);
            } else {
                // With no leave block the section is hidden, even for users who were shown it in
                // the first phase.
                leaveView.setVisibility(GONE);
            }

            //隐私问题
            if (jsonData != null) {
                // Only the first occurrence of the highlight text is coloured #67A3FF, and the
                // line is clickable only when that text is found. For content "Read the privacy
                // policy" with highlight "privacy policy", indexOf gives 9 and the span covers 9
                // to 23.
                String content = jsonData.getContent();
                if (content.contains(jsonData.getHighlightText())) {
                    SpannableString spannableString = new SpannableString(content);
                    ForegroundColorSpan lightForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#67A3FF"));
                    int start = content.indexOf(jsonData.getHighlightText());
                    spannableString.setSpan(lightForegroundColorSpan, start, start + jsonData.getHighlightText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    privacyView.setText(spannableString);
                    privacyView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JpushActionHandler.handleJpushContextBean(ContentVipView.this.activity, jsonData, vipConfig.getSource());
                        }
                    });
                } else {
                    // Without the highlight text the content is shown plain, and no click listener
                    // is set here.
                    privacyView.setText(content);
                }
            } else {
                privacyView.setVisibility(GONE);
            }
        }
    }

    /**
     * Turns the register page into the in-page exchange form. The register strip and its buy
     * button are hidden, the goods area is shown with the forever, temp and exchange tiles hidden,
     * and selectExchangeView fills the scan, bind and code options. It needs the non-register
     * forever, zhuyunqi, temp and exchange items that selectExchangeView reads.
     */
    public void selectRegisterGoodsExchange() {
        registerView.setVisibility(GONE);
        registerBuy.setVisibility(GONE);

        contentGoodsView.setVisibility(VISIBLE);
        foreverVipGoodsView.setVisibility(GONE);
        tempVipGoodsView.setVisibility(GONE);
        exchangeVipView.setVisibility(GONE);

        selectExchangeView();
    }

    /**
     * Product tiles for the register page; bound in onFinishInflate and given click listeners by
     * initData.
     */
    private ImageView registerGoodsTong;
    private ImageView registerGoodsZhuyunqi;
    private ImageView registerGoodsPaper;
    private ImageView registerGoodsTemp;

    /**
     * The register select methods share one pattern. The chosen item's tile loads
     * getImageUrlSelect while the other tiles load getImageUrl. registerBuy takes the chosen
     * item's button label and action, and the label is resized by length. Tong, zhuyunqi, paper
     * and temp must be non-null; initData wires the tiles only when they are.
     */
    public void selectRegisterGoodsPaper() {
        registerView.setVisibility(VISIBLE);
        registerBuy.setVisibility(VISIBLE);
        registerExchange.setVisibility(VISIBLE);
        // Among tong, zhuyunqi, paper and temp, the activity badge shows only for the zhuyunqi
        // choice.
        registerBuyActivityView.setVisibility(GONE);
        contentGoodsView.setVisibility(GONE);

        AppUiConfigResp.VipConfigData tongVip = vipConfig.getRegisterVipTong();
        AppUiConfigResp.VipConfigData zhuyunqiVip = vipConfig.getRegisterVipZhuyunqi();
        AppUiConfigResp.VipConfigData zhuyunqiPaperVip = vipConfig.getRegisterVipZhuyunqiPaper();
        AppUiConfigResp.VipConfigData paperVip = vipConfig.getRegisterVipPaper();
        AppUiConfigResp.VipConfigData tempVip = vipConfig.getRegisterVipTemp();
        Glide.with(getContext()).load(tongVip.getImageUrl()).into(registerGoodsTong);
        Glide.with(getContext()).load(zhuyunqiVip.getImageUrl()).into(registerGoodsZhuyunqi);
        Glide.with(getContext()).load(paperVip.getImageUrlSelect()).into(registerGoodsPaper);
        Glide.with(getContext()).load(tempVip.getImageUrl()).into(registerGoodsTemp);
        registerBuy.setText(paperVip.getButton());
        // Each call replaces the buy listener, so the button acts on the most recent choice.
        registerBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.handleJpushContextBean(activity, paperVip, vipConfig.getSource());
            }
        });
        // Same length rule as the exchange label: more than nine characters gives 12sp, otherwise
        // 16sp.
        if (registerBuy.getText().length() > 9) {
            registerBuy.setTextSize(12);
        } else {
            registerBuy.setTextSize(16);
        }
    }

    /**
     * Same pattern, with temp as the chosen item.
     */
    public void selectRegisterGoodsTemp() {
        registerView.setVisibility(VISIBLE);
        registerBuy.setVisibility(VISIBLE);
        registerExchange.setVisibility(VISIBLE);
        registerBuyActivityView.setVisibility(GONE);
        contentGoodsView.setVisibility(GONE);

        AppUiConfigResp.VipConfigData tongVip = vipConfig.getRegisterVipTong();
        AppUiConfigResp.VipConfigData zhuyunqiVip = vipConfig.getRegisterVipZhuyunqi();
        AppUiConfigResp.VipConfigData zhuyunqiPaperVip = vipConfig.getRegisterVipZhuyunqiPaper();
        AppUiConfigResp.VipConfigData paperVip = vipConfig.getRegisterVipPaper();
        AppUiConfigResp.VipConfigData tempVip = vipConfig.getRegisterVipTemp();
        Glide.with(getContext()).load(tongVip.getImageUrl()).into(registerGoodsTong);
        Glide.with(getContext()).load(zhuyunqiVip.getImageUrl()).into(registerGoodsZhuyunqi);
        Glide.with(getContext()).load(paperVip.getImageUrl()).into(registerGoodsPaper);
        Glide.with(getContext()).load(tempVip.getImageUrlSelect()).into(registerGoodsTemp);
        registerBuy.setText(tempVip.getButton());
        registerBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.handleJpushContextBean(activity, tempVip, vipConfig.getSource());
            }
        });
        if (registerBuy.getText().length() > 9) {
            registerBuy.setTextSize(12);
        } else {
            registerBuy.setTextSize(16);
        }
    }

    /**
     * Same pattern, with zhuyunqi chosen; unlike tong, paper and temp, it also shows the activity
     * badge.
     */
    public void selectRegisterGoodsZhuyunqi() {
        registerView.setVisibility(VISIBLE);
        registerBuy.setVisibility(VISIBLE);
        registerExchange.setVisibility(VISIBLE);
        registerBuyActivityView.setVisibility(VISIBLE);
        contentGoodsView.setVisibility(GONE);

        AppUiConfigResp.VipConfigData tongVip = vipConfig.getRegisterVipTong();
        AppUiConfigResp.VipConfigData zhuyunqiVip = vipConfig.getRegisterVipZhuyunqi();
        AppUiConfigResp.VipConfigData zhuyunqiPaperVip = vipConfig.getRegisterVipZhuyunqiPaper();
        AppUiConfigResp.VipConfigData paperVip = vipConfig.getRegisterVipPaper();
        AppUiConfigResp.VipConfigData tempVip = vipConfig.getRegisterVipTemp();
        Glide.with(getContext()).load(tongVip.getImageUrl()).into(registerGoodsTong);
        Glide.with(getContext()).load(zhuyunqiVip.getImageUrlSelect()).into(registerGoodsZhuyunqi);
        Glide.with(getContext()).load(paperVip.getImageUrl()).into(registerGoodsPaper);
        Glide.with(getContext()).load(tempVip.getImageUrl()).into(registerGoodsTemp);
        registerBuy.setText(zhuyunqiVip.getButton());
        registerBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.handleJpushContextBean(activity, zhuyunqiVip, vipConfig.getSource());
            }
        });

        if (registerBuy.getText().length() > 9) {
            registerBuy.setTextSize(12);
        } else {
            registerBuy.setTextSize(16);
        }
    }

    /**
     * Shows the activity badge and binds registerBuy to the zhuyunqi paper item, while every tile
     * loads its normal image. It also needs getRegisterVipZhuyunqiPaper to be non-null, which
     * initData's guard does not cover.
     */
    public void selectRegisterGoodsZhuyunqiPaper() {
        registerView.setVisibility(VISIBLE);
        registerBuy.setVisibility(VISIBLE);
        registerExchange.setVisibility(VISIBLE);
        registerBuyActivityView.setVisibility(VISIBLE);
        contentGoodsView.setVisibility(GONE);

        AppUiConfigResp.VipConfigData tongVip = vipConfig.getRegisterVipTong();
        AppUiConfigResp.VipConfigData zhuyunqiVip = vipConfig.getRegisterVipZhuyunqi();
        AppUiConfigResp.VipConfigData zhuyunqiPaperVip = vipConfig.getRegisterVipZhuyunqiPaper();
        AppUiConfigResp.VipConfigData paperVip = vipConfig.getRegisterVipPaper();
        AppUiConfigResp.VipConfigData tempVip = vipConfig.getRegisterVipTemp();
        Glide.with(getContext()).load(tongVip.getImageUrl()).into(registerGoodsTong);
        Glide.with(getContext()).load(zhuyunqiVip.getImageUrl()).into(registerGoodsZhuyunqi);
        Glide.with(getContext()).load(paperVip.getImageUrl()).into(registerGoodsPaper);
        Glide.with(getContext()).load(tempVip.getImageUrl()).into(registerGoodsTemp);
        registerBuy.setText(zhuyunqiPaperVip.getButton());
        registerBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.handleJpushContextBean(activity, zhuyunqiPaperVip, vipConfig.getSource());
            }
        });
        if (registerBuy.getText().length() > 9) {
            registerBuy.setTextSize(12);
        } else {
            registerBuy.setTextSize(16);
        }
    }

    /**
     * Default register choice, selected by initData right after the tile listeners are set.
     */
    public void selectRegisterGoodsTong() {
        registerView.setVisibility(VISIBLE);
        registerBuy.setVisibility(VISIBLE);
        registerExchange.setVisibility(VISIBLE);
        registerBuyActivityView.setVisibility(GONE);
        contentGoodsView.setVisibility(GONE);

        AppUiConfigResp.VipConfigData tongVip = vipConfig.getRegisterVipTong();
        AppUiConfigResp.VipConfigData zhuyunqiVip = vipConfig.getRegisterVipZhuyunqi();
        AppUiConfigResp.VipConfigData zhuyunqiPaperVip = vipConfig.getRegisterVipZhuyunqiPaper();
        AppUiConfigResp.VipConfigData paperVip = vipConfig.getRegisterVipPaper();
        AppUiConfigResp.VipConfigData tempVip = vipConfig.getRegisterVipTemp();
        Glide.with(getContext()).load(tongVip.getImageUrlSelect()).into(registerGoodsTong);
        Glide.with(getContext()).load(zhuyunqiVip.getImageUrl()).into(registerGoodsZhuyunqi);
        Glide.with(getContext()).load(paperVip.getImageUrl()).into(registerGoodsPaper);
        Glide.with(getContext()).load(tempVip.getImageUrl()).into(registerGoodsTemp);
        registerBuy.setText(tongVip.getButton());

        registerBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.handleJpushContextBean(activity, tongVip, vipConfig.getSource());
            }
        });
        if (registerBuy.getText().length() > 9) {
            registerBuy.setTextSize(12);
        } else {
            registerBuy.setTextSize(16);
        }
    }

    /**
     * Exchange tab of the product area. The exchange tile shows its selected image; the buy bar,
     * goods list and every lower section are hidden; and the exchange panel is filled. Forever,
     * zhuyunqi, temp and exchange, plus exchange's scan, bind and code blocks, must all be
     * non-null. Listeners are replaced on each call.
     */
    public void selectExchangeView() {
        AppUiConfigResp.VipForeverConfigData foreverVip = vipConfig.getForeverVip();
        AppUiConfigResp.VipForeverConfigData zhuyunqiVip = vipConfig.getZhuyunqiVip();
        AppUiConfigResp.VipForeverConfigData tempVip = vipConfig.getTempVip();
        AppUiConfigResp.VipExchangeConfigData exchangeVip = vipConfig.getExchangeVip();
        Glide.with(getContext()).load(foreverVip.getImageUrl()).into(foreverVipGoodsView);
        Glide.with(getContext()).load(zhuyunqiVip.getImageUrl()).into(foreverZhuyunqiVipGoodsView);
        Glide.with(getContext()).load(tempVip.getImageUrl()).into(tempVipGoodsView);
        Glide.with(getContext()).load(exchangeVip.getImageUrlSelect()).into(exchangeVipView);

        foreverVipGoodsListView.setVisibility(GONE);
        buyView.setVisibility(GONE);
        exchangeContentView.setVisibility(VISIBLE);
        benefitsView.setVisibility(GONE);
        benefitsNoView.setVisibility(GONE);
        introTabView.setVisibility(GONE);
        introContentView.setVisibility(GONE);
        leaveView.setVisibility(GONE);
        privacyView.setVisibility(GONE);

        // Each of the three exchange options shows a title and a button, and scan and bind also
        // show an image. Each button sends that option's config to JpushActionHandler.
        AppUiConfigResp.VipConfigData scanVip = exchangeVip.getScan();
        AppUiConfigResp.VipConfigData bindVip = exchangeVip.getBind();
        AppUiConfigResp.VipConfigData codeVip = exchangeVip.getCode();
        exchangeScanTitle.setText(scanVip.getTitle());
        Glide.with(getContext()).load(scanVip.getImageUrl()).into(exchangeScanImage);
        exchangeScanButton.setText(scanVip.getButton());
        exchangeScanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.handleJpushContextBean(activity, scanVip, vipConfig.getSource());
            }
        });
        exchangeBindTitle.setText(bindVip.getTitle());
        Glide.with(getContext()).load(bindVip.getImageUrl()).into(exchangeBindImage);
        exchangeBindButton.setText(bindVip.getButton());
        exchangeBindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.handleJpushContextBean(activity, bindVip, vipConfig.getSource());
            }
        });
        exchangeCodeTitle.setText(codeVip.getTitle());
        exchangeCodeButton.setText(codeVip.getButton());
        exchangeCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.handleJpushContextBean(activity, codeVip, vipConfig.getSource());
            }
        });
        exchangeCodeInputButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed code is sent as is; only an empty field is stopped, with a toast
                // asking for input.
                String code = exchangeCodeInput.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    submitExchangeVipCode(code);
                } else {
                    ToastUtils2.show(App.getInstance(), App.getInstance().getString(R.string.please_input_exchange_code));
                }
            }
        });
    }

    /**
     * Zhuyunqi tab: the goods list and buy bar show the zhuyunqi goods through selectGoodsItem.
     * The benefits-no view, intro, leave and privacy are shown, while the benefits list is hidden.
     */
    public void selectForeverZhuyunqiView() {
        AppUiConfigResp.VipConfigData foreverVip = vipConfig.getForeverVip();
        AppUiConfigResp.VipForeverConfigData zhuyunqiVip = vipConfig.getZhuyunqiVip();
        AppUiConfigResp.VipConfigData tempVip = vipConfig.getTempVip();
        AppUiConfigResp.VipConfigData exchangeVip = vipConfig.getExchangeVip();
        Glide.with(getContext()).load(foreverVip.getImageUrl()).into(foreverVipGoodsView);
        Glide.with(getContext()).load(zhuyunqiVip.getImageUrlSelect()).into(foreverZhuyunqiVipGoodsView);
        Glide.with(getContext()).load(tempVip.getImageUrl()).into(tempVipGoodsView);
        Glide.with(getContext()).load(exchangeVip.getImageUrl()).into(exchangeVipView);

        foreverVipGoodsListView.setVisibility(VISIBLE);
        exchangeContentView.setVisibility(GONE);
        selectGoodsItem(zhuyunqiVip);
        benefitsView.setVisibility(GONE);
        benefitsNoView.setVisibility(VISIBLE);
        introTabView.setVisibility(VISIBLE);
        introContentView.setVisibility(VISIBLE);
        leaveView.setVisibility(VISIBLE);
        privacyView.setVisibility(VISIBLE);
    }


    /**
     * Temp tab: unlike the forever tabs, it hides the goods list and fills the buy bar straight
     * from tempVip, so the temp item must carry goods. The buy button's label is not changed here,
     * and tapping the bar sends tempVip itself, not its goods.
     */
    public void selectTempVipView() {
        AppUiConfigResp.VipConfigData foreverVip = vipConfig.getForeverVip();
        AppUiConfigResp.VipConfigData zhuyunqiVip = vipConfig.getZhuyunqiVip();
        AppUiConfigResp.VipForeverConfigData tempVip = vipConfig.getTempVip();
        AppUiConfigResp.VipConfigData exchangeVip = vipConfig.getExchangeVip();
        Glide.with(getContext()).load(foreverVip.getImageUrl()).into(foreverVipGoodsView);
        Glide.with(getContext()).load(zhuyunqiVip.getImageUrl()).into(foreverZhuyunqiVipGoodsView);
        Glide.with(getContext()).load(tempVip.getImageUrlSelect()).into(tempVipGoodsView);
        Glide.with(getContext()).load(exchangeVip.getImageUrl()).into(exchangeVipView);

        foreverVipGoodsListView.setVisibility(GONE);
        exchangeContentView.setVisibility(GONE);
        buyTitle.setText(tempVip.getGoods().getContent());
        // The price goes through PaperRatioUtils.formatRatioStr, as in selectGoodsItem.
        buyPrice.setText(PaperRatioUtils.formatRatioStr(tempVip.getPrice()));
        buyView.setVisibility(VISIBLE);

        buyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.handleJpushContextBean(activity, tempVip, vipConfig.getSource());
            }
        });
        benefitsView.setVisibility(GONE);
        benefitsNoView.setVisibility(VISIBLE);
        introTabView.setVisibility(VISIBLE);
        introContentView.setVisibility(VISIBLE);
        leaveView.setVisibility(VISIBLE);
        privacyView.setVisibility(VISIBLE);
    }


    /**
     * Forever tab and the default for non-members. It shows the forever goods through
     * selectGoodsItem and the same lower sections as the zhuyunqi tab.
     */
    public void selectForeverView() {
        AppUiConfigResp.VipForeverConfigData foreverVip = vipConfig.getForeverVip();
        AppUiConfigResp.VipForeverConfigData zhuyunqiVip = vipConfig.getZhuyunqiVip();
        AppUiConfigResp.VipForeverConfigData tempVip = vipConfig.getTempVip();
        AppUiConfigResp.VipExchangeConfigData exchangeVip = vipConfig.getExchangeVip();
        Glide.with(getContext()).load(foreverVip.getImageUrlSelect()).into(foreverVipGoodsView);
        Glide.with(getContext()).load(zhuyunqiVip.getImageUrl()).into(foreverZhuyunqiVipGoodsView);
        Glide.with(getContext()).load(tempVip.getImageUrl()).into(tempVipGoodsView);
        Glide.with(getContext()).load(exchangeVip.getImageUrl()).into(exchangeVipView);

        foreverVipGoodsListView.setVisibility(VISIBLE);
        exchangeContentView.setVisibility(GONE);
        selectGoodsItem(foreverVip);
        benefitsView.setVisibility(GONE);
        benefitsNoView.setVisibility(VISIBLE);
        introTabView.setVisibility(VISIBLE);
        introContentView.setVisibility(VISIBLE);
        leaveView.setVisibility(VISIBLE);
        privacyView.setVisibility(VISIBLE);
    }

    /**
     * Fills the goods tile and buy bar for one product. With no goods, the buy bar is hidden and
     * the method returns, leaving goodsItemView as it was. Otherwise the tile image, title, button
     * label and formatted price are set, and both click listeners are replaced.
     */
    public void selectGoodsItem(AppUiConfigResp.VipForeverConfigData vipConfigData) {
        AppUiConfigResp.VipConfigData goods = vipConfigData.getGoods();
        if (goods == null) {
            buyView.setVisibility(GONE);
            return;
        }
        Glide.with(getContext()).load(goods.getImageUrl()).into(goodsItemView);

        buyView.setVisibility(VISIBLE);
        buyTitle.setText(goods.getContent());
        buyButton.setText(goods.getButton());
        buyPrice.setText(PaperRatioUtils.formatRatioStr(vipConfigData.getPrice()));

        goodsItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty key builds a statistics key from key, underscore and source: key
                // "forever" with source "VIP" gives "forever_VIP". It is written back into goods,
                // reported, and added as the s parameter of the goods URL unless that URL already
                // contains "s=". Because goods is changed in place, a second tap finds "s=" and
                // leaves the URL alone.
                if(!TextUtils.isEmpty(goods.getKey())){
                    String statisticsKey = goods.getKey() + "_" + vipConfig.getSource();   //统计
                    goods.setSource(statisticsKey);
                    StatisticsReporter.statisticsCommon(statisticsKey);
                    if(!TextUtils.isEmpty(goods.getUrl())){
                        if(!goods.getUrl().contains("s=")){
                            goods.setUrl(WebUrls.setValueByName(goods.getUrl(), "s", statisticsKey));
                        }
                    }
                }

                // Goods is copied into a JPushContextBean by serializing with fastjson and parsing
                // with Gson, so only fields whose JSON names match carry over. The bean's URL is
                // then replaced by detailUrl, so the tagged URL stays only on goods, which the buy
                // bar passes on.
                String vipData = JSON.toJSONString(goods);
                JPushContextBean jpushContextBean = new Gson().fromJson(vipData, JPushContextBean.class);
                jpushContextBean.setUrl(goods.getDetailUrl());
                // Sets the activity field from the bean's own data, then dispatches with the
                // two-argument handler, which takes no source.
                jpushContextBean.setActivity(JpushActionHandler.parseJpushAcitivtyBean(jpushContextBean));
                JpushActionHandler.handleJpushContextBean(activity, jpushContextBean);
            }
        });
        // The buy bar sends the goods object itself, with the source passed separately.
        buyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.handleJpushContextBean(activity, goods, vipConfig.getSource());
            }
        });
    }

    /**
     * Status -1 leaves the button untouched; 1 disables it and shows the finished text; any other
     * value enables it with the normal text.
     */
    public void refreshVipCommentStatus() {
        if (UserInfoManager.getInstance().getVipCommentStatus() == -1) {
            return;
        }

        if (UserInfoManager.getInstance().getVipCommentStatus() == 1) {
            commentButton.setEnabled(false);
            commentButton.setText(getContext().getString(R.string.vip_comment_finish_str));
        } else {
            commentButton.setEnabled(true);
            commentButton.setText(getContext().getString(R.string.vip_comment_str));
        }
    }

    /**
     * Redeems an exchange code. A progress dialog is shown when the activity is a BaseActivity,
     * and each outcome below dismisses it. The request carries the auth token as a header and
     * sends the code with vipType "1" to the "exchangeVip" call. Success shows no toast here; it
     * only refreshes the user status.
     */
    public void submitExchangeVipCode(String code) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressDialog();
        }

        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("authToken", UserInfoManager.getInstance().getAuthToken());
        HashMap params = new HashMap<>();
        params.put("exchangeCode", code);
        params.put("vipType", "1");

        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "exchangeVip", headerMap, params, new BaseCallback<BaseMessageModel>() {
            @Override
            protected void on200Resp(BaseMessageModel model) {
                // The status refresh is observed on the main thread, so the dialog is dismissed on
                // the UI thread. The dialog closes after the refresh succeeds or fails, and a
                // failure is only logged.
                UserInfoResolve.refreshUserStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<AppConfigInfoResp>() {
                    @Override
                    public void accept(AppConfigInfoResp appConfigInfoResp) throws Exception {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).dismissProgressDialog();
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("出现异常:" + throwable.getMessage());
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).dismissProgressDialog();
                        }
                    }
                });
            }

            @Override
            protected void onNon200Resp(BaseMessageModel model) {
                super.onNon200Resp(model);
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissProgressDialog();
                }

                // A non-200 reply toasts the server message; a null model falls back to the
                // network error text.
                if(model != null){
                    ToastUtils2.show(App.getInstance(), model.getMessage());
                } else {
                    ToastUtils2.show(App.getInstance(), App.getInstance().getString(R.string.net_error));
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissProgressDialog();
                }
                // Transport failures show the generic network error text, not any server message.
                ToastUtils2.show(App.getInstance(), App.getInstance().getString(R.string.net_error));
            }
        });
    }

    /**
     * Created while the view is constructed, so it posts to that thread's looper; it drives the
     * banner auto-scroll.
     */
    private Handler autoScrollHandler = new Handler();
    /**
     * Five seconds between banner advances.
     */
    private long autoScrollDelay = 5 * 1000L;
    /**
     * Advances the pager one item with animation, wrapping to 0 at the end of the adapter's count,
     * then re-posts itself. For three URLs the count is 2147483646, so the wrap is far away.
     * Removing before posting keeps at most one copy pending from here. It stops only when
     * initData or onDetachedFromWindow removes it.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (photoPageAdapter != null && photoPageAdapter.getCount() > 0) {
                int nextItemPosition = (topBannerPager.getCurrentItem() + 1) % photoPageAdapter.getCount();
                topBannerPager.setCurrentItem(nextItemPosition, true);
            }
            if (autoScrollHandler != null) {
                autoScrollHandler.removeCallbacks(autoScrollRunnable);
                autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollDelay);
            }
        }
    };

    /**
     * Adapter from the latest initData that had banner URLs; the auto-scroll runnable reads its
     * count.
     */
    private DetailsPhotoPageAdapter photoPageAdapter;

    /**
     * True when the exchange panel is on screen; isShown also needs every ancestor visible and the
     * view attached to a window.
     */
    public boolean isRegisterExchangeView() {
        return exchangeContentView != null && exchangeContentView.isShown();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the banner loop when the view leaves the window. Nothing restarts it on reattach;
        // it resumes only on the next initData with two or more banner URLs.
        super.onDetachedFromWindow();
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacks(autoScrollRunnable);
        }
    }

    /**
     * Carousel container and pager, bound in onFinishInflate and used by initData and the
     * auto-scroll runnable.
     */
    private View topBannersView;
    private ViewPager topBannerPager;

    /**
     * Runs once the XML children exist and binds every view field by id, so initData works only
     * after it. The layout must contain the comment button, which gets its listener here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nestedScrollView = findViewById(R.id.nested_scroll_view);

        topImage = findViewById(R.id.vip_top_image_view);
        topBannerView = findViewById(R.id.vip_top_banner_view);
        topBannerNoView = findViewById(R.id.vip_top_banner_no_view);
        topBannerTitle = findViewById(R.id.vip_top_banner_title_tv);
        topBannerContent = findViewById(R.id.vip_top_banner_content_tv);
        topBannerNoTitle = findViewById(R.id.vip_top_banner_no_title_tv);
        topBannerNoContent = findViewById(R.id.vip_top_banner_no_content_tv);
        benefitsNoView = findViewById(R.id.vip_benefits_no_view);
        benefitsGridView = findViewById(R.id.vip_benefits_grid_view);
        benefitsView = findViewById(R.id.vip_benefits_view);
        introTabView = findViewById(R.id.vip_intro_tab_view);
        introContentView = findViewById(R.id.vip_intro_content_view);
        contentGoodsView = findViewById(R.id.vip_content_goods_view);
        foreverVipGoodsView = findViewById(R.id.vip_forever_vip_goods_view);
        foreverZhuyunqiVipGoodsView = findViewById(R.id.vip_forever_zhuyunqi_vip_goods_view);
        foreverVipGoodsListView = findViewById(R.id.vip_forever_vip_goods_list_view);
        goodsItemView = findViewById(R.id.vip_goods_item_view);
        tempVipGoodsView = findViewById(R.id.vip_temp_vip_goods_view);
        exchangeVipView = findViewById(R.id.vip_exchange_vip_view);
        exchangeContentView = findViewById(R.id.vip_exchange_content_view);
        exchangeScanTitle = findViewById(R.id.vip_exchange_scan_title_tv);
        exchangeScanImage = findViewById(R.id.vip_exchange_scan_iv);
        exchangeScanButton = findViewById(R.id.vip_exchange_scan_button);
        exchangeBindTitle = findViewById(R.id.vip_exchange_bind_title_tv);
        exchangeBindImage = findViewById(R.id.vip_exchange_bind_iv);
        exchangeBindButton = findViewById(R.id.vip_exchange_bind_button);
        exchangeCodeTitle = findViewById(R.id.vip_exchange_code_title_tv);
        exchangeCodeButton = findViewById(R.id.vip_exchange_code_button);
        exchangeCodeInput = findViewById(R.id.vip_exchange_code_input_et);
        exchangeCodeInputButton = findViewById(R.id.vip_exchange_code_input_button);
        leaveView = findViewById(R.id.vip_leave_view);
        leaveTitle = findViewById(R.id.vip_leave_title_tv);
        leaveButton = findViewById(R.id.vip_leave_title_button_tv);
        leaveCommentsView = findViewById(R.id.vip_leave_comments_view);
        privacyView = findViewById(R.id.vip_privacy_view);
        buyView = findViewById(R.id.vip_buy_view);
        buyPrice = findViewById(R.id.vip_buy_price_tv);
        buyTitle = findViewById(R.id.vip_buy_title_tv);
        buyButton = findViewById(R.id.vip_buy_button);
        commentButton = findViewById(R.id.vip_comment_btn);

        topBannersView = findViewById(R.id.vip_top_banners_view);
        topBannerPager = findViewById(R.id.vip_top_banner_viewpager);

        // Takes effect only because nestedScrollView was bound just above.
        setScrollingEnabled(true);
        if (benefitsView != null) {
            // Marking the benefit lists as non-scroll containers keeps the window from counting
            // them when it decides whether to resize or pan for the soft keyboard.
            benefitsView.setScrollContainer(false);
        }
        if(null != benefitsGridView){
            benefitsGridView.setScrollContainer(false);
        }

        commentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the feedback route through RouteNavigator.
                RouteNavigator.go("/app/vip/feedback");
            }
        });


        // The register views are bound last; initData and the register select methods use them.
        registerView = findViewById(R.id.vip_register_view);
        registerGoodsTong = findViewById(R.id.vip_register_goods_tong_view);
        registerGoodsZhuyunqi = findViewById(R.id.vip_register_goods_zhuyunqi_view);
        registerGoodsPaper = findViewById(R.id.vip_register_goods_paper_view);
        registerGoodsTemp = findViewById(R.id.vip_register_goods_temp_view);
        registerExchange = findViewById(R.id.vip_register_exchange_view);
        registerBuy = findViewById(R.id.vip_register_buy_view);
        registerBuyActivityView = findViewById(R.id.vip_register_buy_activity_view);
    }

    /**
     * Forwards to the scroll view; does nothing before onFinishInflate binds it.
     */
    public  void  setScrollingEnabled(boolean isEnabled){
        if(nestedScrollView != null){
            nestedScrollView.setScrollingEnabled(isEnabled);
        }

    }


    /**
     * Pager adapter that looks endless: with two or more images it reports a very large count and
     * maps each pager position back to an image by modulo. dataCount is fixed at construction,
     * while getCount and getDataCount read the list's current size.
     */
    public static class DetailsPhotoPageAdapter extends PagerAdapter {

        private List<AppConfigResp.JsonData> dataList;
        private Context context;
        private ItemClickListener itemClickListener;
        private int dataCount;

        public DetailsPhotoPageAdapter(Context context, List<AppConfigResp.JsonData> dataList) {
            this.dataList = dataList;
            this.context = context;
            this.dataCount = dataList.size();
        }

        @Override
        public int getCount() {
            int count = dataList.size();

            // For a count above one, the result is the largest multiple of twice the count that
            // fits in an int. With count 2, MAX_VALUE / 2 is 1073741823, halved is 536870911, and
            // times 2 times 2 gives 2147483644. Being a multiple of count, the range holds only
            // whole cycles through the images. A single image or an empty list returns its own
            // size, which turns looping off.
            return count > 1 ? (Integer.MAX_VALUE / count / 2) * 2 * count : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own views, which instantiateItem returns.
            return view == object;
        }

        public int getDataCount() {
            return dataList.size();
        }

        public AppConfigResp.JsonData getItemData(int position) {
            // Maps any pager position to a list index: position 7 with three images gives index 1.
            int index = position % dataCount;
            return dataList.get(index);
        }

        public List<AppConfigResp.JsonData> getItemDatas() {
            return dataList;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Same modulo mapping; the click listener below reports this index, not the pager
            // position.
            final int index = position % dataCount;

            View view = LayoutInflater.from(context).inflate(R.layout.item_vip_banner, null);
            ImageView imageView = view.findViewById(R.id.item_vip_banner_view);
            Glide.with(context).load(dataList.get(index).getImageUrl()).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing unless setItemClickEvent was called, and initData does
                    // not call it.
                    if (itemClickListener != null) {
                        itemClickListener.clickItem(index, dataList.get(index));
                    }
                }
            });

            // The view is both added to the container and returned as the page key, as
            // isViewFromObject expects.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added for this position.
            container.removeView((View) object);
        }

        public void setItemClickEvent(ItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public interface ItemClickListener {
            void clickItem(int position, AppConfigResp.JsonData data);
        }
    }

    /**
     * Slides a red dot over a row of grey dots as the banner pager scrolls. pageCount is the
     * number of real images, not the adapter's looping count.
     */
    public static class DetailsPhotoPagerListener implements ViewPager.OnPageChangeListener {
        private Context context;
        private LinearLayout indicatorContainer;

        private View redIndicator;
        private List<ImageView> indicatorViews;

        private int pageCount;

        private float dotSpacing;

        RelativeLayout.LayoutParams indicatorLayoutParams;

        /**
         * Builds the grey dots, then shows both dot views only for more than one page. Otherwise
         * they are made INVISIBLE, which keeps their space in the layout.
         */
        public DetailsPhotoPagerListener(Context context, LinearLayout indicatorContainer, View redIndicator, int pageCount) {
            this.context = context;
            this.indicatorContainer = indicatorContainer;
            this.pageCount = pageCount;
            this.redIndicator = redIndicator;
            initIndicators();
            if (this.pageCount > 1) {
                indicatorContainer.setVisibility(View.VISIBLE);
                redIndicator.setVisibility(View.VISIBLE);
            } else {
                indicatorContainer.setVisibility(View.INVISIBLE);
                redIndicator.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Clears earlier dots, then adds one grey dot per page, with a 10-pixel left margin on
         * each dot except the first. redIndicator's layout params are cast to
         * RelativeLayout.LayoutParams, so its parent must be a RelativeLayout.
         */
        private void initIndicators() {
            indicatorViews = new ArrayList<>();
            indicatorContainer.removeAllViews();
            for (int i = 0; i < pageCount; i++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                imageView.setBackgroundResource(R.drawable.bg_details_photo_viewindicator_grey);

                if (i != 0) {
                    linearParams.leftMargin = 10;
                }
                indicatorContainer.addView(imageView, linearParams);

                indicatorViews.add(imageView);
            }
            indicatorLayoutParams = (RelativeLayout.LayoutParams) redIndicator.getLayoutParams();
            // Dot spacing is measured after layout, as the distance between the left edges of the
            // first two dots. With fewer than two dots it stays 0, and the red dot does not move.
            redIndicator.post(new Runnable() {
                @Override
                public void run() {
                    if (indicatorContainer != null) {
                        if (indicatorContainer.getChildCount() > 1) {
                            dotSpacing = indicatorContainer.getChildAt(1).getLeft() - indicatorContainer.getChildAt(0).getLeft();
                        }
                    }
                }
            });
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The red dot's margin is the spacing times the index plus the scroll fraction: with
            // spacing 30, position 7, three pages and offset 0.5, the index is 1 and the margin 45
            // px. On the last image the fraction is ignored, so the dot stays at the last grey dot
            // and jumps back to 0 when the next position maps to the first image.
            int index = position % pageCount;
            float leftMargin = 0;
            //如果index不是放到界面上最后一个的话
            if (index != pageCount - 1) {
                //需要通过index 和当前ViewPage滑动百分比和移动距离
                leftMargin = dotSpacing * (index + positionOffset);
            } else {
                leftMargin = dotSpacing * index;
            }

            if (indicatorLayoutParams != null) {
                // Reassigning the changed params makes the red dot lay out again at the new
                // margin.
                indicatorLayoutParams.leftMargin = Math.round(leftMargin);
                redIndicator.setLayoutParams(indicatorLayoutParams);
            }
        }


        /**
         * Selection needs no handling; the dot position comes from onPageScrolled alone.
         */
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * Scroller that replaces every requested duration with mDuration, including in the
     * four-argument startScroll, which would otherwise use the default duration. mDuration is 0
     * until setmDuration is called.
     */
    public static class DurationScroller extends Scroller {
        private int mDuration = 0;
        public DurationScroller(Context context) {
            super(context);
        }

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public int getmDuration() {
            return mDuration;
        }

        public void setmDuration(int duration){
            mDuration = duration;
        }

        public DurationScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The caller's duration argument is ignored here.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
