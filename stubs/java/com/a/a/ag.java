package com.a.a;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/** Stand-in for the renamed OkHttp 2 OkHttpClient; hands on to the served okhttp 2.7.5. */
public class ag {
    final OkHttpClient client = new OkHttpClient();

    public void a(long timeout, TimeUnit unit) {
        client.setConnectTimeout(timeout, unit);
    }

    public void b(long timeout, TimeUnit unit) {
        client.setReadTimeout(timeout, unit);
    }

    public ag a(o pool) {
        client.setConnectionPool(pool.pool);
        return this;
    }

    public ah a(aj request) {
        return new ah(client.newCall(request.request));
    }
}
