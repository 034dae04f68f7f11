/*
 * Stand-in for the Umeng share SDK (com.umeng), which needs the vendor's service and the share apps: share()
 * logs what would be shared (tag "UMShare": platform, title, text, link, image) and hands the result to the
 * listener on the main thread.
 */
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
