/*
 * Stand-in for EaseUI (com.hyphenate.easeui), the IM SDK's UI kit, which no registry here serves: only what
 * the app calls, over the IM stand-in (com.hyphenate.chat.EMClient).
 */
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMMessage;

public class EaseCommonUtils {
    /** A big expression travels as a text message naming it. */
    public static EMMessage createExpressionMessage(String toChatUsername, String expressionName, String identityCode) {
        return EMMessage.createTxtSendMessage("[" + expressionName + "]", toChatUsername);
    }
}
