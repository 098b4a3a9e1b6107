package com.a.a;

import com.squareup.okhttp.Call;

import java.io.IOException;

/** Stand-in for the renamed OkHttp 2 Call (the code never names it); hands on to okhttp 2.7.5. */
public class ah {
    final Call call;

    ah(Call call) {
        this.call = call;
    }

    public ao a() throws IOException {
        return new ao(call.execute());
    }
}
