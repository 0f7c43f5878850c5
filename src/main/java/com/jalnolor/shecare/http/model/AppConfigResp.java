/*
 * Models the app configuration response as a message plus a data string, and defines nested plain
 * model types for configuration entries. JsonData is the main entry type: it holds further
 * JsonData objects as single slots and as lists, so one object can form a tree of tools,
 * activities, banners and page slots. Each node carries its own image, text, link and timing
 * fields. Its canUse, isExpire and isStart methods compare the current clock, in seconds, with
 * expireTime and startTime, so those fields must hold epoch seconds. ArrayJsonData, MorePageData
 * and DataBean group JsonData lists or key/value strings, and ImageInfo adds Parcel support for an
 * image URL and its size.
 */
package com.jalnolor.shecare.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps data as a plain String. No method in this class parses it into JsonData or the other
 * nested types, so anything that needs structured config has to convert the string itself.
 */
public class AppConfigResp extends BaseModel {

    private String data;
    private String message;

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * A recursive node. Most fields are references that stay null until set, including every
     * nested JsonData and list. Only title, btnTitle and enable start with non-default values, and
     * both constructors apply those starting values.
     */
    public static class JsonData {
        private List<JsonData> tools;
        private JsonData           tool;
        private List<JsonData> activitys;
        private JsonData           activity;
        private List<JsonData> baikes;
        private JsonData           baike;
        private JsonData           banner;
        private JsonData           mall;
        private JsonData           master;
        private List<JsonData> masters;
        private String             imageUrl;
        private String             content;
        private String             imageUrlEn;
        private String             name;
        /**
         * Starting as "" means getTitle and getBtnTitle return an empty string rather than null,
         * unless a caller explicitly stores null through a setter.
         */
        private String             title           = "";
        private String             btnTitle        = "";
        /**
         * Starts at 1 so a freshly built node counts as enabled. canUse accepts only the exact
         * value 1, so 0, 2 or -1 all disable the entry.
         */
        private int                enable          = 1;
        private String             event;
        private String             data;
        private int                width;
        private int                height;
        private boolean            pop;
        private String             popImageUrl;
        private String             popImageUrlNoBind;
        private String             popImageUrlBound;
        private String             mpId;
        private String             url;
        private String             signed;
        private String             alertImage;
        private String             closeImageUrl;
        /**
         * expireTime and startTime are read as epoch seconds by isExpire and isStart, and a value
         * of 0 or less switches the matching check off. interval has no logic in this class.
         */
        private long               expireTime;
        private long               startTime;
        private long               interval;
        private boolean            autoPlay;
        private String             source;
        private String             bannerUrl;

        /**
         * A second raw string kept beside data. Nothing in this class reads or parses either one.
         */
        private String jsonData;

        private String switchToView;

        /**
         * Nine named slots, each an independent nested JsonData. Any of them may be null when the
         * node was built without it, so callers have to null-check before using a slot.
         */
        private JsonData pregnancyWeek8AfterLeft;
        private JsonData pregnancyWeek8AfterMiddle;
        private JsonData pregnancyWeek8AfterRight;
        private JsonData pregnancyWeek8AfterFhBanner;
        private JsonData pregnancyWeek8BeforeHcgBoxBanner;
        private JsonData pregnancyWeek8BeforeLeft;
        private JsonData pregnancyWeek8BeforeMiddle;
        private JsonData pregnancyWeek8BeforeRight;
        private JsonData pregnancyWeekAlimaBanner;


        public JsonData getBanner() {
            return banner;
        }

        public void setBanner(JsonData banner) {
            this.banner = banner;
        }

        public JsonData getMall() {
            return mall;
        }

        public void setMall(JsonData mall) {
            this.mall = mall;
        }

        /**
         * Declared in the middle of the accessors but otherwise an ordinary field. Its elements
         * are ImageInfo, which can be written to and read from a Parcel.
         */
        private ArrayList<ImageInfo> imageList;
        private ArrayList<PregnancyKnowledgeInfo> knowledgeList;

        private String tenMonths;

        public void setTools(List<JsonData> tools) {
            this.tools = tools;
        }

        public void setActivitys(List<JsonData> activitys) {
            this.activitys = activitys;
        }

        public void setMasters(List<JsonData> masters) {
            this.masters = masters;
        }

        public void setTool(JsonData tool) {
            this.tool = tool;
        }

        public void setActivity(JsonData activity) {
            this.activity = activity;
        }

        public void setMaster(JsonData master) {
            this.master = master;
        }

        public JsonData getTool() {
            return tool;
        }

        public JsonData getActivity() {
            return activity;
        }

        public JsonData getMaster() {
            return master;
        }

        public List<JsonData> getTools() {
            return tools;
        }

        public List<JsonData> getActivitys() {
            return activitys;
        }

        public List<JsonData> getMasters() {
            return masters;
        }

        public JsonData getBaike() {
            return baike;
        }

        public void setBaike(JsonData baike) {
            this.baike = baike;
        }

        public void setBaikes(List<JsonData> baikes) {
            this.baikes = baikes;
        }

        public List<JsonData> getBaikes() {
            return baikes;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Even with no arguments, the field initializers still run, so title and btnTitle are ""
         * and enable is 1.
         */
        public JsonData() {
        }

        /**
         * Sets only the image URL and the content. Every other field keeps its default: null, 0,
         * false, or the initializer values for title, btnTitle and enable.
         */
        public JsonData(String imageUrl, String content) {
            this.imageUrl = imageUrl;
            this.content = content;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public String getBtnTitle() {
            return btnTitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setBtnTitle(String btnTitle) {
            this.btnTitle = btnTitle;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public String getEvent() {
            return event;
        }

        public String getData() {
            return data;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getName() {
            return name;
        }

        public String getPopImageUrl() {
            return popImageUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getMpId() {
            return mpId;
        }

        public String getSigned() {
            return signed;
        }

        public String getAlertImage() {
            return alertImage;
        }

        public void setSigned(String signed) {
            this.signed = signed;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public void setPopImageUrl(String popImageUrl) {
            this.popImageUrl = popImageUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAlertImage(String alertImage) {
            this.alertImage = alertImage;
        }

        public void setMpId(String mpId) {
            this.mpId = mpId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * True only when enable is exactly 1 and isExpire is false. For example, enable 1 with
         * expireTime 0 gives true, while enable 1 with an expireTime already passed gives false.
         * It does not consult isStart, so an entry whose startTime is still ahead can pass this
         * check.
         */
        public boolean canUse() {
            return enable == 1 && !isExpire();
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public long getExpireTime() {
            return expireTime;
        }

        /**
         * Integer division drops the milliseconds, giving whole seconds. With the current second
         * at 1000: an expireTime of 999 is expired, an expireTime of 1000 is not (the comparison
         * is strict), and an expireTime of 0 is never expired because of the guard.
         */
        public boolean isExpire() {
            long currentTime = System.currentTimeMillis() / 1000;
            return expireTime > 0 && currentTime > expireTime;
        }

        public void setImageUrlEn(String imageUrlEn) {
            this.imageUrlEn = imageUrlEn;
        }

        public String getImageUrlEn() {
            return imageUrlEn;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getInterval() {
            return interval;
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getPopImageUrlNoBind() {
            return popImageUrlNoBind;
        }

        public String getPopImageUrlBound() {
            return popImageUrlBound;
        }

        public void setPopImageUrlNoBind(String popImageUrlNoBind) {
            this.popImageUrlNoBind = popImageUrlNoBind;
        }

        public void setPopImageUrlBound(String popImageUrlBound) {
            this.popImageUrlBound = popImageUrlBound;
        }

        public boolean isPop() {
            return pop;
        }

        public void setPop(boolean pop) {
            this.pop = pop;
        }

        /**
         * Returns false only while a positive startTime is still in the future. With the current
         * second at 999 and startTime 1000 the result is false, and from second 1000 on it is
         * true, so the start second itself counts as started. A startTime of 0 or less always
         * counts as started.
         */
        public boolean isStart() {
            long currentTime = System.currentTimeMillis() / 1000;
            if (startTime > 0 && currentTime < startTime) {
                return false;
            }
            return true;
        }

        public void setJsonData(String jsonData) {
            this.jsonData = jsonData;
        }

        public String getJsonData() {
            return jsonData;
        }

        public ArrayList<ImageInfo> getImageList() {
            return imageList;
        }

        public void setImageList(ArrayList<ImageInfo> imageList) {
            this.imageList = imageList;
        }

        public ArrayList<PregnancyKnowledgeInfo> getKnowledgeList() {
            return knowledgeList;
        }

        public void setKnowledgeList(ArrayList<PregnancyKnowledgeInfo> knowledgeList) {
            this.knowledgeList = knowledgeList;
        }

        public String getCloseImageUrl() {
            return closeImageUrl;
        }

        public void setCloseImageUrl(String closeImageUrl) {
            this.closeImageUrl = closeImageUrl;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        public void setBannerUrl(String bannerUrl) {
            this.bannerUrl = bannerUrl;
        }

        public String getTenMonths() {
            return tenMonths;
        }

        public void setTenMonths(String tenMonths) {
            this.tenMonths = tenMonths;
        }

        public String getSwitchToView() {
            return switchToView;
        }

        public void setSwitchToView(String switchToView) {
            this.switchToView = switchToView;
        }

        public JsonData getPregnancyWeek8AfterLeft() {
            return pregnancyWeek8AfterLeft;
        }

        public JsonData getPregnancyWeek8AfterMiddle() {
            return pregnancyWeek8AfterMiddle;
        }

        public JsonData getPregnancyWeek8AfterRight() {
            return pregnancyWeek8AfterRight;
        }

        public JsonData getPregnancyWeek8AfterFhBanner() {
            return pregnancyWeek8AfterFhBanner;
        }

        public JsonData getPregnancyWeek8BeforeHcgBoxBanner() {
            return pregnancyWeek8BeforeHcgBoxBanner;
        }

        public JsonData getPregnancyWeek8BeforeLeft() {
            return pregnancyWeek8BeforeLeft;
        }

        public JsonData getPregnancyWeek8BeforeMiddle() {
            return pregnancyWeek8BeforeMiddle;
        }

        public JsonData getPregnancyWeek8BeforeRight() {
            return pregnancyWeek8BeforeRight;
        }

        public JsonData getPregnancyWeekAlimaBanner() {
            return pregnancyWeekAlimaBanner;
        }

        public void setPregnancyWeek8AfterLeft(JsonData pregnancyWeek8AfterLeft) {
            this.pregnancyWeek8AfterLeft = pregnancyWeek8AfterLeft;
        }

        public void setPregnancyWeek8AfterMiddle(JsonData pregnancyWeek8AfterMiddle) {
            this.pregnancyWeek8AfterMiddle = pregnancyWeek8AfterMiddle;
        }

        public void setPregnancyWeek8AfterRight(JsonData pregnancyWeek8AfterRight) {
            this.pregnancyWeek8AfterRight = pregnancyWeek8AfterRight;
        }

        public void setPregnancyWeek8AfterFhBanner(JsonData pregnancyWeek8AfterFhBanner) {
            this.pregnancyWeek8AfterFhBanner = pregnancyWeek8AfterFhBanner;
        }

        public void setPregnancyWeek8BeforeHcgBoxBanner(JsonData pregnancyWeek8BeforeHcgBoxBanner) {
            this.pregnancyWeek8BeforeHcgBoxBanner = pregnancyWeek8BeforeHcgBoxBanner;
        }

        public void setPregnancyWeek8BeforeLeft(JsonData pregnancyWeek8BeforeLeft) {
            this.pregnancyWeek8BeforeLeft = pregnancyWeek8BeforeLeft;
        }

        public void setPregnancyWeek8BeforeMiddle(JsonData pregnancyWeek8BeforeMiddle) {
            this.pregnancyWeek8BeforeMiddle = pregnancyWeek8BeforeMiddle;
        }

        public void setPregnancyWeek8BeforeRight(JsonData pregnancyWeek8BeforeRight) {
            this.pregnancyWeek8BeforeRight = pregnancyWeek8BeforeRight;
        }

        public void setPregnancyWeekAlimaBanner(JsonData pregnancyWeekAlimaBanner) {
            this.pregnancyWeekAlimaBanner = pregnancyWeekAlimaBanner;
        }

        /**
         * Backed by webviewUrl, which is declared just below its accessors. The accessor pair
         * simply stores and returns it.
         */
        public String getWebviewUrl() {
            return webviewUrl;
        }

        public void setWebviewUrl(String webviewUrl) {
            this.webviewUrl = webviewUrl;
        }

        private String webviewUrl;


    }

    /**
     * Holds three independent JsonData lists with the suffixes 0, 1 and 3; there is no list for 2.
     * Each getter returns the stored list object itself, or null if it was never set.
     */
    public static class ArrayJsonData {
        private ArrayList<JsonData> physiology_status_0;
        private ArrayList<JsonData> physiology_status_1;
        private ArrayList<JsonData> physiology_status_3;

        public ArrayList<JsonData> getPhysiology_status_0() {
            return physiology_status_0;
        }

        public void setPhysiology_status_0(ArrayList<JsonData> physiology_status_0) {
            this.physiology_status_0 = physiology_status_0;
        }

        public ArrayList<JsonData> getPhysiology_status_1() {
            return physiology_status_1;
        }

        public void setPhysiology_status_1(ArrayList<JsonData> physiology_status_1) {
            this.physiology_status_1 = physiology_status_1;
        }

        public ArrayList<JsonData> getPhysiology_status_3() {
            return physiology_status_3;
        }

        public void setPhysiology_status_3(ArrayList<JsonData> physiology_status_3) {
            this.physiology_status_3 = physiology_status_3;
        }
    }

    /**
     * Four free-form strings with no validation. Because type and value are both plain strings,
     * interpreting value according to type is left to whoever reads it.
     */
    public static class DataBean {
        private String description;
        private String key;
        private String type;
        private String value;

        public String getDescription() {
            return description;
        }

        public String getKey() {
            return key;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Groups an optional banner node, a title and an ordered list of JsonData entries. All three
     * stay null until set.
     */
    public static class MorePageData {
        private JsonData banner;
        private String title;
        private ArrayList<JsonData> data;

        public JsonData getBanner() {
            return banner;
        }

        public void setBanner(JsonData banner) {
            this.banner = banner;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ArrayList<JsonData> getData() {
            return data;
        }

        public void setData(ArrayList<JsonData> data) {
            this.data = data;
        }
    }

    /**
     * Its only constructor takes a Parcel and is protected, so instances are created through
     * CREATOR, or by code in the same package or a subclass.
     */
    public static class ImageInfo implements Parcelable {

        /**
         * Reads the fields in the same order writeToParcel writes them: the URL string, then
         * width, then height. Changing the order on one side but not the other would silently
         * misread the values.
         */
        protected ImageInfo(Parcel in) {
            imageUrl = in.readString();
            width = in.readInt();
            height = in.readInt();
        }

        /**
         * Android uses this static CREATOR field to rebuild ImageInfo objects, and arrays of them,
         * from a Parcel.
         */
        public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
            @Override
            public ImageInfo createFromParcel(Parcel in) {
                return new ImageInfo(in);
            }

            @Override
            public ImageInfo[] newArray(int size) {
                return new ImageInfo[size];
            }
        };

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        private String imageUrl;

        private int width;

        private int height;

        /**
         * Returning 0 declares that the parcel holds no special objects such as file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Ignores flags and writes the three fields in the order the Parcel constructor reads them
         * back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imageUrl);
            dest.writeInt(width);
            dest.writeInt(height);
        }
    }
}
