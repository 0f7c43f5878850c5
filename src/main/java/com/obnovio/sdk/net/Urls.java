/*
 * Holds the endpoint URLs the SDK calls, each built from a real address passed through base(),
 * which swaps in the OVERRIDE host when one is set. The static block picks production or test base
 * addresses from Control.isTrue, and the endpoint constants below it append paths to those bases.
 * Java runs static initializers in textual order, so OVERRIDE is set before any base() call and
 * the bases exist before the constants read them.
 */
package com.obnovio.sdk.net;

import com.obnovio.sdk.utils.Control;

import java.net.URI;

public class Urls {
    /**
     * Scheme, host and port that replace the real ones in every URL here: system property
     * shecare.server, default http://127.0.0.1:8080/. null keeps the real hosts.
     */
    public static String OVERRIDE = System.getProperty("shecare.server", "http://127.0.0.1:8080/");

    /**
     * The real URL with its scheme, host and port swapped for OVERRIDE; path and query stay.
     */
    public static String base(String realUrl) {
        if (OVERRIDE == null) {
            return realUrl;
        }
        // URI.create throws IllegalArgumentException on a malformed address; thrown here during
        // class loading, it makes the whole class fail to initialize.
        URI uri = URI.create(realUrl);
        String host = OVERRIDE.endsWith("/") ? OVERRIDE.substring(0, OVERRIDE.length() - 1) : OVERRIDE;
        // The real scheme, port and any fragment are dropped, so the test SDK_URL port 8092 gives
        // way to the OVERRIDE port.
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return host + path + query;
    }

    /**
     * Set by the static block below from Control.isTrue: production URLs when true, test URLs
     * otherwise, each passed through base().
     */
    public static String URL_NEW;
    public static String URL_NEW_ASk;
    public static String SDK_URL;
    /**
     * Runs before the static block, which works because it only needs OVERRIDE, declared above it.
     */
    public static final String MONITOR_IMAGE_URL = base("https://ketang.vendor.example/upload/tjsmsdk.jpg");
    public static String URL_HOSPITAL;
    public static String PHP;

    static {
        // Control.isTrue is read once, at class load; changing it later does not switch these
        // bases.
        if (Control.isTrue) {

            URL_NEW = base("https://api.vendor.example/BabyheartServer/wtxApi");

            URL_NEW_ASk = base("https://api.vendor.example/BabyheartServer");
            SDK_URL = base("https://sdk.vendor.example");
            URL_HOSPITAL = base("https://android.vendor.example/BabyheartServer/wtxApi");
            PHP = base("https://kf.vendor.example");

        } else {

            URL_HOSPITAL = base("http://api.vendor-test.example/BabyheartServer/wtxApi");
            URL_NEW = base("http://api.vendor-test.example/BabyheartServer/wtxApi");
            URL_NEW_ASk = base("http://api.vendor-test.example/BabyheartServer");
            SDK_URL = base("http://abc.vendor-test.example:8092");
            PHP = base("http://kf.vendor-test.example/");
        }
    }

    /**
     * Must stay below the static block: placed above it, URL_NEW would still be null and the
     * string would start with "null". Later changes to OVERRIDE do not affect it.
     */
    public static final String POST_UPLOADADVICEDATA = URL_NEW + "/advice/uploadAdviceData";
    public static final String POST_UPLOADTAIYIN = URL_NEW + "/advice/uploadTaiyin";
    public static final String GET_DOCTORREPLY = URL_NEW + "/advice/doctorReply";
    public static final String GET_ADVICEINFOLIST = URL_NEW + "/advice/adviceInfoList";
    public static final String GET_ADVICEINFODETAIL = URL_NEW + "/advice/adviceInfoDetail";

    public static final String BIND_MOBILE = SDK_URL + "/api/zy/user/getUserByJiuzhenNum";

    public static final String ASK_DOC_LOAD_INFO = URL_NEW + "/user/getLinkMobile/";

    public static final String SN_FUWEI = URL_NEW + "/advice/findSNAndFuWei";

    //获取当前位置标签是院内还是院外
    public static final String LOCATION_TAG_URL = URL_NEW + "/service/getInside/";

    public static final String UPLOAD_DATA_ASKDOC = URL_NEW + "/user/askdoctorForInside";

    public static final String NEW_ASK_DOC = URL_NEW + "/advice/askDoctor";

    //上传图片成功后的图片访问接口
    public static final String USER_PIC = URL_HOSPITAL + "/upload/";

    //孕妈是否可以提问
    public static final String CAN_ASK_URL = URL_NEW_ASk + "/v2/user/can_ask";

    //是否展示智能
    public static final String SHOW_AI = URL_NEW_ASk + "/wtxApi/advice/isShowAi";

    ////提交检测信息
    public static final String POST_ASK_DOCTOR = URL_NEW + "/user/askdoctor/";

    ////智能报告是否开通
    public static final String AI_ASK_URL = URL_NEW + "/isOpenAiHospital";


    //分析数据
    public static final String AiReport = PHP + "/AiReport/";


}
