/*
 * Stand-in for the IM SDK (com.hyphenate), which needs its vendor's chat servers: a plain in-process IM
 * service. Users, conversations and messages live in memory (EMClient's store); see EMClient.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** As after a fresh start: each conversation holds only its latest message in memory. */
    public void loadAllConversations() {
        synchronized (EMClient.STORE) {
            for (EMConversation conversation : EMClient.conversations(me()).values()) {
                conversation.loaded = Math.min(1, conversation.stored.size());
            }
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        synchronized (EMClient.STORE) {
            return new LinkedHashMap<>(EMClient.conversations(me()));
        }
    }

    /**
     * The type argument is ignored and every conversation is created the same way, whereas the
     * Hyphenate SDK uses the type to choose a single-chat, group or chat-room conversation.
     */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (EMClient.STORE) {
            Map<String, EMConversation> mine = EMClient.conversations(me());
            EMConversation conversation = mine.get(id);
            if (conversation == null && createIfNotExists) {
                conversation = new EMConversation(id);
                mine.put(id, conversation);
            }
            return conversation;
        }
    }

    /**
     * deleteMessages is ignored: the conversation and all its stored messages are dropped from
     * memory either way, whereas the Hyphenate SDK keeps the local messages when it is false.
     */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        synchronized (EMClient.STORE) {
            return EMClient.conversations(me()).remove(id) != null;
        }
    }

    /** Stores the message with the sender and the recipient, then reports it on the main thread. */
    public void sendMessage(final EMMessage message) {
        message.from = me();
        final EMMessage copy = message.receivedCopy();
        synchronized (EMClient.STORE) {
            getConversation(message.to, null, true).add(message);
            EMConversation theirs = EMClient.conversations(message.to).get(message.from);
            if (theirs == null) {
                theirs = new EMConversation(message.from);
                EMClient.conversations(message.to).put(message.from, theirs);
            }
            theirs.add(copy);
        }
        // The status callback and the listeners run on the main thread here; the Hyphenate SDK
        // calls them on its own background threads.
        EMClient.post(new Runnable() {
            @Override
            public void run() {
                if (message.statusCallback != null) {
                    message.statusCallback.onSuccess();
                }
                for (EMClient device : devicesOf(message.to)) {
                    device.chatManager().markDelivered(copy);
                    for (EMMessageListener l : device.chatManager().listeners) {
                        l.onMessageReceived(Collections.singletonList(copy));
                    }
                }
            }
        });
    }

    /** Tells the sender of a received message that this user has read it. */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        String me = me();
        if (me == null) {
            throw new HyphenateException("not logged in");
        }
        if (me.equals(to)) {
            return;
        }
        final EMMessage sent = find(to, me, messageId);
        if (sent == null || sent.acked) {
            return;
        }
        sent.acked = true;
        notifySender(sent, true);
    }

    /** Marks the sender's copy of a received message delivered and tells the sender's devices. */
    void markDelivered(EMMessage received) {
        EMMessage sent = find(received.from, received.to, received.msgId);
        if (sent != null && !sent.delivered) {
            sent.delivered = true;
            notifySender(sent, false);
        }
    }

    private void notifySender(final EMMessage sent, final boolean read) {
        EMClient.post(new Runnable() {
            @Override
            public void run() {
                for (EMClient device : devicesOf(sent.from)) {
                    for (EMMessageListener l : device.chatManager().listeners) {
                        if (read) {
                            l.onMessageReadAckReceived(Collections.singletonList(sent));
                        } else {
                            l.onMessageDeliveryAckReceived(Collections.singletonList(sent));
                        }
                    }
                }
            }
        });
    }

    private static EMMessage find(String owner, String peer, String messageId) {
        synchronized (EMClient.STORE) {
            EMConversation conversation = EMClient.conversations(owner).get(peer);
            if (conversation != null) {
                for (EMMessage m : conversation.stored) {
                    if (m.msgId.equals(messageId) && m.direct == EMMessage.Direct.SEND) {
                        return m;
                    }
                }
            }
            return null;
        }
    }

    private static List<EMClient> devicesOf(String user) {
        List<EMClient> devices = new ArrayList<>();
        synchronized (EMClient.STORE) {
            for (EMClient c : EMClient.CLIENTS) {
                if (user.equals(c.getCurrentUser())) {
                    devices.add(c);
                }
            }
        }
        return devices;
    }

    private String me() {
        return client.getCurrentUser();
    }
}
