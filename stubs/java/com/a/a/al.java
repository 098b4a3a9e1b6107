package com.a.a;

import com.squareup.okhttp.Request;

/** Stand-in for the renamed OkHttp 2 Request.Builder; hands on to okhttp 2.7.5. */
public class al {
    final Request.Builder builder = new Request.Builder();

    public al a(String url) {
        builder.url(url);
        return this;
    }

    public al a(d cacheControl) {
        builder.cacheControl(cacheControl.cacheControl);
        return this;
    }

    public al a(am body) {
        builder.post(body.body);
        return this;
    }

    public al b(String name, String value) {
        builder.addHeader(name, value);
        return this;
    }

    public aj a() {
        return new aj(builder.build());
    }
}
