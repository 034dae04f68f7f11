/*
 * Stand-in for the IM SDK (com.hyphenate), which needs its vendor's chat servers: a plain in-process IM
 * service. Users, conversations and messages live in memory (EMClient's store); see EMClient.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
