/*
 * Builds a read-only snapshot of the home screen's remote configuration for one page. It takes a
 * map of config entries keyed by name, the selected page number and a flag for hiding one banner.
 * The constructor keeps each entry only when it is present and not expired, and for some entries
 * also enabled and carrying an image; otherwise it leaves the field null. Which entries are read
 * depends on whether the page is 0, 3 or any other number. Banners come either from the page 0
 * card's tool list or from a JSON string parsed with Gson. The nested card classes apply the same
 * usability filters to their own sub-entries.
 */
package com.jalnolor.shecare.main;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.PregnancyKnowledgeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HomeConfigBundle {

    final AppConfigResp.JsonData floatActivity;
    final AppConfigResp.JsonData beiyunMasterConfig;
    final PregnancyCardConfig pregnancyCard;
    final BeiyunCardConfig beiyunCard;
    final KnowledgeCardConfig knowledgeConfig;
    final List<AppConfigResp.JsonData> banners;
    final int bannerWidth;
    final int bannerHeight;
    /** True when a non-empty JSON banner list failed to parse. */
    final boolean parseFailed;

    private HomeConfigBundle(Map<String, AppConfigResp.JsonData> configs,
                             int selectedPage,
                             boolean hideQimingCard) {
        AppConfigResp.JsonData jsonData;
        // Floating activity entry.
        jsonData = configs.get("app_float_activity_config");
        // Read on every page. The entry needs enable set to 1 and a non-empty image URL, but the
        // start flag is not checked.
        floatActivity = (isEnabled(jsonData)) ? usableWithImage(jsonData, false) : null;

        // Beiyun home master config.
        jsonData = configs.get("beiyun_home_master_config");
        // Page 0 only. The beiyunCard field below follows the same rule and also supplies page 0's
        // banners.
        beiyunMasterConfig = (selectedPage == 0 && isEnabled(jsonData)) ? usableWithImage(jsonData, false) : null;

        // Beiyun home card config.
        jsonData = configs.get("beiyun_home_card_config");
        beiyunCard = (selectedPage == 0 && isEnabled(jsonData)) ? new BeiyunCardConfig(jsonData) : null;

        // Pregnancy home card images.
        jsonData = configs.get("pregnancy_home_card_config");
        // Page 3 needs only an unexpired entry, not the enable flag, and each image slot inside is
        // filtered on its own.
        pregnancyCard = (selectedPage == 3 && isUsable(jsonData)) ? new PregnancyCardConfig(jsonData) : null;

        // General knowledge-card config.
        jsonData = configs.get("home_knowledge_config");
        // Applies to every page except 0, so page 3 can hold both the pregnancy card and the
        // knowledge card.
        knowledgeConfig = (selectedPage != 0 && isUsable(jsonData)) ? new KnowledgeCardConfig(jsonData) : null;

        // Per-page banner config, plus a flag for a failed parse.
        AppConfigResp.JsonData bannerConfig;
        List<AppConfigResp.JsonData> bannerList = new ArrayList<>();
        boolean parseFailedFlag = false;
        // On page 0 the banners are the card's tool list, filtered again through filterUsable.
        // Without a card, the list stays empty and parseFailed stays false.
        if (selectedPage == 0) {
            if (beiyunCard != null) {
                bannerList = filterUsable(beiyunCard.toolList);
            }
        } else {
            String key = selectedPage == 3 ? "home_banner_pregnancy_configs" : "home_banner_new_configs";
            bannerConfig = configs.get(key);
            // A null or empty JSON string skips parsing and leaves the list empty without flagging
            // a failure.
            if (isUsable(bannerConfig) && bannerConfig.getJsonData() != null && !bannerConfig.getJsonData().isEmpty()) {
                List<AppConfigResp.JsonData> parsed;
                try {
                    // The TypeToken carries the generic element type so Gson builds JsonData
                    // objects. If Gson returns null, filterUsable turns it into an empty list.
                    parsed = (List<AppConfigResp.JsonData>) new Gson().fromJson(
                            bannerConfig.getJsonData(),
                            new TypeToken<List<AppConfigResp.JsonData>>() {}.getType()
                    );
                    bannerList = filterUsable(parsed);
                } catch (JsonParseException ex) {
                    // Malformed JSON leaves bannerList empty. Setting the flag distinguishes this
                    // case from a config that simply has no usable banners.
                    parseFailedFlag = true;
                }
            }
        }
        // Size comes from the first banner before the qiming removal below. Example: banners
        // [qiming 750x300, other 750x200] on page 3 with hiding on give width 750, height 300, and
        // the final list [other].
        bannerWidth = bannerList.isEmpty() ? 0 : bannerList.get(0).getWidth();
        bannerHeight = bannerList.isEmpty() ? 0 : bannerList.get(0).getHeight();
        // On the pregnancy page, optionally drop the first "qiming" banner.
        if (selectedPage == 3 && hideQimingCard) {
            for (int i = 0; i < bannerList.size(); i++) {
                if ("qiming".equals(bannerList.get(i).getTitle())) {
                    bannerList.remove(i);
                    break;
                }
            }
        }
        banners = bannerList;
        parseFailed = parseFailedFlag;
    }

    /**
     * Static entry point for other classes in the package; each call builds a new bundle from the
     * map as it is at that moment.
     */
    static HomeConfigBundle create(Map<String, AppConfigResp.JsonData> configs,
                                   int selectedPage,
                                   boolean hideQimingCard) {
        return new HomeConfigBundle(configs, selectedPage, hideQimingCard);
    }

    /**
     * Base check shared by every filter in this class; a null entry counts as unusable rather than
     * throwing.
     */
    private static boolean isUsable(AppConfigResp.JsonData jsonData) {
        return jsonData != null && !jsonData.isExpire();
    }

    /**
     * Any enable value other than 1, including 0, makes the entry count as disabled even when it
     * has not expired.
     */
    private static boolean isEnabled(AppConfigResp.JsonData jsonData) {
        return isUsable(jsonData) && jsonData.getEnable() == 1;
    }

    /**
     * Returns a new list that keeps the original order. It is empty for null input and drops items
     * that are expired, not started, or lack an image URL.
     */
    private static List<AppConfigResp.JsonData> filterUsable(List<AppConfigResp.JsonData> items) {
        List<AppConfigResp.JsonData> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (AppConfigResp.JsonData item : items) {
            if (usableWithImage(item, true) != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Returns the same object when it passes and null otherwise, so callers can assign the result
     * straight to a field. With requireStart false, the isStart check is skipped; the floating
     * activity and master config use that form.
     */
    private static AppConfigResp.JsonData usableWithImage(AppConfigResp.JsonData jsonData, boolean requireStart) {
        if (!isUsable(jsonData) || (requireStart && !jsonData.isStart())) {
            return null;
        }
        if (jsonData.getImageUrl() == null || jsonData.getImageUrl().isEmpty()) {
            return null;
        }
        return jsonData;
    }

    static final class BeiyunCardConfig {
        String title;
        final List<AppConfigResp.JsonData> baikeList;
        final List<AppConfigResp.JsonData> masterList;
        final List<AppConfigResp.JsonData> activityList;
        final List<AppConfigResp.JsonData> toolList;

        /**
         * Only reached from the bundle constructor with a non-null, enabled entry. Each sub-list
         * goes through filterUsable, so a missing sub-list becomes an empty list rather than null.
         */
        BeiyunCardConfig(AppConfigResp.JsonData jsonData) {
            title = jsonData != null ? jsonData.getTitle() : null;
            baikeList = filterUsable(jsonData.getBaikes());
            masterList = filterUsable(jsonData.getMasters());
            activityList = filterUsable(jsonData.getActivitys());
            toolList = filterUsable(jsonData.getTools());
        }
    }

    static final class KnowledgeCardConfig {
        final String title;
        final AppConfigResp.JsonData banner;
        final ArrayList<PregnancyKnowledgeInfo> knowledgeList;

        KnowledgeCardConfig(AppConfigResp.JsonData jsonData) {
            title = jsonData.getTitle();
            banner = usableWithImage(jsonData.getBanner(), true);
            // The banner must be unexpired, started and have an image, or it is null. The
            // knowledge list is copied into a new ArrayList; a missing list stays null rather than
            // empty.
            knowledgeList = (jsonData.getKnowledgeList() == null) ? null : new ArrayList<>(jsonData.getKnowledgeList());
        }
    }

    static final class PregnancyCardConfig {
        final AppConfigResp.JsonData beforeLeft;
        final AppConfigResp.JsonData beforeRight;
        final AppConfigResp.JsonData beforeHcgBox;
        final AppConfigResp.JsonData alimaBanner;
        final AppConfigResp.JsonData afterFhBanner;
        final AppConfigResp.JsonData afterLeft;
        final AppConfigResp.JsonData afterRight;
        final AppConfigResp.JsonData beforeMiddle;
        final AppConfigResp.JsonData afterMiddle;

        /**
         * Each of the nine slots is null unless its entry is unexpired, started and has an image
         * URL, so any slot can be null independently of the others.
         */
        PregnancyCardConfig(AppConfigResp.JsonData jsonData) {
            beforeLeft = usableWithImage(jsonData.getPregnancyWeek8BeforeLeft(), true);
            beforeRight = usableWithImage(jsonData.getPregnancyWeek8BeforeRight(), true);
            beforeHcgBox = usableWithImage(jsonData.getPregnancyWeek8BeforeHcgBoxBanner(), true);
            alimaBanner = usableWithImage(jsonData.getPregnancyWeekAlimaBanner(), true);
            afterFhBanner = usableWithImage(jsonData.getPregnancyWeek8AfterFhBanner(), true);
            afterLeft = usableWithImage(jsonData.getPregnancyWeek8AfterLeft(), true);
            afterRight = usableWithImage(jsonData.getPregnancyWeek8AfterRight(), true);
            beforeMiddle = usableWithImage(jsonData.getPregnancyWeek8BeforeMiddle(), true);
            afterMiddle = usableWithImage(jsonData.getPregnancyWeek8AfterMiddle(), true);
        }
    }
}
