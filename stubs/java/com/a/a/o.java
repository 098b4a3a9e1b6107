package com.a.a;

import com.squareup.okhttp.ConnectionPool;

/** Stand-in for the renamed OkHttp 2 ConnectionPool; hands on to okhttp 2.7.5. */
public class o {
    final ConnectionPool pool;

    o(ConnectionPool pool) {
        this.pool = pool;
    }

    public static o a() {
        return new o(ConnectionPool.getDefault());
    }
}
