/*
 * Holds a dated list of reminder message groups, one DataBean per message key, each with a title,
 * an icon URL and a list of MessagesBean entries. Every lookup walks data in order and stops at
 * the first entry whose key equals the one asked for. replaceAddMessage and appendAddMessage merge
 * a freshly fetched MessageRemind into this stored one for a single key. For messages whose ID
 * matches, they carry read state and creation time across. Replace swaps in the fetched list,
 * while append keeps stored messages and overwrites or adds to them. clearMessage empties a key's
 * list but keeps the group.
 */
package com.jalnolor.shecare.http.model;

import android.text.TextUtils;

import com.jalnolor.shecare.info.UserInfoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageRemind implements Serializable {

    /**
     * Keys naming a message group, compared against DataBean.message_key. sportReminder and
     * foodReminder also switch on the type-conflict check in both merge methods. They are public
     * static and not final, so reassigning one changes which groups the merge methods treat
     * specially.
     */
    public static String bbtUploadFeedbackReminder = "bbt_upload_reminder";
    public static String periodReminder = "period_reminder";
    public static String manualOvulationDayReminder = "manual_ovu_day";
    public static String sportReminder = "sport_reminder";
    public static String foodReminder = "food_reminder";
    public static String bbtUploadPlanReminder = "bbt_upload_plan_reminder";
    public static String other_reminder = "other_reminder";
    public static String study_test_temp_reminder = "study_test_temp_reminder";
    public static String pregnant_camp_remind = "pregnant_camp_reminder";
    public static String ovulationPaperReminder = "ovulation_paper_reminder";
    // 排卵日修改通知
    public static String ovulationDayChangeReminder = "ovulation_day_change_reminder";

    public static String MESSAGE_A_TYPE = "A";
    public static String MESSAGE_B_TYPE = "B";

    private String date;
    /**
     * May be null; then every lookup returns null, and both merge methods add nothing yet still
     * return true. Each entry needs a non-null message_key, because lookups call equals on it.
     */
    private List<DataBean> data;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Returns the stored DataBean object itself, not a copy, so changes to it change this
     * MessageRemind. Returns null when data is null or no key matches.
     */
    public DataBean getDataBean(String message_key) {
        if (data != null) {
            for (DataBean dataBean : data) {
                if (dataBean.getMessage_key().equals(message_key)) {
                    return dataBean;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as getDataBean, but returns the group's list reference. A caller that adds or
     * removes items edits the stored group. Returns null when nothing matches, and also when the
     * matching group has no list.
     */
    public List<DataBean.MessagesBean> getMessage(String message_key) {
        if (data != null) {
            for (DataBean dataBean : data) {
                if (dataBean.getMessage_key().equals(message_key)) {
                    return dataBean.getMessages();
                }
            }
        }
        return null;
    }

    /**
     * 根据唯一ID处理消息
     *
     * @param message_key 指代消息位置的字段
     */
    public boolean replaceAddMessage(String message_key, MessageRemind messageRemind) {

        // messageRemind may be null and is then treated as having no entry for the key. A matching
        // stored group with new data gets the new title, icon and list; with no new data its list
        // is cleared. A missing group is appended to data. The method returns false only on the
        // sport/food type conflict below; every other path, including data being null, returns
        // true.
        DataBean newbeans = null;
        if (messageRemind != null) {
            newbeans = messageRemind.getDataBean(message_key);
        }

        // Only the first stored group with this key is touched; later duplicates keep their
        // contents.
        if (data != null) {
            DataBean oldbeans = null;
            for (DataBean dataBean : data) {//找到跟消息KEY同位置的
                if (dataBean.getMessage_key().equals(message_key)) {
                    oldbeans = dataBean;
                    break;
                }
            }

            if (oldbeans != null) {//老数据不为空

                if (newbeans != null) {//如果新数据不为空
                    oldbeans.setMessageTitle(newbeans.getMessageTitle());
                    oldbeans.setIconUrl(newbeans.getIconUrl());

                    // Both lists must be non-null, since the loops below iterate them directly.
                    List<DataBean.MessagesBean> oldData = oldbeans.getMessages();
                    List<DataBean.MessagesBean> newData = newbeans.getMessages();

                    // The label lets a matched old message jump straight to the next new message,
                    // skipping the unread marking at the end of the outer body.
                    label:
                    for (DataBean.MessagesBean messagesBean : newData) {
                        String messageId = messagesBean.getMessageId();
                        // Text is compared as messageDesc plus messageDesc1. Concatenation turns a
                        // null part into "null", so desc "Hi" with desc1 null gives "Hinull", and
                        // two messages with both parts null compare equal.
                        String msgTxt = messagesBean.getMessageDesc() + messagesBean.getMessageDesc1();
                        // A new message with an empty or null ID skips all matching and keeps
                        // whatever unRead value it arrived with (false by default). It still ends
                        // up in the stored list through setMessages below.
                        if (!TextUtils.isEmpty(messageId)) {
                            for (DataBean.MessagesBean oldMessagesBean : oldData) {

                                // 如果接口返回的数据里面的消息类型和表里面消息类型相同， 则需要删除表里面的数据记录，并且新增返回一条消息数据的插入
                                if ((sportReminder.equals(message_key) || foodReminder.equals(message_key))
                                        && oldMessagesBean.getType() == messagesBean.getType()) {
                                    // For sport and food keys, any visited old message whose type
                                    // equals this new message's type stops the merge with false.
                                    // By then the title and icon are already overwritten and
                                    // earlier new messages may have had unRead changed, but the
                                    // stored list is not replaced. An ID match moves on before
                                    // later old messages are visited. Example: stored types 1 and
                                    // 2 with other IDs, new type 2: the first old message passes
                                    // and the second returns false.
                                    return false;
                                }

                                // On an ID match the stored createTime always carries over. unRead
                                // carries over only when the text is unchanged; any change in text
                                // marks the message unread again.
                                if (messageId.equals(oldMessagesBean.getMessageId())) {
                                    String oldMsgTxt = oldMessagesBean.getMessageDesc() + oldMessagesBean.getMessageDesc1();
                                    if (msgTxt.equals(oldMsgTxt)) {
                                        messagesBean.setUnRead(oldMessagesBean.isUnRead());
                                        messagesBean.setCreateTime(oldMessagesBean.getCreateTime());
                                    } else {
                                        messagesBean.setUnRead(true);
                                        messagesBean.setCreateTime(oldMessagesBean.getCreateTime());
                                    }
                                    continue label;
                                }
                            }
                            //老数据里没有的新消息标为未读
                            messagesBean.setUnRead(true);
                        }
                    }
                    // The stored list is swapped for the new one, so stored messages whose ID is
                    // absent from the new data are dropped.
                    oldbeans.setMessages(newData);
                    return true;
                }
                //新数据为空则为取消了，就删除所有老数据
                oldbeans.getMessages().clear();
                return true;
            }
        }


        // Reached only when no stored group matched. With data null nothing is added, and the
        // method still returns true.
        if (data != null) {//注意，此时data是表里的老数据
            //表里老数据为空则新建DataBean，
            DataBean bean = new DataBean();
            bean.setMessage_key(message_key);//新kv
            if (newbeans != null) {//加上新数据
                bean.setIconUrl(newbeans.getIconUrl());
                bean.setMessageTitle(newbeans.getMessageTitle());
                List<DataBean.MessagesBean> newData = newbeans.getMessages();
                // Every message in a new group starts unread, whatever its ID.
                for (DataBean.MessagesBean messagesBean : newData) {
                    messagesBean.setUnRead(true);
                }
                bean.setMessages(newData);
            } else {
                bean.setMessages(new ArrayList<DataBean.MessagesBean>());//新DataBean  如user_remind_clear_todo=[]情况
            }
            data.add(bean);
        }
        return true;
    }


    /**
     * 追加处理消息
     * 如果类型同，追加覆盖
     * 如果类型不同，，追加不覆盖，，如果用了覆盖则，唯一编号相同的消息以最新的消息覆盖
     */
    public boolean appendAddMessage(String message_key, MessageRemind messageRemind) {

        // Merges messageRemind into the stored list for message_key without dropping stored
        // messages. messageRemind must be non-null; without an entry for message_key nothing is
        // added, and a new key gets an empty list.
        DataBean newbeans = messageRemind.getDataBean(message_key);//当前消息下，有可能有多条消息，例如bbt上传后右侧的推荐运动，同时有多条


        // Unlike replaceAddMessage, no stored message is dropped here. Matches are overwritten at
        // their old position and unmatched new messages go to the end. A group is appended to data
        // only when no stored key matches. The method returns false only on the sport/food type
        // conflict.
        if (data != null) {
            for (DataBean oldbeans : data) {//找到跟消息KEY同位置的
                if (oldbeans.getMessage_key().equals(message_key)) {

                    // Title and icon change only when new data exists. With newbeans null the loop
                    // has nothing to visit, so the group is left as it was and true is returned.
                    if (newbeans != null) {//如果表里老数据还在，并且新数据里也有
                        oldbeans.setMessageTitle(newbeans.getMessageTitle());
                        oldbeans.setIconUrl(newbeans.getIconUrl());
                    }


                    List<DataBean.MessagesBean> oldData = oldbeans.getMessages();

                    List<DataBean.MessagesBean> newData = newbeans != null ? newbeans.getMessages() : new ArrayList<DataBean.MessagesBean>();
                    label:
                    for (DataBean.MessagesBean messagesBean : newData) {
                        String messageId = messagesBean.getMessageId();
                        String msgTxt = messagesBean.getMessageDesc() + messagesBean.getMessageDesc1();
                        // A message with an empty or null ID is skipped entirely here, so it is
                        // neither merged nor added.
                        if (!TextUtils.isEmpty(messageId)) {
                            for (DataBean.MessagesBean oldMessagesBean : oldData) {

                                // indexOf compares with equals, and MessagesBean does not override
                                // it, so this is the first slot holding this same object. It is
                                // recomputed on every pass, costing one scan of oldData per pair.
                                int index = oldData.indexOf(oldMessagesBean);
                                // 如果接口返回的数据里面的消息类型和表里面消息类型相同， 则需要删除表里面的数据记录，并且新增返回一条消息数据的插入
                                if ((sportReminder.equals(message_key) || foodReminder.equals(message_key))
                                        && oldMessagesBean.getType() == messagesBean.getType()) {
                                    // Same sport/food type conflict as in replaceAddMessage. New
                                    // messages processed before the conflict may already sit in
                                    // the stored list when false is returned.
                                    return false;
                                }


                                if (messageId.equals(oldMessagesBean.getMessageId())) {
                                    String oldMsgTxt = oldMessagesBean.getMessageDesc() + oldMessagesBean.getMessageDesc1();
                                    if (msgTxt.equals(oldMsgTxt)) {
                                        messagesBean.setUnRead(oldMessagesBean.isUnRead());
                                        messagesBean.setCreateTime(oldMessagesBean.getCreateTime());
                                    } else {
                                        messagesBean.setUnRead(true);
                                        messagesBean.setCreateTime(oldMessagesBean.getCreateTime());
                                    }
                                    // Overwrites in place, so the new object takes the old one's
                                    // slot, list order is kept and the list size does not change.
                                    oldData.set(index, messagesBean);
                                    continue label;
                                }


                            }
                            // Reached only when no stored message shares the ID. The message is
                            // marked unread and appended after the inner loop has finished.
                            messagesBean.setUnRead(true);
                            oldbeans.getMessages().add(messagesBean);

                        }
                    }

                    return true;
                }
            }
        }


        if (data != null) {
            DataBean bean = new DataBean();
            bean.setMessage_key(message_key);
            if (newbeans != null) {
                bean.setIconUrl(newbeans.getIconUrl());
                bean.setMessageTitle(newbeans.getMessageTitle());
            }
            List<DataBean.MessagesBean> newData = newbeans != null ? newbeans.getMessages() : new ArrayList<DataBean.MessagesBean>();
            for (DataBean.MessagesBean messagesBean : newData) {
                messagesBean.setUnRead(true);
            }
            bean.setMessages(newData);
            data.add(bean);
        }
        return true;
    }

    /**
     * Empties only the first group whose key matches, keeping the group, its title and its icon in
     * data. Returns true whether or not a group was found.
     */
    public boolean clearMessage(String message_key) {

        if (data != null) {
            for (DataBean oldbeans : data) {//找到跟消息KEY同位置的
                if (oldbeans.getMessage_key().equals(message_key)) {
                    oldbeans.getMessages().clear();
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * One message group: the key every lookup in the outer class matches on, the title and icon
     * shown for it, and its messages.
     */
    public static class DataBean implements Serializable {

        private String message_key;
        private String iconUrl;
        private String messageTitle;
        private List<MessagesBean> messages;

        public String getMessage_key() {
            return message_key;
        }

        public void setMessage_key(String message_key) {
            this.message_key = message_key;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getMessageTitle() {
            return messageTitle;
        }

        public void setMessageTitle(String messageTitle) {
            this.messageTitle = messageTitle;
        }

        public List<MessagesBean> getMessages() {
            return messages;
        }

        public void setMessages(List<MessagesBean> messages) {
            this.messages = messages;
        }

        /**
         * A single message. messageId and the messageDesc/messageDesc1 pair drive merge matching,
         * type drives the sport/food conflict check, and unRead and createTime are the state
         * carried across merges.
         */
        public static class MessagesBean implements Serializable {

            private String title;
            private String messageType;
            private String iconUrl;
            private int type;


            private String messageKey;
            private String messageId;
            private String messageDesc;
            private String messageDesc1;
            private String highlightText;
            private String url;
            private String link;

            private String linkTest;

            private String lhov;
            private String productUrl;
            private int validTime;
            private int priority;
            private boolean showBubble;
            private boolean clicked;
            /**
             * -1 means no record time; getExpireEnd uses createTime for any value of zero or less.
             */
            private long recordDate = -1;//记录时间

            /**
             * Public field that is also exposed through isPop and setPop.
             */
            public boolean pop; //是否进入提醒气泡框


            private boolean unRead = false;
            private boolean messageDeleted;

            /**
             * Seconds since the epoch, taken when the object is built. Merges copy the stored
             * value onto matched messages, so the time of first arrival survives updates.
             */
            private long createTime = System.currentTimeMillis() / 1000;

            public long getCreateTime() {
                return createTime;
            }
            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getMessageType() {
                return messageType;
            }

            public void setMessageType(String messageType) {
                this.messageType = messageType;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getMessageKey() {
                return messageKey;
            }

            public void setMessageKey(String messageKey) {
                this.messageKey = messageKey;
            }

            public String getMessageId() {
                return messageId;
            }

            public void setMessageId(String messageId) {
                this.messageId = messageId;
            }

            public String getMessageDesc() {
                return messageDesc;
            }

            public void setMessageDesc(String messageDesc) {
                this.messageDesc = messageDesc;
            }

            public String getMessageDesc1() {
                return messageDesc1;
            }

            public void setMessageDesc1(String messageDesc1) {
                this.messageDesc1 = messageDesc1;
            }

            public String getHighlightText() {
                return highlightText;
            }

            public void setHighlightText(String highlightText) {
                this.highlightText = highlightText;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getLink() {
                // Returns linkTest instead of link only when UserInfoManager reports build type
                // "test" and linkTest is non-empty. Otherwise it returns link, even if null;
                // getLinkTest returns the raw field.
                return "test".equals(UserInfoManager.getInstance().getBuildType()) && !TextUtils.isEmpty(linkTest) ? linkTest : link;
            }

            public String getLinkTest() {
                return linkTest;
            }
            public void setLinkTest (String linkTest) {
                this.linkTest = linkTest;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getLhov() {
                return lhov;
            }

            public void setLhov(String lhov) {
                this.lhov = lhov;
            }

            public String getProductUrl() {
                return productUrl;
            }

            public void setProductUrl(String productUrl) {
                this.productUrl = productUrl;
            }

            public int getValidTime() {
                return validTime;
            }

            public void setValidTime(int validTime) {
                this.validTime = validTime;
            }

            public int getPriority() {
                return priority;
            }

            public void setPriority(int priority) {
                this.priority = priority;
            }

            public boolean isShowBubble() {
                return showBubble;
            }

            public void setShowBubble(boolean showBubble) {
                this.showBubble = showBubble;
            }

            public boolean isUnRead() {
                return unRead;
            }

            public void setUnRead(boolean unRead) {
                this.unRead = unRead;
            }

            public boolean isMessageDeleted() {
                return messageDeleted;
            }

            public void setMessageDeleted(boolean messageDeleted) {
                this.messageDeleted = messageDeleted;
            }

            /**
             * 消息点击过
             */
            public boolean isClicked() {
                return clicked;
            }

            public void setClicked(boolean clicked) {
                this.clicked = clicked;
            }

            public boolean isPop() {
                return pop;
            }

            public void setPop(boolean pop) {
                this.pop = pop;
            }

            public long getRecordDate() {
                return recordDate;
            }

            public void setRecordDate(long recordDate) {
                this.recordDate = recordDate;
            }

            /**
             * Returns -1 for a negative validTime. Otherwise it returns the base time plus
             * validTime × 3600, where the base is recordDate when positive and createTime
             * otherwise. Example: recordDate -1, createTime 1000 and validTime 24 give 1000 +
             * 86400 = 87400; validTime 0 returns the base itself.
             */
            public long getExpireEnd() {
                if (validTime < 0) {
                    return -1;
                } else {
                    long ts = recordDate <= 0 ? createTime : recordDate;
                    return ts + validTime * 60 * 60;
                }
            }
        }
    }
}
