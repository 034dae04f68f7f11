/*
 * Stand-in for the Umeng share SDK (com.umeng), which needs the vendor's service and the share apps: share()
 * logs what would be shared (tag "UMShare": platform, title, text, link, image) and hands the result to the
 * listener on the main thread.
 */
package com.umeng.weixin.callback;

import android.app.Activity;

/** WeChat's callback screen: the stand-in never starts WeChat, so nothing calls back here. */
public class WXCallbackActivity extends Activity {
}
