/*
 * Holds a configuration response as plain data: a list of Data entries, each pairing an
 * ActivityConfig with a VipConfig. VipConfig names many screen slots. Each slot is filled by a
 * VipConfigData or one of its subclasses, which add nested entries, a tag list or a goods entry on
 * top of the shared text, image, price and timing fields. Comments hang off VipConfigData as
 * VipConfigComment, whose user carries a list of labs. No type here validates, copies or derives
 * anything: setters store what they are given, getters hand back the same references, and unset
 * fields stay null, 0 or 0.0, except VipConfig.source.
 */
package com.jalnolor.shecare.http.model;

import java.util.ArrayList;

/**
 * Declares only the data list on top of BaseModel.
 */
public class AppUiConfigResp extends BaseModel {

    /**
     * Stays null until setData runs, so readers must check for null before iterating; a null list
     * and an empty list are distinct states here.
     */
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later adds or removes on that list show up
     * through getData.
     */
    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * One entry of the response; activityConfig and vipConfig are set independently, so either may
     * be null while the other is present.
     */
    public static class Data {

        private ActivityConfig activityConfig;
        private VipConfig      vipConfig;

        public ActivityConfig getActivityConfig() {
            return activityConfig;
        }

        public void setActivityConfig(ActivityConfig activityConfig) {
            this.activityConfig = activityConfig;
        }

        public VipConfig getVipConfig() {
            return vipConfig;
        }

        public void setVipConfig(VipConfig vipConfig) {
            this.vipConfig = vipConfig;
        }
    }

    /**
     * expireTime here is a long, while VipConfigData.expireTime is an int, so moving a value from
     * this one to that one needs an explicit narrowing cast, and values above Integer.MAX_VALUE do
     * not fit the int.
     */
    public static class ActivityConfig {

        /**
         * Defaults to 0 when never set, which cannot be told apart from an explicit 0.
         */
        private long   expireTime;
        private String key;
        private String tabImg;
        private String title;
        private String url;

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getTabImg() {
            return tabImg;
        }

        public void setTabImg(String tabImg) {
            this.tabImg = tabImg;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


    /**
     * Groups the VIP slots; most are VipConfigData, but exchangeVip, foreverVip, tempVip and
     * zhuyunqiVip use subclasses so they can carry nested entries, intro is a list of
     * VipIntroConfigData, and banner is a list of plain strings.
     */
    public static class VipConfig {

        private VipConfigData                   activity;//活动入口
        private ArrayList<String>               banner;//banner图片
        private ArrayList<VipConfigData>        benefits;//会员产品功能
        /**
         * Typed as VipExchangeConfigData, so on top of the shared fields it can hold bind, code
         * and scan entries.
         */
        private VipExchangeConfigData           exchangeVip;//兑换月会员
        /**
         * VipForeverConfigData adds a single goods entry; tempVip and zhuyunqiVip share this type.
         */
        private VipForeverConfigData            foreverVip;//永久会员
        /**
         * The five homeVip slots share one type and are stored independently; nothing in this
         * class chooses among them.
         */
        private VipConfigData                   homeVipExpire;
        private VipConfigData                   homeVipForever;
        private VipConfigData                   homeVipNo;
        private VipConfigData                   homeVipRenew;
        private VipConfigData                   homeVipUpgrade;
        /**
         * Each element may carry, besides the shared fields, a tags list of TagData.
         */
        private ArrayList<VipIntroConfigData>   intro;//产品介绍
        /**
         * Key of this block; VipConfigData and ActivityConfig each hold their own key field, and
         * nothing here compares them.
         */
        private String                          key;
        private VipConfigData                   leave;//退出挽留
        private VipConfigData                   pregnantMaster;//随孕大师
        private VipConfigData                   privacy;//会员商品隐私政策
        private VipConfigData                   registerVipBack;//会员返备孕
        private VipConfigData                   registerVipExchange;//会员兑换
        private VipConfigData                   registerVipPaper;//配试纸
        private VipConfigData                   registerVipSuccess;//会员领取成功
        private VipConfigData                   registerVipSuccessCustomerService;//会员领取成功
        private VipConfigData                   registerVipSuccessGroup;//会员领取成功
        private VipConfigData                   registerVipSuccessMaster;//会员领取成功
        private VipConfigData                   registerVipTemp;//月会员
        private VipConfigData                   registerVipTempCountdown;//月会员
        private VipConfigData                   registerVipTong;//备孕孕通
        private VipConfigData                   registerVipZhuyunqi;//备孕助孕器
        private VipConfigData                   registerVipZhuyunqiPaper;//备孕助孕器


        /**
         * The one field in this file with a non-null starting value: an instance built with the
         * no-argument constructor reports "HP" from getSource until setSource replaces it, and
         * setSource(null) replaces it with null.
         */
        private String source = "HP";
        private VipForeverConfigData tempVip;
        private VipConfigData        vipExchange;
        private VipConfigData        vipHave;
        private VipConfigData        vipNo;

        /**
         * vipUpgrade and homeVipUpgrade are separate slots of the same type; setting one leaves
         * the other untouched.
         */
        private VipConfigData vipUpgrade;
        private VipForeverConfigData zhuyunqiVip;

        public VipConfigData getActivity() {
            return activity;
        }

        public ArrayList<String> getBanner() {
            return banner;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this config.
         */
        public ArrayList<VipConfigData> getBenefits() {
            return benefits;
        }

        /**
         * Returns the subclass type directly, so bind, code and scan are reachable without a cast.
         */
        public VipExchangeConfigData getExchangeVip() {
            return exchangeVip;
        }

        public VipForeverConfigData getForeverVip() {
            return foreverVip;
        }

        public VipConfigData getHomeVipExpire() {
            return homeVipExpire;
        }

        public VipConfigData getHomeVipForever() {
            return homeVipForever;
        }

        public VipConfigData getHomeVipNo() {
            return homeVipNo;
        }

        public VipConfigData getHomeVipRenew() {
            return homeVipRenew;
        }

        public VipConfigData getHomeVipUpgrade() {
            return homeVipUpgrade;
        }

        public ArrayList<VipIntroConfigData> getIntro() {
            return intro;
        }

        public String getKey() {
            return key;
        }

        public VipConfigData getLeave() {
            return leave;
        }

        public VipConfigData getPregnantMaster() {
            return pregnantMaster;
        }

        public VipConfigData getPrivacy() {
            return privacy;
        }

        public VipConfigData getRegisterVipBack() {
            return registerVipBack;
        }

        public VipConfigData getRegisterVipExchange() {
            return registerVipExchange;
        }

        public VipConfigData getRegisterVipPaper() {
            return registerVipPaper;
        }

        public VipConfigData getRegisterVipSuccess() {
            return registerVipSuccess;
        }

        public VipConfigData getRegisterVipSuccessCustomerService() {
            return registerVipSuccessCustomerService;
        }

        public VipConfigData getRegisterVipSuccessGroup() {
            return registerVipSuccessGroup;
        }

        public VipConfigData getRegisterVipSuccessMaster() {
            return registerVipSuccessMaster;
        }

        public VipConfigData getRegisterVipTemp() {
            return registerVipTemp;
        }

        public VipConfigData getRegisterVipTempCountdown() {
            return registerVipTempCountdown;
        }

        public VipConfigData getRegisterVipTong() {
            return registerVipTong;
        }

        public VipConfigData getRegisterVipZhuyunqi() {
            return registerVipZhuyunqi;
        }

        public VipConfigData getRegisterVipZhuyunqiPaper() {
            return registerVipZhuyunqiPaper;
        }

        /**
         * Returns "HP" unless setSource has been called since construction.
         */
        public String getSource() {
            return source;
        }

        public VipForeverConfigData getTempVip() {
            return tempVip;
        }

        public VipConfigData getVipExchange() {
            return vipExchange;
        }

        public VipConfigData getVipHave() {
            return vipHave;
        }

        public VipConfigData getVipNo() {
            return vipNo;
        }

        public VipConfigData getVipUpgrade() {
            return vipUpgrade;
        }

        /**
         * Typed as VipForeverConfigData, so getGoods is reachable on the result without a cast.
         */
        public VipForeverConfigData getZhuyunqiVip() {
            return zhuyunqiVip;
        }

        public void setActivity(VipConfigData activity) {
            this.activity = activity;
        }

        /**
         * Stores the list reference as given; passing null makes getBanner return null rather than
         * an empty list.
         */
        public void setBanner(ArrayList<String> banner) {
            this.banner = banner;
        }

        public void setBenefits(ArrayList<VipConfigData> benefits) {
            this.benefits = benefits;
        }

        public void setExchangeVip(VipExchangeConfigData exchangeVip) {
            this.exchangeVip = exchangeVip;
        }

        public void setForeverVip(VipForeverConfigData foreverVip) {
            this.foreverVip = foreverVip;
        }

        public void setHomeVipExpire(VipConfigData homeVipExpire) {
            this.homeVipExpire = homeVipExpire;
        }

        public void setHomeVipForever(VipConfigData homeVipForever) {
            this.homeVipForever = homeVipForever;
        }

        public void setHomeVipNo(VipConfigData homeVipNo) {
            this.homeVipNo = homeVipNo;
        }

        public void setHomeVipRenew(VipConfigData homeVipRenew) {
            this.homeVipRenew = homeVipRenew;
        }

        public void setHomeVipUpgrade(VipConfigData homeVipUpgrade) {
            this.homeVipUpgrade = homeVipUpgrade;
        }

        public void setIntro(ArrayList<VipIntroConfigData> intro) {
            this.intro = intro;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setLeave(VipConfigData leave) {
            this.leave = leave;
        }

        public void setPregnantMaster(VipConfigData pregnantMaster) {
            this.pregnantMaster = pregnantMaster;
        }

        public void setPrivacy(VipConfigData privacy) {
            this.privacy = privacy;
        }

        public void setRegisterVipBack(VipConfigData registerVipBack) {
            this.registerVipBack = registerVipBack;
        }

        public void setRegisterVipExchange(VipConfigData registerVipExchange) {
            this.registerVipExchange = registerVipExchange;
        }

        public void setRegisterVipPaper(VipConfigData registerVipPaper) {
            this.registerVipPaper = registerVipPaper;
        }

        public void setRegisterVipSuccess(VipConfigData registerVipSuccess) {
            this.registerVipSuccess = registerVipSuccess;
        }

        public void setRegisterVipSuccessCustomerService(VipConfigData registerVipSuccessCustomerService) {
            this.registerVipSuccessCustomerService = registerVipSuccessCustomerService;
        }

        public void setRegisterVipSuccessGroup(VipConfigData registerVipSuccessGroup) {
            this.registerVipSuccessGroup = registerVipSuccessGroup;
        }

        public void setRegisterVipSuccessMaster(VipConfigData registerVipSuccessMaster) {
            this.registerVipSuccessMaster = registerVipSuccessMaster;
        }

        public void setRegisterVipTemp(VipConfigData registerVipTemp) {
            this.registerVipTemp = registerVipTemp;
        }

        public void setRegisterVipTempCountdown(VipConfigData registerVipTempCountdown) {
            this.registerVipTempCountdown = registerVipTempCountdown;
        }

        public void setRegisterVipTong(VipConfigData registerVipTong) {
            this.registerVipTong = registerVipTong;
        }

        public void setRegisterVipZhuyunqi(VipConfigData registerVipZhuyunqi) {
            this.registerVipZhuyunqi = registerVipZhuyunqi;
        }

        public void setRegisterVipZhuyunqiPaper(VipConfigData registerVipZhuyunqiPaper) {
            this.registerVipZhuyunqiPaper = registerVipZhuyunqiPaper;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTempVip(VipForeverConfigData tempVip) {
            this.tempVip = tempVip;
        }

        public void setVipExchange(VipConfigData vipExchange) {
            this.vipExchange = vipExchange;
        }

        public void setVipHave(VipConfigData vipHave) {
            this.vipHave = vipHave;
        }

        public void setVipNo(VipConfigData vipNo) {
            this.vipNo = vipNo;
        }

        public void setVipUpgrade(VipConfigData vipUpgrade) {
            this.vipUpgrade = vipUpgrade;
        }

        public void setZhuyunqiVip(VipForeverConfigData zhuyunqiVip) {
            this.zhuyunqiVip = zhuyunqiVip;
        }
    }

    /**
     * A VipConfigData that also nests a left and a right entry; as a subclass it fits any
     * VipConfigData slot, but left and right are then reachable only after a cast.
     */
    public static class VipBannerConfigData extends VipConfigData {

        private VipConfigData left;
        private VipConfigData right;

        public VipConfigData getLeft() {
            return left;
        }

        public VipConfigData getRight() {
            return right;
        }

        public void setLeft(VipConfigData left) {
            this.left = left;
        }

        public void setRight(VipConfigData right) {
            this.right = right;
        }
    }

    /**
     * Adds three nested entries to the shared fields; the nested entries are typed as the base
     * class, so reading subclass fields on them needs a cast.
     */
    public static class VipExchangeConfigData extends VipConfigData {

        private VipConfigData bind;
        private VipConfigData code;
        private VipConfigData scan;

        public VipConfigData getBind() {
            return bind;
        }

        public VipConfigData getCode() {
            return code;
        }

        public VipConfigData getScan() {
            return scan;
        }

        public void setBind(VipConfigData bind) {
            this.bind = bind;
        }

        public void setCode(VipConfigData code) {
            this.code = code;
        }

        public void setScan(VipConfigData scan) {
            this.scan = scan;
        }
    }

    /**
     * Adds one goods entry to the shared fields; VipConfig uses this type for foreverVip, tempVip
     * and zhuyunqiVip.
     */
    public static class VipForeverConfigData extends VipConfigData {

        private VipConfigData goods;

        public VipConfigData getGoods() {
            return goods;
        }

        public void setGoods(VipConfigData goods) {
            this.goods = goods;
        }
    }

    /**
     * Adds a tags list to the shared fields; the list may be null or empty, and nothing here
     * checks it.
     */
    public static class VipIntroConfigData extends VipConfigData {

        private ArrayList<TagData> tags;

        public ArrayList<TagData> getTags() {
            return tags;
        }

        public void setTags(ArrayList<TagData> tags) {
            this.tags = tags;
        }
    }

    /**
     * All three ints default to 0 when unset, and nothing checks that width or height is positive
     * or that images holds any element.
     */
    public static class TagData {

        private int height;
        private ArrayList<String> images;
        private int tag;
        private int width;

        public int getHeight() {
            return height;
        }

        /**
         * Returns the stored list reference, so edits through it change this tag.
         */
        public ArrayList<String> getImages() {
            return images;
        }

        public int getTag() {
            return tag;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setImages(ArrayList<String> images) {
            this.images = images;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * Shared field set for every VIP slot and base of the four subclasses above; nothing requires
     * any field to be set, so any String may be null and any number 0.
     */
    public static class VipConfigData {

        private String       bgUrl;
        private String       button;
        private String       closeImageUrl;
        /**
         * Held by reference like the other lists, and null until setComments runs.
         */
        private ArrayList<VipConfigComment> comments;
        private String       content;
        /**
         * countdown and expireTime are ints defaulting to 0; expireTime is narrower than the long
         * in ActivityConfig.
         */
        private int          countdown;
        private String       detailUrl;
        private int          expireTime;
        private String       goodsId;
        private String       highlightText;
        private String       imageUrl;
        private String       imageUrlSelect;
        private String       key;
        private String       leftButton;
        private String       name;
        private String       nor;
        /**
         * price and taobaoPrice are doubles, so an unset price reads as 0.0, and arithmetic on
         * them carries binary floating-point rounding, e.g. 0.1 plus 0.2 gives
         * 0.30000000000000004.
         */
        private double       price;
        private String       rightButton;
        /**
         * Unlike VipConfig.source, this field has no default and starts as null.
         */
        private String       source;
        private String       switchToView;
        private double       taobaoPrice;
        private String       tips;
        private String       title;
        private String       url;
        private String       vip;

        public String getBgUrl() {
            return bgUrl;
        }

        public String getButton() {
            return button;
        }

        public String getCloseImageUrl() {
            return closeImageUrl;
        }

        public ArrayList<VipConfigComment> getComments() {
            return comments;
        }

        public String getContent() {
            return content;
        }

        public int getCountdown() {
            return countdown;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public int getExpireTime() {
            return expireTime;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getHighlightText() {
            return highlightText;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getImageUrlSelect() {
            return imageUrlSelect;
        }

        public String getKey() {
            return key;
        }

        public String getLeftButton() {
            return leftButton;
        }

        public String getName() {
            return name;
        }

        public String getNor() {
            return nor;
        }

        public double getPrice() {
            return price;
        }

        public String getRightButton() {
            return rightButton;
        }

        public String getSource() {
            return source;
        }

        public String getSwitchToView() {
            return switchToView;
        }

        public double getTaobaoPrice() {
            return taobaoPrice;
        }

        public String getTips() {
            return tips;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getVip() {
            return vip;
        }

        public void setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public void setCloseImageUrl(String closeImageUrl) {
            this.closeImageUrl = closeImageUrl;
        }

        public void setComments(ArrayList<VipConfigComment> comments) {
            this.comments = comments;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCountdown(int countdown) {
            this.countdown = countdown;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public void setExpireTime(int expireTime) {
            this.expireTime = expireTime;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setHighlightText(String highlightText) {
            this.highlightText = highlightText;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageUrlSelect(String imageUrlSelect) {
            this.imageUrlSelect = imageUrlSelect;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setLeftButton(String leftButton) {
            this.leftButton = leftButton;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNor(String nor) {
            this.nor = nor;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setRightButton(String rightButton) {
            this.rightButton = rightButton;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setSwitchToView(String switchToView) {
            this.switchToView = switchToView;
        }

        public void setTaobaoPrice(double taobaoPrice) {
            this.taobaoPrice = taobaoPrice;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }
    }

    /**
     * A message string plus a VipConfigCommentUser; either may be null.
     */
    public static class VipConfigComment {
        private String message;
        private VipConfigCommentUser user;

        public String getMessage() {
            return message;
        }

        public VipConfigCommentUser getUser() {
            return user;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setUser(VipConfigCommentUser user) {
            this.user = user;
        }
    }

    /**
     * Holds an image URL, a name and a list of labs; labs may be null or empty.
     */
    public static class VipConfigCommentUser {
        private String imageUrl;
        private ArrayList<VipConfigCommentUserLab> labs;
        private String name;

        public String getImageUrl() {
            return imageUrl;
        }

        public ArrayList<VipConfigCommentUserLab> getLabs() {
            return labs;
        }

        public String getName() {
            return name;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLabs(ArrayList<VipConfigCommentUserLab> labs) {
            this.labs = labs;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A lab is three strings, name, color and bgColor, with no check on their format.
     */
    public static class VipConfigCommentUserLab {

        private String name;
        private String color;
        private String bgColor;

        /**
         * Leaves all three fields null, so callers must fill them through the setters.
         */
        public VipConfigCommentUserLab(){

        }

        /**
         * All three parameters are Strings in the order name, color, bgColor, so passing them in
         * another order still compiles and silently swaps the values.
         */
        public VipConfigCommentUserLab(String name,String color,String bgColor){
            this.name = name;
            this.color = color;
            this.bgColor = bgColor;
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getColor() {
            return color;
        }

        public String getName() {
            return name;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
