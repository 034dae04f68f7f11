/*
 * Stand-in for the Umeng share SDK (com.umeng), which needs the vendor's service and the share apps: share()
 * logs what would be shared (tag "UMShare": platform, title, text, link, image) and hands the result to the
 * listener on the main thread.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
