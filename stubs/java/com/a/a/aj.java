package com.a.a;

import com.squareup.okhttp.Request;

/** Stand-in for the renamed OkHttp 2 Request; hands on to okhttp 2.7.5. */
public class aj {
    final Request request;

    aj(Request request) {
        this.request = request;
    }
}
