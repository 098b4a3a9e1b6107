package com.google.android.gms.common;

import android.content.Context;

/** Stand-in for Google Play services' availability check: services are available (0). */
public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        // Always 0 (SUCCESS), even when Play services is not installed.
        return 0;
    }
}
