/*
 * Stand-in for the Umeng share SDK (com.umeng), which needs the vendor's service and the share apps: share()
 * logs what would be shared (tag "UMShare": platform, title, text, link, image) and hands the result to the
 * listener on the main thread.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
