/*
 * Picks the single reminder message to show, and counts unread messages, from a grouped
 * MessageRemind response. select flattens every group's messages and copies the group title, key
 * and icon URL onto each message, which changes the input objects. It sorts the messages by
 * priority and then by creation time, and returns the first unread one, or the first overall if
 * none is unread.
 */
package com.jalnolor.shecare.main;

import com.jalnolor.shecare.http.model.MessageRemind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class RemindSelection {
    final MessageRemind.DataBean.MessagesBean message;
    final int unreadCount;

    private RemindSelection(MessageRemind.DataBean.MessagesBean message, int unreadCount) {
        this.message = message;
        this.unreadCount = unreadCount;
    }

    static RemindSelection select(MessageRemind messageRemind) {
        List<MessageRemind.DataBean.MessagesBean> messages = new ArrayList<>();
        int unreadCount = 0;
        // A null response, null data or groups with null message lists all fall through to the
        // empty result.
        if (messageRemind != null && messageRemind.getData() != null) {
            for (MessageRemind.DataBean dataBean : messageRemind.getData()) {
                if (dataBean.getMessages() == null) {
                    continue;
                }
                for (MessageRemind.DataBean.MessagesBean message : dataBean.getMessages()) {
                    message.setTitle(dataBean.getMessageTitle());
                    message.setMessageKey(dataBean.getMessage_key());
                    message.setIconUrl(dataBean.getIconUrl());
                    messages.add(message);
                    if (message.isUnRead()) {
                        unreadCount++;
                    }
                }
            }
        }
        if (messages.isEmpty()) {
            // With no messages at all, the result holds a null message and a count of 0.
            return new RemindSelection(null, 0);
        }
        // Highest priority first, then newest first
        Collections.sort(messages, new Comparator<MessageRemind.DataBean.MessagesBean>() {
            @Override
            public int compare(MessageRemind.DataBean.MessagesBean left, MessageRemind.DataBean.MessagesBean right) {
                // Higher priority sorts first, and equal priorities are ordered newest first.
                // Example: a read message with priority 2 comes before an unread one with priority
                // 1, yet the loop below still returns the unread one.
                if (right.getPriority() != left.getPriority()) {
                    return right.getPriority() - left.getPriority();
                }
                return Long.compare(right.getCreateTime(), left.getCreateTime());
            }
        });
        for (MessageRemind.DataBean.MessagesBean message : messages) {
            if (message.isUnRead()) {
                return new RemindSelection(message, unreadCount);
            }
        }
        // Reached only when every message is read; the count is then 0.
        return new RemindSelection(messages.get(0), unreadCount);
    }
}
