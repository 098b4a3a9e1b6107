package com.a.a;

import com.squareup.okhttp.Response;

/** Stand-in for the renamed OkHttp 2 Response; hands on to okhttp 2.7.5. */
public class ao {
    final Response response;

    ao(Response response) {
        this.response = response;
    }

    public int c() {
        return response.code();
    }

    public boolean d() {
        return response.isSuccessful();
    }

    public String e() {
        return response.message();
    }

    public ar h() {
        return new ar(response.body());
    }

    public String a(String name) {
        return response.header(name);
    }
}
