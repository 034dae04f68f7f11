/*
 * Stand-in for the IM SDK (com.hyphenate), which needs its vendor's chat servers: a plain in-process IM
 * service. Users, conversations and messages live in memory (EMClient's store); see EMClient.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageReadAckReceived(List<EMMessage> messages);

    void onMessageDeliveryAckReceived(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
