/*
 * Fetches server messages, stores them in the local message database, picks at most one stored
 * message to show as a pop-up, and keeps unread badges and read statistics in step with the
 * server. obtain sends one of two GET requests and passes a 200 response to obtainMessageData,
 * which flags new pop candidates, stores the batch, then shows one pending pop message. All
 * members are static and share state only through the AppSessionState singleton (auth token, pop
 * switch and pop flag) and the database reached through DbProvider. Badge refreshes go through
 * obtainUnReadMessageCount, which counts unread rows on an IO thread and posts
 * BottomIndicateEventBus on the main thread. updateMessageInfoToServer records read time locally
 * and can upload every unsynced row in one request.
 */
package com.jalnolor.shecare.server;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.shecare.base.eventbus.BottomIndicateEventBus;
import com.jalnolor.shecare.common.JPReceiver;
import com.jalnolor.shecare.common.eventbusmsg.SignInOtherDeviceMsg;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.AddReadMessageResp;
import com.jalnolor.shecare.http.model.MessageResp;
import com.jalnolor.shecare.http.postreq.ReadMessageReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import date.DateUtils2;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServerMessageManager {

    /**
     * When true, both branches of obtain discard the server's list and feed the eight messages
     * from createTestMessages into obtainMessageData instead.
     */
    private static boolean useTestMessages = false; // 测试用

    /**
     * Stores the messages and refreshes the unread badge on an IO thread, returning at once; the
     * observable never emits, so the caller is not told when the write ends.
     */
    public static void addMessageToCenter(final Context context, final List<MessageResp.DataBean> messages) {

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // The write comes before the count so the refreshed badge includes the rows just
                // added.
                DbProvider.getInstance(context).getDBManager().addMessageToCenter(messages);

                obtainUnReadMessageCount(context);
            }
        }).subscribeOn(Schedulers.io()).subscribe();

    }

    /**
     * Requests the message list, in its registration or normal form, and reports through
     * completion whether a 200 response with data was processed. With a null context it returns
     * before any request and completion is never called.
     */
    public static void obtain(final Context context, final boolean isRegisterMessage, final CompletionCallback completion) {
        if (context == null) {
            return;
        }

        String token = AppSessionState.getInstance().getAuthToken();
        String url;
        // The registration request is named obtainRegisterMessage and takes the token plus
        // "register"; the normal request is named obtainMessage and takes only the token.
        if (isRegisterMessage) {
            token = AppSessionState.getInstance().getAuthToken();

            url = "register";
            DataManager.sendGetHttpRequest("obtainRegisterMessage", new String[]{
                    token, url},
                    new BaseCallback<MessageResp>() {
                        protected void on200Resp(MessageResp resp) {
                            // success stays false unless the code is 200 and data is present; code
                            // 215 posts SignInOtherDeviceMsg and still reports false.
                            boolean success = false;
                            if (resp.getCode() == 215) {
                                EventBus.getDefault().post(new SignInOtherDeviceMsg());
                            } else if (resp.getCode() == 200) {
                                if (resp.getData() != null) {
                                    List<MessageResp.DataBean> dataList = resp.getData().getMessageList();
                                    if (useTestMessages) { // 使用测试消息
                                        dataList = createTestMessages();
                                    }
                                    // The message list may be null here; obtainMessageData accepts
                                    // that and returns true on every path, so success is true
                                    // whenever the data object exists.
                                    success = obtainMessageData(context, true, dataList, resp.getData().getUnreadImNumber());
                                }
                            }

                            // completion is optional; both this handler and onFailure pass it the
                            // outcome.
                            if (completion != null) {
                                completion.complete(success);
                            }
                        }

                        protected void onFailure(Throwable e) {
                            Logger.i(String.format("获取到Server注册后下发的消息时出现异常:%s", e.getMessage()));

                            if (completion != null) {
                                completion.complete(false);
                            }
                        }
                    });


        } else {

            DataManager.sendGetHttpRequest("obtainMessage", new String[]{
                    token},
                    new BaseCallback<MessageResp>() {
                        protected void on200Resp(MessageResp resp) {
                            // Same handling as the registration branch, differing only in the flag
                            // passed on and the log text.
                            boolean success = false;
                            if (resp.getCode() == 215) {
                                EventBus.getDefault().post(new SignInOtherDeviceMsg());
                            } else if (resp.getCode() == 200) {
                                if (resp.getData() != null) {
                                    List<MessageResp.DataBean> dataList = resp.getData().getMessageList();
                                    if (useTestMessages) { // 使用测试消息
                                        dataList = createTestMessages();
                                    }
                                    success = obtainMessageData(context, false, dataList, resp.getData().getUnreadImNumber());
                                }
                            }

                            if (completion != null) {
                                completion.complete(success);
                            }
                        }

                        protected void onFailure(Throwable e) {
                            Logger.i(String.format("获取到Server下发的消息时出现异常:%s", e.getMessage()));

                            if (completion != null) {
                                completion.complete(false);
                            }
                        }
                    });
        }


    }

    /**
     * Sorts the batch by priority, flags messages that may pop, stores the batch, then shows at
     * most one stored pop message and resets badges. A null list skips the sorting, flagging and
     * storing but still runs the pop check and the badge reset. Returns true on every path, so the
     * result only tells the caller that it ran.
     */
    public static boolean obtainMessageData(final Context context, boolean
            isRegisterMessage, List<MessageResp.DataBean> data, int unreadImNumber) {
        if (data != null) {
            int messageCount = data.size();

            if (isRegisterMessage) {
                Logger.i(String.format("获取到注册后Server下发的消息数量为:%d", messageCount));
            } else {
                Logger.i(String.format("获取到Server下发的消息数量为:%d", messageCount));
            }


            // 按优先级(priority)升序排列
            Collections.sort(data, new Comparator<MessageResp.DataBean>() {
                @Override
                public int compare(MessageResp.DataBean lhs, MessageResp.DataBean rhs) {
                    // The sort reorders the caller's list in place.
                    return lhs.getPriority() - rhs.getPriority();
                }
            });

            if (messageCount > 0) {

                // 倒序遍历
                for (int i = messageCount - 1; i >= 0; i--) {
                    // Walks from the end of the ascending list, so the highest priority comes
                    // first: priorities 3, 1, 2 sort to 1, 2, 3 and are visited as 3, 2, 1.
                    MessageResp.DataBean dataBean = data.get(i);
                    if (dataBean.getExtras() != null) {
                        // Copies the message id into extras, so the messageId read next and any
                        // later JSON of extras carry it.
                        dataBean.getExtras().setMessageId(dataBean.getId());
                        boolean isRecalled = dataBean.isRecalled();
                        String messageId = dataBean.getExtras().getMessageId();
                        String imageUrl = dataBean.getExtras().getImageUrl();
                        boolean isExpire = false;
                        // 如果有设置消息过期时间则判断是否过期
                        if (!TextUtils.isEmpty(dataBean.getExtras().getExpireTime())) {
                            // A message counts as expired only when the current time is strictly
                            // after the parsed expiry; an empty expireTime never expires.
                            long time = DateUtils2.getStringToLong(dataBean.getExtras().getExpireTime());
                            // 如果当前时间已大于过期时间
                            if (System.currentTimeMillis() > time) {
                                isExpire = true;
                            }
                        }

                        // Looked up before the batch is stored below, so null means the message
                        // was not in the database before this call; a message already stored is
                        // never flagged for pop again.
                        MessageResp.DataBean message = DbProvider.getInstance(context).getDBManager().getSingleMessage(messageId);

                        MessageResp.PathBean pathBean = dataBean.getExtras().getPathBean();
                        // With a path object only type "pop" qualifies; without one the legacy
                        // switchToView field qualifies for three values. Both branches then apply
                        // the same test: not recalled, not expired, a non-empty image URL and not
                        // already stored.
                        if (pathBean != null) { // 新版本新增消息类型Path
                            if ("pop".equals(pathBean.getType())) {
                                Logger.i(String.format("新版本消息类型recalled:%s expire:%s", isRecalled, isExpire));

                                if (!isRecalled && !isExpire) {
                                    if (!TextUtils.isEmpty(imageUrl) && message == null) {
                                        dataBean.setAllowPop(true);
                                        // This session flag gates the pop query below; it is only
                                        // ever set here and is cleared only after a pop is shown.
                                        AppSessionState.getInstance().setActivityPopMsg(true);
                                    }
                                }
                            }
                        } else { //老版本切换View字段
                            String switchToView = dataBean.getExtras().getSwitchToView();
                            if ("pop".equals(switchToView)                // 老版本解析弹框类型
                                    || "shecare_market".equals(switchToView) //老版本解析跳转到商城的情况
                                    || "browser".equals(switchToView)) {  // 老版本跳往浏览器
                                Logger.i(String.format("旧版本消息类型recalled:%s expire:%s", isRecalled, isExpire));

                                if (!isRecalled && !isExpire) {
                                    if (!TextUtils.isEmpty(imageUrl) && message == null) {
                                        dataBean.setAllowPop(true);
                                        AppSessionState.getInstance().setActivityPopMsg(true);
                                    }
                                }
                            }
                        }

                    }

                }

                // Runs only after every flag is set, because the flags have to be on the beans
                // before they are stored. Stored here so the pop query below sees the new rows.
                DbProvider.getInstance(context).getDBManager().addMessageToCenter(data);
                // Refreshes the unread badge asynchronously after the new rows are in place.
                obtainUnReadMessageCount(context);
            }
        }

        // 如果有弹框标识才去数据库查询
        if (AppSessionState.getInstance().getActivity_pop_switch() == 1 && AppSessionState.getInstance().isActivityPopMsg()) {
            // Runs only when the switch equals 1 and the session flag is set; the flag may have
            // been set by an earlier call, so this part also runs when data is null or empty.
            List<MessageResp.DataBean> popList = DbProvider.getInstance(context).getDBManager().getPopMessage();
            // 倒序遍历
            for (int i = popList.size() - 1; i >= 0; i--) {
                // Walks the list from its end and stops at the first message that is neither
                // recalled nor expired; entries before it in the list are not visited and keep
                // their pop mark for a later call.
                MessageResp.DataBean bean = popList.get(i);

                boolean isRecalled = bean.isRecalled();
                String id = bean.getId();

                boolean isExpire = false;
                // 如果有设置消息过期时间则判断是否过期
                if (bean.getExtras() != null) {
                    // Restores the message id into extras before the extras are serialized for
                    // display.
                    bean.getExtras().setMessageId(id);
                    if (!TextUtils.isEmpty(bean.getExtras().getExpireTime())) {
                        long time = DateUtils2.getStringToLong(bean.getExtras().getExpireTime());
                        // 如果当前时间已大于过期时间
                        if (System.currentTimeMillis() > time) {
                            isExpire = true;
                        }
                    }
                }

                // 立即标记为非弹框类型
                DbProvider.getInstance(context).getDBManager().updateMessagePop(id, 0);

                // The pop mark was cleared above for every visited message, recalled and expired
                // ones included, so they are never picked again. If none qualifies, the session
                // flag stays set and the next call queries again.
                if (isRecalled) { // 是否撤回
                    continue;
                } else if (isExpire) {
                    continue;
                } else {
                    // Passes the title, the summary and the extras serialized to JSON by Gson;
                    // clearing the flag afterwards stops later calls from querying until a new
                    // candidate sets it.
                    JPReceiver.analyzeJson(context, 2, bean.getTitle(), bean.getSummary(), new Gson().toJson(bean.getExtras()), true);
                    AppSessionState.getInstance().setActivityPopMsg(false);
                    break;
                }
            }
        }

        // Resets the service message hint from the server's unread IM number on every call, then
        // posts the event so the bottom indicators redraw.
        HintHelper.resetServiceMessageState(unreadImNumber);

        EventBus.getDefault().post(new BottomIndicateEventBus());


        return true;
    }

    /**
     * Counts unread rows on an IO thread and applies the count to the hint on the main thread.
     * Returns immediately, and does nothing when context is null.
     */
    public static void obtainUnReadMessageCount(final Context context) {
        if (context == null) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                int count = DbProvider.getInstance(context).getDBManager().getUnReadMessage();

                // Emits the single count unless the subscriber has already been disposed; no
                // completion signal is sent.
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onNext(count);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // Runs on the main thread, so the hint update and the event post happen there.
                HintHelper.resetMessageState(integer);

                EventBus.getDefault().post(new BottomIndicateEventBus());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Database errors from the count end here and are only logged; the badge keeps its
                // previous value.
                Logger.i("obtainUnReadMessageCount出现异常:" + throwable.getMessage());
            }
        });

    }

    /**
     * Saves the read duration for one message on an IO thread and, when toServer is true, uploads
     * the read count and duration of every unsynced message in one POST. Returns immediately and
     * does nothing when context is null.
     */
    public static void updateMessageInfoToServer(final Context context, final String messageId, final long readDuration, final boolean toServer) {

        if (context == null) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The local write comes first so both the unread count and the unsynced query
                // below see this message's new state.
                DbProvider.getInstance(context).getDBManager().updateMessageReadDuration(messageId, readDuration);

                obtainUnReadMessageCount(context);

                if (toServer) {
                    final List<MessageResp.DataBean> unSynMessage = DbProvider.getInstance(context).getDBManager().getUnSynMessage();

                    // A null or empty list sends no request.
                    if (unSynMessage != null && unSynMessage.size() > 0) {
                        ReadMessageReq req = new ReadMessageReq();
                        req.setAuthToken(AppSessionState.getInstance().getAuthToken());
                        List<ReadMessageReq.DataReqBean> dataList = new ArrayList<>();
                        // Builds one request entry per unsynced row, copying its id, read count
                        // and read duration.
                        for (int i = 0; i < unSynMessage.size(); i++) {
                            MessageResp.DataBean dataBean = unSynMessage.get(i);

                            ReadMessageReq.DataReqBean bean = new ReadMessageReq.DataReqBean();
                            bean.setMessageId(dataBean.getId());
                            bean.setReadCount(dataBean.getRead_count());
                            bean.setReadDuration(dataBean.getRead_duration());

                            dataList.add(bean);
                        }
                        req.setData(dataList);

                        DataManager.sendPostHttpRequest("addReadMessage", req, new BaseCallback<AddReadMessageResp>() {

                            protected void on200Resp(AddReadMessageResp resp) {
                                // Any code other than 200 leaves the rows unsynced, so the next
                                // call with toServer set sends them again.
                                if (resp.getCode() != 200) {
                                    return;
                                }
                                // Marks as synced exactly the rows that were sent, using the list
                                // captured before the request.
                                Logger.i("将已读信息同步到Server成功");

                                // 更新数据库的同步状态
                                DbProvider.getInstance(context).getDBManager().updateMessageSyncedCompleted(unSynMessage);
                            }

                            protected void onFailure(Throwable e) {
                                // A failed request also leaves the rows unsynced for a later
                                // upload.
                                super.onFailure(e);

                                Logger.i("将已读信息同步到Server时出现异常:" + e.getMessage());
                            }
                        });


                    }
                }

            }
        }).subscribeOn(Schedulers.io()).subscribe();


    }

    /**
     * Builds eight fixed messages with ids "1" to "8", one per branch below, for use when
     * useTestMessages is on. Ids 3, 5, 6 and 7 set a path of type "pop" with an image URL, and id
     * 8 sets switchToView to "shecare_market" with an image URL. Ids 1, 2 and 4 carry no image
     * URL, so they can never be flagged for pop. No priority is set on any of them.
     */
    private static List<MessageResp.DataBean> createTestMessages() {
        List<MessageResp.DataBean> messages = new ArrayList<>();

        for (int i = 1; i <= 8; i++) {
            MessageResp.DataBean bean = new MessageResp.DataBean();
            bean.setId(String.valueOf(i));

            MessageResp.DataBean.ExtrasBean extrasBean = new MessageResp.DataBean.ExtrasBean();
            // The extras id matches the bean id, as obtainMessageData also ensures for server
            // messages.
            extrasBean.setMessageId(bean.getId());

            if (i == 1) {
                // 1.新版本消息类型打开日历类型
                MessageResp.ActivityBean activityBean = new MessageResp.ActivityBean();
                MessageResp.PathBean pathBean = new MessageResp.PathBean();
                pathBean.setPath("com.jalnolor.shecare.main.MainActivity");
                pathBean.setExtra("calendar");

                activityBean.setAndroid(pathBean);
                extrasBean.setActivity(activityBean);

                bean.setExtras(extrasBean);
                bean.setTitle("打开日历页");
                messages.add(bean);
            }

            if (i == 2) {
                // 2.新版本消息类型打开商城类型
                MessageResp.ActivityBean activityBean = new MessageResp.ActivityBean();
                MessageResp.PathBean pathBean = new MessageResp.PathBean();
                pathBean.setPath("com.jalnolor.shecare.main.MainActivity");
                pathBean.setExtra("shecare_market");

                activityBean.setAndroid(pathBean);
                extrasBean.setActivity(activityBean);

                bean.setExtras(extrasBean);
                bean.setTitle("打开商城列表");
                messages.add(bean);
            }

            if (i == 3) {
                // 3.新版本消息弹框类型 打开某一商品详情
                extrasBean.setImageUrl("https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1541592913&di=fe58103ea20a63482d74e5c1a9bc384a&src=http://b-ssl.duitang.com/uploads/item/201610/07/20161007113251_ezJhN.jpeg");
                extrasBean.setUrl("https://mall.example/dist/index.html?#/good?id=35");
                extrasBean.setBannerUrl("https://files.example/cutom/ea7c54a0-98fe-48f4-93c6-cca406d7092f_home_eject_time_activity_banner_30%402x.png");

                // 新增消息类型
                MessageResp.ActivityBean activityBean = new MessageResp.ActivityBean();
                MessageResp.PathBean pathBean = new MessageResp.PathBean();
                pathBean.setPath("com.jalnolor.shecare.main.MainActivity");
                pathBean.setType("pop");
                pathBean.setExtra("shecare_market");

                activityBean.setAndroid(pathBean);
                extrasBean.setActivity(activityBean);

                bean.setExtras(extrasBean);
                bean.setTitle("弹框打开商城中某一商品详情");
                messages.add(bean);
            }

            if (i == 4) {
                // 4.新版本消息类型打开温度列表
                MessageResp.ActivityBean activityBean = new MessageResp.ActivityBean();
                MessageResp.PathBean pathBean = new MessageResp.PathBean();
                pathBean.setPath("com.jalnolor.shecare.stickycalendar.TemperatureListActivity");

                activityBean.setAndroid(pathBean);
                extrasBean.setActivity(activityBean);

                bean.setExtras(extrasBean);
                bean.setTitle("打开温度列表");
                messages.add(bean);
            }

            if (i == 5) {
                // 5.新版本消息弹框类型 打开温度列表
                extrasBean.setImageUrl("https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1541592913&di=fe58103ea20a63482d74e5c1a9bc384a&src=http://b-ssl.duitang.com/uploads/item/201610/07/20161007113251_ezJhN.jpeg");

                // 新增消息类型
                MessageResp.ActivityBean activityBean = new MessageResp.ActivityBean();
                MessageResp.PathBean pathBean = new MessageResp.PathBean();
                pathBean.setPath("com.jalnolor.shecare.stickycalendar.TemperatureListActivity");
                pathBean.setType("pop");

                activityBean.setAndroid(pathBean);
                extrasBean.setActivity(activityBean);

                bean.setExtras(extrasBean);
                bean.setTitle("弹框打开温度列表");
                messages.add(bean);
            }

            if (i == 6) {
                // 6.新版本消息弹框类型 打开某网页
                extrasBean.setUrl("https://item.m.jd.com/product/4452226.html");
                extrasBean.setImageUrl("https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1541592913&di=fe58103ea20a63482d74e5c1a9bc384a&src=http://b-ssl.duitang.com/uploads/item/201610/07/20161007113251_ezJhN.jpeg");

                // 新增消息类型
                MessageResp.ActivityBean activityBean = new MessageResp.ActivityBean();
                MessageResp.PathBean pathBean = new MessageResp.PathBean();
                pathBean.setPath("com.jalnolor.shecare.personal.WebPageActivity");
                pathBean.setExtra("web");
                pathBean.setType("pop");

                activityBean.setAndroid(pathBean);
                extrasBean.setActivity(activityBean);

                bean.setExtras(extrasBean);
                bean.setTitle("弹框打开某网页");
                messages.add(bean);
            }

            if (i == 7) {
                // 7.新版本消息弹框类型 打开第三方应用(淘宝)
                extrasBean.setUrl("https://detail.tmall.com/item.htm?id=544530873690");
                extrasBean.setImageUrl("https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1541592913&di=fe58103ea20a63482d74e5c1a9bc384a&src=http://b-ssl.duitang.com/uploads/item/201610/07/20161007113251_ezJhN.jpeg");

                // 新增消息类型
                MessageResp.ActivityBean activityBean = new MessageResp.ActivityBean();
                MessageResp.PathBean pathBean = new MessageResp.PathBean();
                pathBean.setPath("com.jalnolor.shecare.main.MainActivity");
                pathBean.setType("pop");
                pathBean.setExtra("browser");

                activityBean.setAndroid(pathBean);
                extrasBean.setActivity(activityBean);

                bean.setExtras(extrasBean);
                bean.setTitle("弹框打开第三方商城");

                messages.add(bean);
            }

            // The only test message without a path object, so it goes through the legacy
            // switchToView branch.
            if (i == 8) {
                // 8.旧系统消息类型跳往某一网页
                extrasBean.setUrl("https://item.m.jd.com/product/4452226.html");
                extrasBean.setSwitchToView("shecare_market");
                extrasBean.setImageUrl("https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1541592913&di=fe58103ea20a63482d74e5c1a9bc384a&src=http://b-ssl.duitang.com/uploads/item/201610/07/20161007113251_ezJhN.jpeg");

                bean.setExtras(extrasBean);
                bean.setTitle("旧系统打开某一网页");
                messages.add(bean);
            }
        }

        return messages;
    }

    /**
     * Receives obtain's outcome: true only when a 200 response carried data, and false for other
     * codes, missing data or a failed request.
     */
    public interface CompletionCallback {
        void complete(boolean result);
    }
}
