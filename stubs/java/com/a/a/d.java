package com.a.a;

import com.squareup.okhttp.CacheControl;

/** Stand-in for the renamed OkHttp 2 CacheControl; hands on to okhttp 2.7.5. */
public class d {
    public static final d a = new d(CacheControl.FORCE_NETWORK);

    final CacheControl cacheControl;

    d(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
    }
}
