package com.google.android.gms.common;

import android.content.Context;

/** Stand-in for Google Play services' availability check (renamed b): services are available (0). */
public class b {
    public static int a(Context context) {
        return 0;
    }
}
