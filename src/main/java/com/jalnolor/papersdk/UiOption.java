package com.jalnolor.papersdk;

import android.content.Context;
import android.content.res.Resources;

import com.jalnolor.papersdk.util.PxDxUtil;

/**
 * 结果对话框的界面配置（文字、颜色、图标、示例图）。未设置的项使用 Builder 的默认值。
 */
public class UiOption {

    private String titleText; // 标题
    private int titleTextColor; // 标题颜色
    private String flipText; // 翻转按钮文字
    private int flipTextColor; // 翻转按钮文字及下划线颜色
    private String hintText; // 提示文字
    private int hintTextColor; // 提示文字颜色
    private int feedbackTextColor; // 反馈文字及反馈对话框按钮颜色
    private int tagLineImageResId; // 拖动时的指示线
    private int tLineResId; // T 线标记
    private int cLineResId; // C 线标记
    private int backResId; // 返回图标
    private int confirmResId; // 确认图标
    private int sampleResId; // 示例图资源，0 为不设置
    private String sampleResUrl; // 示例图地址，优先于 sampleResId
    private boolean visibleBottomButton; // 是否用底部文字按钮代替图标按钮
    private int backButtonBgResId; // 底部返回按钮背景
    private int confirmButtonBgResId; // 底部确认按钮背景
    private String backButtonText; // 底部返回按钮文字
    private String confirmButtonText; // 底部确认按钮文字
    private int backButtonTextColor; // 底部返回按钮文字颜色
    private int confirmButtonTextColor; // 底部确认按钮文字颜色
    private String language; // 反馈文字语言（zh、en…），空为系统语言
    private int tcLineWidth; // T/C 线宽度（px），用于计算保存的线区间

    private UiOption(Builder builder) {
        this.titleText = builder.titleText;
        this.titleTextColor = builder.titleTextColor;
        this.flipText = builder.flipText;
        this.flipTextColor = builder.flipTextColor;
        this.hintText = builder.hintText;
        this.hintTextColor = builder.hintTextColor;
        this.feedbackTextColor = builder.feedbackTextColor;
        this.tagLineImageResId = builder.tagLineImageResId;
        this.tLineResId = builder.tLineResId;
        this.cLineResId = builder.cLineResId;
        this.backResId = builder.backResId;
        this.confirmResId = builder.confirmResId;
        this.sampleResId = builder.sampleResId;
        this.sampleResUrl = builder.sampleResUrl;
        this.visibleBottomButton = builder.visibleBottomButton;
        this.backButtonBgResId = builder.backButtonBgResId;
        this.confirmButtonBgResId = builder.confirmButtonBgResId;
        this.backButtonText = builder.backButtonText;
        this.confirmButtonText = builder.confirmButtonText;
        this.backButtonTextColor = builder.backButtonTextColor;
        this.confirmButtonTextColor = builder.confirmButtonTextColor;
        this.language = builder.language;
        this.tcLineWidth = builder.tcLineWidth;
    }

    public String getTitleText() {
        return titleText;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public String getFlipText() {
        return flipText;
    }

    public int getFlipTextColor() {
        return flipTextColor;
    }

    public String getHintText() {
        return hintText;
    }

    public int getHintTextColor() {
        return hintTextColor;
    }

    public int getFeedbackTextColor() {
        return feedbackTextColor;
    }

    public int getTagLineImageResId() {
        return tagLineImageResId;
    }

    public int gettLineResId() {
        return tLineResId;
    }

    public int getcLineResId() {
        return cLineResId;
    }

    public int getBackResId() {
        return backResId;
    }

    public int getConfirmResId() {
        return confirmResId;
    }

    public int getSampleResId() {
        return sampleResId;
    }

    public String getSampleResUrl() {
        return sampleResUrl;
    }

    public boolean isVisibleBottomButton() {
        return visibleBottomButton;
    }

    public int getBackButtonBgResId() {
        return backButtonBgResId;
    }

    public int getConfirmButtonBgResId() {
        return confirmButtonBgResId;
    }

    public String getBackButtonText() {
        return backButtonText;
    }

    public String getConfirmButtonText() {
        return confirmButtonText;
    }

    public int getBackButtonTextColor() {
        return backButtonTextColor;
    }

    public int getConfirmButtonTextColor() {
        return confirmButtonTextColor;
    }

    public String getLanguage() {
        return language;
    }

    public int getTcLineWidth() {
        return tcLineWidth;
    }

    public static class Builder {
        private String titleText;
        private int titleTextColor;
        private String flipText;
        private int flipTextColor;
        private String hintText;
        private int hintTextColor;
        private int feedbackTextColor;
        private int tagLineImageResId;
        private int tLineResId;
        private int cLineResId;
        private int backResId;
        private int confirmResId;
        private int sampleResId;
        private String sampleResUrl;
        private boolean visibleBottomButton;
        private int backButtonBgResId;
        private int confirmButtonBgResId;
        private String backButtonText;
        private String confirmButtonText;
        private int backButtonTextColor;
        private int confirmButtonTextColor;
        private String language;
        private int tcLineWidth;

        /**
         * Fills every option with its default, read from the SDK resources where one exists.
         */
        public Builder(Context context) {
            Resources res = context.getResources();
            this.titleText = "确认试纸结果";
            this.titleTextColor = res.getColor(R.color.color_333333);
            this.flipText = "翻转试纸";
            this.flipTextColor = res.getColor(R.color.app_primary_light_color);
            this.hintText = "请拖动T线、C线到试纸对应位置";
            this.hintTextColor = res.getColor(R.color.color_999999);
            this.feedbackTextColor = res.getColor(R.color.app_primary_light_color);
            this.tagLineImageResId = R.drawable.paper_line;
            this.tLineResId = R.drawable.test_paper_t_line;
            this.cLineResId = R.drawable.test_paper_c_line;
            this.backResId = R.drawable.test_paper_return;
            this.confirmResId = R.drawable.test_paper_confirm;
            this.sampleResId = 0;
            this.sampleResUrl = null;
            this.visibleBottomButton = false;
            this.backButtonBgResId = 0;
            this.confirmButtonBgResId = 0;
            this.backButtonText = "重拍";
            this.confirmButtonText = "确认";
            this.backButtonTextColor = res.getColor(R.color.color_666666);
            this.confirmButtonTextColor = res.getColor(R.color.white);
            this.language = "";
            this.tcLineWidth = PxDxUtil.dip2px(context, 2);
        }

        public Builder sampleResId(int sampleResId) {
            this.sampleResId = sampleResId;
            return this;
        }

        public UiOption build() {
            return new UiOption(this);
        }
    }
}
