package com.a.a;

import com.squareup.okhttp.FormEncodingBuilder;

/** Stand-in for the renamed OkHttp 2 FormEncodingBuilder; hands on to okhttp 2.7.5. */
public class v {
    final FormEncodingBuilder builder = new FormEncodingBuilder();

    public v a(String name, String value) {
        builder.add(name, value);
        return this;
    }

    public am a() {
        return new am(builder.build());
    }
}
