/*
 * Stand-in for the IM SDK (com.hyphenate), which needs its vendor's chat servers: a plain in-process IM
 * service. Users, conversations and messages live in memory (EMClient's store); see EMClient.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.UUID;

public class EMMessage {
    public enum Type { TXT, IMAGE, VOICE, FILE, CMD }

    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat }

    String msgId;
    String from;
    String to;
    final Type type;
    final EMMessageBody body;
    long msgTime;
    Direct direct;
    boolean acked;
    boolean delivered;
    boolean unread;
    EMCallBack statusCallback;

    private EMMessage(String to, Type type, EMMessageBody body) {
        this.msgId = UUID.randomUUID().toString();
        this.from = EMClient.getInstance().getCurrentUser();
        this.to = to;
        this.type = type;
        this.body = body;
        this.msgTime = System.currentTimeMillis();
        this.direct = Direct.SEND;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(to, Type.TXT, new EMTextMessageBody(content));
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return new EMMessage(to, Type.VOICE, new EMVoiceMessageBody(filePath, timeLength));
    }

    /** The recipient's copy of a sent message: same id, received and unread. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(to, type, body);
        copy.msgId = msgId;
        copy.from = from;
        copy.msgTime = msgTime;
        copy.direct = Direct.RECEIVE;
        copy.unread = true;
        return copy;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    public Direct direct() {
        return direct;
    }

    public String getFrom() {
        return from;
    }

    public String getMsgId() {
        return msgId;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /** For a sent message: the recipient has read it. */
    public boolean isAcked() {
        return acked;
    }

    /** For a sent message: it has reached the recipient's device. */
    public boolean isDelivered() {
        return delivered;
    }
}
