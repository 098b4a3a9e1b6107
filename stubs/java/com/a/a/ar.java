package com.a.a;

import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the renamed OkHttp 2 ResponseBody; hands on to okhttp 2.7.5. */
public class ar {
    final ResponseBody body;

    ar(ResponseBody body) {
        this.body = body;
    }

    public long b() throws IOException {
        return body.contentLength();
    }

    public InputStream c() throws IOException {
        return body.byteStream();
    }

    public String f() throws IOException {
        return body.string();
    }
}
