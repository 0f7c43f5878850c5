/*
 * Builds and stores the pregnancy home-screen reminder for the logged-in user. The remind JSON is
 * read from the app's external files directory when a copy exists there, otherwise from the
 * packaged asset. pregnancyHomeRemind parses it on an IO thread, picks marketing, week and day
 * entries for the current pregnancy day, and writes the result to a per-user file before posting
 * an event. obtainTodayMessage later reads that file back and turns it into a message-count event
 * for the UI. A context must reach getInstance before the first construction, because the
 * constructor and every loader read it through the shared weak reference.
 */
package com.jalnolor.shecare.server;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.shecare.base.eventbus.PregMessageRemindEvent;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.PregRemindMessageNumEventBus;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.model.PregBabyRemindResp;
import com.jalnolor.shecare.http.model.PregnancyMessageRemind;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;

import date.DateUtils2;
import reactive.RxConsumer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//孕期消息提醒管理
public class PregRemindManager {

    private static volatile PregRemindManager instance;
    /**
     * The remind file path is fixed from the user name when the singleton is first built, so later
     * calls keep using that path. contextRef is already set here because getInstance assigns it
     * before constructing.
     */
    private PregRemindManager() {
        String loginName = AppSessionState.getInstance().getUserName();
        remindFilePath = contextRef.get().getExternalFilesDir(null).getAbsolutePath() + File.separator
                + loginName + "_pregMessageRemindFile";

    }

    /**
     * context弱引用
     */
    private static WeakReference<Context> contextRef;
    /**
     * A null context falls back to the application instance. The weak reference is replaced only
     * when it is unset or its context was collected, so a live earlier context stays in use even
     * if another one is passed. The singleton is created with double-checked locking on the
     * volatile field.
     */
    public static PregRemindManager getInstance(Context ctx) {
        if(ctx == null){
            ctx = App.getInstance();
        }
        if (contextRef== null || contextRef.get() == null) {
            contextRef = new WeakReference<>(ctx);
        }

        if (instance == null) {
            synchronized (DbProvider.class) {
                if (instance == null) {
                    instance = new PregRemindManager();
                }
            }
        }

        return instance;
    }
    protected static io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private Gson gson = new Gson();
    private String remindFilePath;


    /**
     * The same file name is used both for the packaged asset and for the external override copy.
     */
    private final String remindJsonFileName = "pregnnacy_remind.json";
    /**
     * Cached JSON text. It stays null until a load succeeds, and later loads reuse it unless
     * jsonChanged is set.
     */
    private String remindJson = null;
    /**
     * Holds the version from the last parsed JSON; it is 0 until pregnancyHomeRemind has parsed
     * one.
     */
    private int version = 0;

    /**
     * 从assets中加载JSON
     */
    private String loadDefaultJson() {
        try {
            // On any failure the field is left as it was, so the method returns the previously
            // cached text or null.
            InputStream inputStream = contextRef.get().getAssets().open(remindJsonFileName);
            Logger.info("加载默认消息提醒JS");
            this.remindJson = MediaFileUtils.readInputStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("加载一起打包的remind.json文件出现异常>>>>" + e.getMessage());
        }
        return this.remindJson;
    }

    /**
     * Builds the override path at the root of the external files directory, next to the per-user
     * remind file.
     */
    public String getExtrealMessageRemindJsPath() {
        String CnName = "pregnnacy_remind.json";
        return contextRef.get().getExternalFilesDir(null).getAbsolutePath() + File.separator + CnName;
    }

    /**
     * 优先从外部存储目录加载JSON，不存在时从assets加载
     */
    private String loadExternalOrDefaultJson() {
        InputStream inputStream;
        try {
            String messageRemindJsPath = getExtrealMessageRemindJsPath();
            File messageRemindJsFile = new File(messageRemindJsPath);
            // A present external copy takes precedence over the asset. If reading throws, the
            // cached value is kept and returned unchanged.
            if(messageRemindJsFile.exists()){
                inputStream = new FileInputStream(messageRemindJsFile);
                Logger.info("加载配置信息中消息提醒JSON");
            }else{
                inputStream = contextRef.get().getAssets().open(remindJsonFileName);
                Logger.info("加载默认消息提醒JSON");
            }
            this.remindJson = MediaFileUtils.readInputStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("调用getLocalInvocable()出现异常>>>>" + e.getMessage());
        }
        return this.remindJson;
    }

    /**
     * When set, the next loadRemindJson re-reads the JSON instead of using the cache, and then
     * clears this flag.
     */
    private boolean jsonChanged;
    /**
     * Passing true also starts a rebuild through init. Its background task reloads the JSON and
     * then clears the flag by calling this method with false, which does not trigger another
     * rebuild.
     */
    public void setJsonResourceChange(boolean changed) {
        jsonChanged = changed;
        if (changed) {
            init();
        }
    }
    /**
     * 加载保存到本地的工具JSON
     * <br/>若无文件则加载asset下的JSON
     */
    private String loadRemindJson() {
    //JSON资源变化时重新加载
        if (remindJson == null || jsonChanged) {
            remindJson = loadExternalOrDefaultJson();
            if (jsonChanged) {
                Logger.info("检测到JSON文件已更新");
                setJsonResourceChange(false);
            }
        }
        // 加载asset下默认文件
        if(remindJson == null){
            // This is a second attempt using the asset only. It is reached when the external or
            // asset read failed and nothing was cached before.
            remindJson = loadDefaultJson();
        }

        String buildType = AppSessionState.getInstance().getBuildType();
        if("test".equals(buildType)){

        }

        return remindJson;
    }

    private void deleteRemindFile() {
        // Deletion runs on the IO scheduler, so it may finish after the caller has already posted
        // its event.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                File file = new File(remindFilePath);
                if (file.exists()) {
                    file.delete();
                    Logger.info("消息反馈提醒文件清除>>>");
                }
            }
        });
    }

    /**
     * 获取当前版本号
     * 加载asset json文件 获取当前的版本，存到本地文件
     */
    public void init() {
        pregnancyHomeRemind();
    }

    /**
     * Both file accessors lock the singleton, so a save and a restore through them cannot overlap.
     * The restored object is returned as Object, and callers must check its type.
     */
    public synchronized Object getRemindInfo() {
       return BitUtils.restoreObject(remindFilePath);
    }

    public synchronized void saveRemindInfo(PregnancyMessageRemind object) {
        BitUtils.saveObject(remindFilePath, object);
    }

    /**
     * 获取今天消息提醒
     */
    public void obtainTodayMessage() {

        messageRemindObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<PregnancyMessageRemind>() {
                    @Override
                    public void accept(PregnancyMessageRemind pregnancyMessageRemind) throws Exception {
                        // When the date is empty, the stored file is deleted and an event with no
                        // data is posted. With a date but no week info, only the empty event goes
                        // out. Otherwise the event carries the date, week info and day info.
                        if (!TextUtils.isEmpty(pregnancyMessageRemind.getDate())) {
                            if (pregnancyMessageRemind.getWeekInfo() == null) {
                                EventBus.getDefault().post(new PregRemindMessageNumEventBus());
                            } else {
                                EventBus.getDefault().post(new PregRemindMessageNumEventBus(pregnancyMessageRemind.getDate(), pregnancyMessageRemind.getWeekInfo(), pregnancyMessageRemind.getWeekDayInfo()));
                            }
                        } else {
                            deleteRemindFile();
                            EventBus.getDefault().post(new PregRemindMessageNumEventBus());
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("出现异常:" + throwable.getMessage());
                    }
                });

    }


    // 从本地保存的文件中读取消息提醒
    public Observable<PregnancyMessageRemind> messageRemindObservable() {
        return Observable.create(new ObservableOnSubscribe<PregnancyMessageRemind>() {
            @Override
            public void subscribe(ObservableEmitter<PregnancyMessageRemind> emitter) throws Exception {
                // If the file yields null or an object of another type, a new
                // PregnancyMessageRemind is emitted instead, so subscribers receive an object
                // rather than null.
                PregnancyMessageRemind pregnancyMessageRemind = new PregnancyMessageRemind();
                Object remindInfo = getRemindInfo();
                if (remindInfo != null && remindInfo  instanceof PregnancyMessageRemind) {
                    pregnancyMessageRemind = (PregnancyMessageRemind) remindInfo;
                }

                if (!emitter.isDisposed()) {
                    emitter.onNext(pregnancyMessageRemind);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {

        this.version = version;
    }

    /**
     * 怀孕首页提醒
     */
    public void pregnancyHomeRemind() {
        // The whole rebuild runs on the IO scheduler. Any exception is logged and skips the event
        // posted at the end.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run()  {
                try {
                    //从本地Json获取消息提醒数据
                    String json = loadRemindJson();
                    if (json != null) {
                        PregBabyRemindResp.Data remindResp= gson.fromJson(json,PregBabyRemindResp.Data.class);

                        if (remindResp != null) {
                            // The version is recorded first, so getVersion reflects the parsed
                            // JSON even if a later step throws.
                            setVersion(remindResp.getVersion());
                            //首先根据当前日子获取天数和周数
                            Context context = contextRef.get();
                            int pregnancyDays = PregnancyWeekUtils.getPregnancyDays(context);
                            //怀孕几周
                            int week = pregnancyDays / 7;

                            //怀孕天
                            int days = pregnancyDays % 7;
                            PregnancyMessageRemind pregRemindMessage = new PregnancyMessageRemind();
                            pregRemindMessage.setDate(DateUtils2.getSimpleDate());

                            //找到与设置好的满足的市场信息
                            List<PregBabyRemindResp.MarketingInfo> marketingList = remindResp.getMarketingInfo();
                            //保存市场信息
                            if (marketingList != null && !marketingList.isEmpty()) {
                                PregBabyRemindResp.MarketingInfo marketingInfo = null;
                                List<PregBabyRemindResp.MarketingInfo> sureMarketingList = new ArrayList<>();
                                for (int i = 0; i < marketingList.size(); i++) {
                                    PregBabyRemindResp.MarketingInfo info = marketingList.get(i);
                                    int weekStart = info.getWeekStart();
                                    int weekEnd = info.getWeekEnd();
                                    // Both bounds are inclusive. With week 6, an entry spanning 4
                                    // to 6 matches, but one spanning 7 to 9 does not.
                                    if (week >= weekStart && week <= weekEnd) {
                                        sureMarketingList.add(info);
                                    }
                                }
                                if (!sureMarketingList.isEmpty()) {
                                    // This picks one matching entry at random. Math.random() is
                                    // below 1, so randomIndex stays under the list size. If nothing
                                    // matches, the marketing info is set to null.
                                    int randomIndex = (int) (Math.random() * (sureMarketingList.size()));
                                    marketingInfo = sureMarketingList.get(randomIndex);
                                }
                                //市场显示
                                pregRemindMessage.setMarketingInfo(marketingInfo);
                            }

                            //当前所处的周数
                            List<PregBabyRemindResp.WeekInfo> weekInfoList = remindResp.getWeekInfo();
                            //保存周数据
                            if (weekInfoList != null && !weekInfoList.isEmpty()) {
                                PregBabyRemindResp.WeekInfo destInfo = null;
                                for (int i = 0; i < weekInfoList.size(); i++) {
                                    PregBabyRemindResp.WeekInfo info = weekInfoList.get(i);
                                    int curWeek = info.getWeek();
                                    // The loop has no break, so when several entries share the
                                    // week, the last one wins.
                                    if (curWeek == week) {
                                        destInfo = info;
                                    }
                                }
                                //找不到满足该周数的消息，取最后一个消息
                                if (destInfo == null) {
                                    // For example, a week beyond all listed weeks falls back to
                                    // the final entry.
                                    destInfo = weekInfoList.get(weekInfoList.size() - 1);
                                }
                                //天数
                                PregBabyRemindResp.WeekDayInfo dayInfo = null;
                                List<PregBabyRemindResp.WeekDayInfo> weekDayInfoList = destInfo.getWeekDayInfoList();
                                if (weekDayInfoList != null && !weekDayInfoList.isEmpty()) {
                                    // The day index wraps around the list size. Day 3 with seven
                                    // entries selects index 3, and with two entries it selects
                                    // index 1.
                                    int x = days % weekDayInfoList.size();
                                    dayInfo = weekDayInfoList.get(x);
                                }
                                pregRemindMessage.setWeekInfo(destInfo);
                                pregRemindMessage.setWeekDayInfo(dayInfo);
                            }
                            //保存消息数据
                            saveRemindInfo(pregRemindMessage);
                        }
                    }
                    // This is posted whenever no exception occurred, including when no JSON could
                    // be loaded and nothing was saved.
                    EventBus.getDefault().post(new PregMessageRemindEvent());
                } catch (Exception e) {
                    Logger.info("孕期首页消息提醒出现异常:" + e.getMessage());
                }
            }
        });


    }

}
