/*
 * Stand-in for the IM SDK (com.hyphenate), which needs its vendor's chat servers: a plain in-process IM
 * service. Users, conversations and messages live in memory (EMClient's store); see EMClient.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** One user's conversation with a peer. All its messages are stored; a window of the latest is loaded. */
public class EMConversation {
    public enum EMConversationType { Chat }

    private final String peer;
    final List<EMMessage> stored = new ArrayList<>();
    int loaded;

    EMConversation(String peer) {
        this.peer = peer;
    }

    public String conversationId() {
        return peer;
    }

    void add(EMMessage message) {
        stored.add(message);
        loaded++;
    }

    /** The loaded messages, oldest first. */
    public List<EMMessage> getAllMessages() {
        synchronized (EMClient.STORE) {
            return new ArrayList<>(stored.subList(stored.size() - loaded, stored.size()));
        }
    }

    public int getAllMsgCount() {
        return stored.size();
    }

    /** Loads up to pageSize stored messages older than the one with startMsgId. */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        synchronized (EMClient.STORE) {
            int start = stored.size() - loaded;
            for (int i = 0; i < stored.size(); i++) {
                if (stored.get(i).msgId.equals(startMsgId)) {
                    start = i;
                }
            }
            int from = Math.max(0, start - pageSize);
            loaded = Math.max(loaded, stored.size() - from);
            return new ArrayList<>(stored.subList(from, start));
        }
    }

    public EMMessage getLastMessage() {
        synchronized (EMClient.STORE) {
            return stored.isEmpty() ? null : stored.get(stored.size() - 1);
        }
    }

    public int getUnreadMsgCount() {
        synchronized (EMClient.STORE) {
            int count = 0;
            for (EMMessage m : stored) {
                if (m.unread) {
                    count++;
                }
            }
            return count;
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (EMClient.STORE) {
            for (EMMessage m : stored) {
                m.unread = false;
            }
        }
    }

    public void markMessageAsRead(String msgId) {
        synchronized (EMClient.STORE) {
            for (EMMessage m : stored) {
                if (m.msgId.equals(msgId)) {
                    m.unread = false;
                }
            }
        }
    }
}
