/* Stand-in for OkGo 2.x's cache modes (see com.lzy.okgo.OkGo). Replies are never cached by the stand-in. */
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT, NO_CACHE
}
