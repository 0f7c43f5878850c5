package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.http.model.ShowArticleInfo;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.utils.JpushActionHandler;

/**
 * The goods card under a video article. Its child views come from the layout it is inflated with;
 * a tap opens the goods the way a push action would, or the goods page when no view is named.
 */
public class VideoGoodsView extends RelativeLayout {

    private ImageView goodsImage;
    private TextView titleText;
    private TextView priceText;
    private TextView tagText;

    private ShowArticleInfo.Good good;

    public VideoGoodsView(Context context) {
        super(context);
    }

    public VideoGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        goodsImage = findViewById(R.id.video_goods_img);
        titleText = findViewById(R.id.video_goods_title);
        priceText = findViewById(R.id.video_goods_price);
        tagText = findViewById(R.id.video_goods_tag);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoods();
            }
        });
    }

    /**
     * Shows the goods of the article; an article without goods hides the card.
     */
    public void setData(ShowArticleInfo.ForumsBean forumsBean) {
        good = forumsBean != null ? forumsBean.getGood() : null;
        if (good == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (titleText != null) {
            titleText.setText(good.getTitle());
        }
        if (priceText != null) {
            priceText.setText(good.getPrice());
        }
        if (tagText != null) {
            tagText.setText(good.getTag());
            tagText.setVisibility(TextUtils.isEmpty(good.getTag()) ? GONE : VISIBLE);
        }
        if (goodsImage != null && !TextUtils.isEmpty(good.getImg())) {
            Glide.with(getContext()).load(good.getImg()).into(goodsImage);
        }
    }

    private void openGoods() {
        if (good == null) {
            return;
        }
        if (TextUtils.isEmpty(good.getSwitchToView())) {
            if (!TextUtils.isEmpty(good.getUrl())) {
                RouteNavigator.go("/app/jpush/web", "url", good.getUrl());
            }
        } else {
            // The goods carry the same event, mpId, switchToView and url fields as a push action.
            JPushContextBean jPushContextBean = new Gson().fromJson(new Gson().toJson(good), JPushContextBean.class);
            JpushActionHandler.handleJpushContextBean(getContext(), jPushContextBean);
        }
    }
}
