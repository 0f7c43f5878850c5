/*
 * Chooses the app's display locale from a static language type and applies it to Android contexts.
 * Type 0 follows the system locale and 1 to 4 fix a Chinese or English variant; getLanguage,
 * getLanguageLocale and getLanguageType translate between type, tag and Locale. init must run
 * before anything reaches getInstance, including attachBaseContext and setLanguage.
 */
package com.jalnolor.shecare.base.utils;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

public class MultiLanguageUtil {
    private Application app;
    /**
     * Selects the language: 0 follows the system, 1 "zh", 2 "zh-tw", 3 "zh-hk", 4 "en"; any other
     * value is treated as simplified Chinese.
     */
    public static int languageType;
    private static MultiLanguageUtil multiLanguageUtil;
    /**
     * Default locale captured by init; the follow-system mode reads this snapshot, refilling it
     * only when null.
     */
    private static Locale mUserLocale;

    private MultiLanguageUtil(Application application){
        app = application;
    }

    /**
     * On API 24 and later builds a new context carrying the chosen locale as its primary locale
     * and as a one-entry LocaleList.
     */
    @TargetApi(24)
    private static Context createLocaleContext(Context paramContext) {
        Configuration configuration = paramContext.getResources().getConfiguration();
        // The returned instance is unused; the call only throws IllegalStateException when init
        // has not run.
        getInstance();
        Locale locale = getLanguageLocale();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return paramContext.createConfigurationContext(configuration);
    }

    /**
     * API 24 and later get a fresh configuration context to return; older versions instead update
     * the given context's Resources in place and return the same context.
     */
    public static Context attachBaseContext(Context context){
        if (Build.VERSION.SDK_INT >= 24) {
            return createLocaleContext(context);
        }else {
            getInstance().setConfiguration(context);
            return context;
        }
    }
    public static MultiLanguageUtil getInstance(){
        if(null == multiLanguageUtil){
            throw new IllegalStateException("You must be init MultiLanguageUtil first");
        }
        return multiLanguageUtil;
    }

    /**
     * Returns the tag for the current type; in follow-system mode the snapshot locale is reduced
     * to a supported one, so zh_TW gives "zh-tw", en_US gives "en" and fr_FR falls back to "zh".
     */
    public static String getLanguage(){
        String language;
        switch (MultiLanguageUtil.languageType) {
            case 1:
                language = "zh";
                break;
            case 2:
                language = "zh-tw";
                break;
            case 3:
                language = "zh-hk";
                break;
            case 4:
                language = "en";
                break;
            case 0:    // 跟随系统目前只支持中文和英语,默认简体中文
                if(null==mUserLocale){
                    mUserLocale = Locale.getDefault();
                }
                Locale userLocale = getUserLocale(mUserLocale);
                language = "zh";
                if (userLocale != null) {
                    String userLanguage = userLocale.getLanguage();
                    final String userCountry = userLocale.getCountry();
                    switch (userLanguage){
                        case "en":
                            language = "en";
                            break;
                        case "zh":
                            if (TextUtils.equals(userCountry, "TW")){
                                language = "zh-tw";
                            }else if (TextUtils.equals(userCountry, "HK")){
                                language = "zh-hk";
                            }else {
                                language = "zh";
                            }
                            break;
                        default:
                            language = "zh";
                            break;
                    }
                }
                break;
            default:
                language = "zh";
                break;
        }
        return language;
    }


    public static int getLanguageType(String type){
        // A switch on a null String would throw NullPointerException, so null is turned into the
        // empty string, which lands in the default and yields 0.
        type = type == null?"":type;
        switch (type){
            case "zh":
                return 1;
            case "zh-tw":
                return 2;

            case "zh-hk":
                return 3;

            case "en":
                return 4;

            default:
                return 0;
        }
    }
    public static Locale getLanguageLocale(){
        switch (languageType){
            case 0:
                //跟随系统
                if(null==mUserLocale){
                    mUserLocale = Locale.getDefault();
                }
                return getUserLocale(mUserLocale);
            case 1:
                return Locale.CHINESE;
            case 2:
                return new Locale("zh", "TW");
            case 3:
                return new Locale("zh", "HK");
            case 4:
                return Locale.ENGLISH;
        }
        return Locale.CHINESE;
    }

    /**
     * Collapses an arbitrary locale to one of the four supported: any English region becomes plain
     * English, Chinese with country TW or HK keeps that country, and everything else becomes
     * Locale.CHINESE.
     */
    public static Locale getUserLocale(Locale userLocale) {
        String language = userLocale.getLanguage();
        final String country = userLocale.getCountry();
        switch (language){
            case "en":
                return Locale.ENGLISH;
            case "zh":
                if (TextUtils.equals(country, "TW")){
                    return new Locale("zh", "TW");
                }else if (TextUtils.equals(country, "HK")){
                    return new Locale("zh", "HK");
                }else {
                    return Locale.CHINESE;
                }
            default:
                return Locale.CHINESE;
        }
    }
    public void setLanguage(int type,String language){
        SharedPreferences sharedPreferences = app.getSharedPreferences("language",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        languageType = type;
        editor.putInt("languageType",languageType);
        editor.putString("languageName",language);
        // commit writes synchronously, so the stored type and name are on disk before the
        // configuration is reapplied.
        editor.commit();
        //切换语言后，也要切换一下 onAttachBaseContext的语言
        attachBaseContext(app.getBaseContext());
        getInstance().setConfiguration(app.getBaseContext());
    }
    /**
     * Changes the shared Resources of the given context in place via updateConfiguration, rather
     * than building a new context.
     */
    public void setConfiguration(Context context){
        Locale  myLocale= getLanguageLocale();
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(myLocale);
        Resources resources = context.getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
    /**
     * Replaces any earlier instance and resnapshots the default locale.
     */
    public static void init(Application application){
        synchronized (MultiLanguageUtil.class) {
            multiLanguageUtil = new MultiLanguageUtil(application);
            mUserLocale = Locale.getDefault();
        }
    }

}
