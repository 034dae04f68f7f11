/*
 * Stand-in for the IM SDK (com.hyphenate), which needs its vendor's chat servers: a plain in-process IM
 * service. The store below plays the IM server: each user's conversations and messages, kept in memory.
 * getInstance() is the app's client; another `new EMClient()` is another user's device in the same process
 * (a test's peer). The first login of an id registers its password; later logins must give the same one.
 * A message sent to a user whose device is logged in reaches that device's listeners at once and counts as
 * delivered; otherwise it is delivered when that user next logs in. Callbacks to listeners come on the main
 * thread.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMClient {
    /** user → peer → that user's conversation with the peer. */
    static final Map<String, Map<String, EMConversation>> STORE = new HashMap<>();
    private static final Map<String, String> ACCOUNTS = new HashMap<>();
    static final List<EMClient> CLIENTS = new ArrayList<>();
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private volatile String currentUser;

    public EMClient() {
        synchronized (STORE) {
            CLIENTS.add(this);
        }
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void login(String username, String password, EMCallBack callback) {
        synchronized (STORE) {
            if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                callback.onError(101, "invalid user name or password");
                return;
            }
            String known = ACCOUNTS.get(username);
            if (known != null && !known.equals(password)) {
                callback.onError(202, "invalid password");
                return;
            }
            ACCOUNTS.put(username, password);
            currentUser = username;
            for (EMConversation conversation : conversations(username).values()) {
                for (EMMessage received : conversation.stored) {
                    if (received.direct == EMMessage.Direct.RECEIVE) {
                        chatManager.markDelivered(received);
                    }
                }
            }
        }
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /** The user's conversations, created on first use (call with STORE held). */
    static Map<String, EMConversation> conversations(String user) {
        Map<String, EMConversation> map = STORE.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            STORE.put(user, map);
        }
        return map;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
