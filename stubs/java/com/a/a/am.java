package com.a.a;

import com.squareup.okhttp.RequestBody;

/** Stand-in for the renamed OkHttp 2 RequestBody; hands on to okhttp 2.7.5. */
public class am {
    final RequestBody body;

    am(RequestBody body) {
        this.body = body;
    }
}
