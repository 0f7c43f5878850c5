// Stand-in for ISListConfig of the com.yuyh.library.imgsel image selector library (not served by any registry here).
package com.yuyh.library.imgsel.config;

import android.graphics.Color;

import java.io.Serializable;

/** Options of the image list screen, made with {@link Builder}. */
public class ISListConfig implements Serializable {

    public final boolean multiSelect;
    public final boolean rememberSelected;
    public final boolean needCamera;
    public final boolean needCrop;
    public final int maxNum;
    public final int statusBarColor;
    public final int titleBgColor;
    public final String title;
    public final String btnText;

    private ISListConfig(Builder b) {
        multiSelect = b.multiSelect;
        rememberSelected = b.rememberSelected;
        needCamera = b.needCamera;
        needCrop = b.needCrop;
        maxNum = b.maxNum;
        statusBarColor = b.statusBarColor;
        titleBgColor = b.titleBgColor;
        title = b.title;
        btnText = b.btnText;
    }

    public static class Builder {
        private boolean multiSelect = true;
        private boolean rememberSelected = true;
        private boolean needCamera = true;
        private boolean needCrop = false;
        private int maxNum = 9;
        private int statusBarColor = -1;
        private int titleBgColor = Color.BLACK;
        private String title;
        private String btnText;

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            this.rememberSelected = rememberSelected;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            this.needCamera = needCamera;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder btnText(String btnText) {
            this.btnText = btnText;
            return this;
        }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
