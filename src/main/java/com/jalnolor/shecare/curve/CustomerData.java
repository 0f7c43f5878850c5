/*
 * Serves a user's cycle data to JavaScript in an Android WebView as one JSON string, and lets that
 * JavaScript write to the app log and post a curve event. getCustomerDataJSONStr loads the per-day
 * algorithm output from SQLite and passes it to buildCustomerDataJson. That method takes the first
 * and last output dates as a range, queries day records and basal temperatures for it, and writes
 * one JSON object per day. The context and user name given to the constructor are used on every
 * call.
 */
package com.jalnolor.shecare.curve;

import config.UserConfig;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jalnolor.shecare.common.al.Algorithm;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.eventbusmsg.CurveMsg;
import com.jalnolor.shecare.log.AppLog;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;

import java.util.List;
import java.util.Locale;

import date.DateUtils2;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CustomerData {

    /**
     * Thrown by getCustomerDataJSONStr when the algorithm query returns null rather than an array.
     */
    public class NullArrayException extends Exception {
        public NullArrayException(String errorMessage) {
            super(errorMessage);
        }
    }

    private Context context;
    private String userName;

    /**
     * @param context
     * @param userName
     */
    public CustomerData(Context context, String userName) {
        this.context = context;
        this.userName = userName;
    }

    /**
     * 格式化体温
     *
     * @param temperature
     * @return 体温为0时返回"-"
     */
    private String formatTemperature(double temperature) {
        // A stored temperature of exactly 0.0 counts as no reading and becomes "-", while 36.5
        // becomes "36.5".
        return temperature == 0.0 ? "-" : String.valueOf(temperature);
    }

    /**
     * 生成用户使用数据JSON对象字符串
     *
     * @param DS_digits DayUnitDSOutput
     * @return
     */
    private String buildCustomerDataJson(DayUnitDSOutput[] DS_digits) {
        // Needs at least one element in DS_digits, since the first and last dates set the query
        // range. If a JSONException occurs, the object is still returned with only the fields put
        // before it.
        JSONObject customerDataJSONObject = new JSONObject();

        try {
            customerDataJSONObject.put("userName", userName);

            String language;
            String _language = UserConfig.getInstance().getCurrentLanguate();

            // Checks substrings, so a config value such as "zh_CN" gives "chinese" and anything
            // without "zh" or "cn" gives "english".
            if (_language.contains("zh") || _language.contains("cn")) {
                language = "chinese";
            } else {
                language = "english";
            }

            AppLog.i("your current language is " + Locale.getDefault().getLanguage() + ", lang = " + language);

            //语言
            customerDataJSONObject.put("language", language);

            //单位  "centigrade"摄氏度
            customerDataJSONObject.put("unit", "centigrade");

            //身体状态
            customerDataJSONObject.put("state", UserConfig.getInstance().getStatus());

            JSONArray customerDataJSONArray = new JSONArray();

            // 开始时间  注意是 日期
            long startTime = DS_digits[0].date;
            long endTime = DS_digits[DS_digits.length - 1].date;

            // The record and temperature queries use the user name from UserConfig, not the name
            // given to the constructor.
            List<UserRecordData> userRecordDataList = UserRecordData.getUserRecordDataList(context, UserConfig.getInstance().getUserName(), startTime, endTime);
            List<UserTemperatureInfo> userTemperatureInfoList = UserTemperatureInfo.getBBTList(context, UserConfig.getInstance().getUserName(), startTime, endTime);

            // 遍历日期，一天一条数据
            for (int i = 0, length = userRecordDataList.size(); i < length; i++) {

                // The loop runs once per day record, and index i reads DS_digits and the
                // temperature list as well. All three lists must therefore line up day by day and
                // be at least as long as the record list.
                JSONObject dayRecordJSONObject = new JSONObject();

                String date = DateUtils2.getDateStr(DS_digits[i].date);
                String period = DS_digits[i].getPeriod(UserConfig.getInstance().getStatus());

                // 体温，单位：摄氏度
                String temperature = formatTemperature(userTemperatureInfoList.get(i).getTemperature());


                // 房事
                String copulationHaveSex = toYesNoStr(userRecordDataList.get(i).isCopulationHaveSex());

                // 熬夜
                String lostSleep = toYesNoStr(userRecordDataList.get(i).isLostSleep());

                // 药物
                String takeMedication = toYesNoStr(userRecordDataList.get(i).isSick());

                // 飞机
                String longTrip = toYesNoStr(userRecordDataList.get(i).isLongTrip());

                // 分泌物
                int mucus = userRecordDataList.get(i).getMucusStatusValue();

                dayRecordJSONObject.put("date", date);
                dayRecordJSONObject.put("period", period);
                dayRecordJSONObject.put("temperature", temperature);

                dayRecordJSONObject.put("heart", copulationHaveSex);
                dayRecordJSONObject.put("moon", lostSleep);
                // The drink field is always written as "no" and does not come from any record.
                dayRecordJSONObject.put("drink", "no");
                dayRecordJSONObject.put("medicine", takeMedication);
                dayRecordJSONObject.put("plane", longTrip);
                dayRecordJSONObject.put("mucus", mucus);

                customerDataJSONArray.put(dayRecordJSONObject);
            }

            // The day list is attached only after every day has been added without error.
            customerDataJSONObject.put("customerDataJSONArray", customerDataJSONArray);
        } catch (JSONException je) {
            AppLog.i("JSONException!");
            je.printStackTrace();
        }

        return customerDataJSONObject.toString();
    }

    private String toYesNoStr(boolean isYes) {
        return isYes ? "yes" : "no";
    }

    /*
    * 获取用户数据
    */
    @JavascriptInterface
    public String getCustomerDataJSONStr() throws NullArrayException {
        // As the next comment says, an empty algorithm table gives an empty object, not an
        // exception, so null here is the only case that counts as missing data.
        Algorithm algorithm = new Algorithm(context);
        // 算法表数据为空时查询不会抛异常，而是返回空对象，这里据此判断数据是否完整
        DayUnitDSOutput[] DS_digits = algorithm.getALDayOutputFromSqlite(userName);
        if (DS_digits != null) {
            return buildCustomerDataJson(DS_digits);
        } else {
            throw new NullArrayException("DayUnitDSOutput[] is null in getCustomerDataJSONStr()!");
        }
    }

    /**
     * 打印从JS端传过来的字符串
     *
     * @param str
     */
    @JavascriptInterface
    public void printJS(String str) {
        // Lets page scripts write any string to the app log for debugging.
        AppLog.i("JS str = " + str);
    }

    /**
     * 通过EventBus发送一条曲线消息
     */
    @JavascriptInterface
    public void sendCurveMsg() {
        // Posts an empty CurveMsg on the default EventBus, so any registered subscriber reacts to
        // a call made from the page.
        EventBus.getDefault().post(new CurveMsg());
    }

}
