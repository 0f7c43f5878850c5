// Stand-in for UMAuthUIConfig of the com.umeng.umverify one-click login SDK (not served by any registry here).
package com.umeng.umverify.view;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Look of the login page: each Builder setter stores its value under its own name (without "set"). */
public class UMAuthUIConfig {

    private final Map<String, Object> mValues;

    private UMAuthUIConfig(Map<String, Object> values) {
        mValues = Collections.unmodifiableMap(new HashMap<>(values));
    }

    /** e.g. get("LogBtnText"); two-value setters store an Object[] pair. */
    public Object get(String name) {
        return mValues.get(name);
    }

    public static class Builder {
        private final Map<String, Object> v = new HashMap<>();

        private Builder put(String name, Object value) {
            v.put(name, value);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("AppPrivacyOne", new Object[]{name, url});
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("AppPrivacyTwo", new Object[]{name, url});
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            return put("AppPrivacyColor", new Object[]{baseColor, protocolColor});
        }

        public Builder setNavHidden(boolean hidden) {
            return put("NavHidden", hidden);
        }

        public Builder setLogoHidden(boolean hidden) {
            return put("LogoHidden", hidden);
        }

        public Builder setSloganHidden(boolean hidden) {
            return put("SloganHidden", hidden);
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return put("SwitchAccHidden", hidden);
        }

        public Builder setCheckboxHidden(boolean hidden) {
            return put("CheckboxHidden", hidden);
        }

        public Builder setCheckedImgPath(String path) {
            return put("CheckedImgPath", path);
        }

        public Builder setUncheckedImgPath(String path) {
            return put("UncheckedImgPath", path);
        }

        public Builder setCheckBoxHeight(int dp) {
            return put("CheckBoxHeight", dp);
        }

        public Builder setCheckBoxWidth(int dp) {
            return put("CheckBoxWidth", dp);
        }

        public Builder setPrivacyBefore(String text) {
            return put("PrivacyBefore", text);
        }

        public Builder setPrivacyEnd(String text) {
            return put("PrivacyEnd", text);
        }

        public Builder setLogBtnText(String text) {
            return put("LogBtnText", text);
        }

        public Builder setLightColor(boolean light) {
            return put("LightColor", light);
        }

        public Builder setStatusBarColor(int color) {
            return put("StatusBarColor", color);
        }

        public Builder setNavColor(int color) {
            return put("NavColor", color);
        }

        public Builder setWebNavTextSizeDp(int dp) {
            return put("WebNavTextSizeDp", dp);
        }

        public Builder setNumberSizeDp(int dp) {
            return put("NumberSizeDp", dp);
        }

        public Builder setNumberColor(int color) {
            return put("NumberColor", color);
        }

        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            return put("AuthPageActIn", new Object[]{enterAnim, exitAnim});
        }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            return put("AuthPageActOut", new Object[]{enterAnim, exitAnim});
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            return put("VendorPrivacyPrefix", prefix);
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            return put("VendorPrivacySuffix", suffix);
        }

        public Builder setPrivacyOffsetY(int dp) {
            return put("PrivacyOffsetY", dp);
        }

        public Builder setLogBtnBackgroundPath(String path) {
            return put("LogBtnBackgroundPath", path);
        }

        public Builder setLogBtnMarginLeftAndRight(int dp) {
            return put("LogBtnMarginLeftAndRight", dp);
        }

        public Builder setLogBtnHeight(int dp) {
            return put("LogBtnHeight", dp);
        }

        public Builder setScreenOrientation(int orientation) {
            return put("ScreenOrientation", orientation);
        }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig(v);
        }
    }
}
