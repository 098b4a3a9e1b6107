package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' InstanceID: this app's token for a sender and scope is made
 * once and kept in the app's preferences until deleted.
 */
public class InstanceID {
    static final String STORE = "gms_instance_id";

    final Context context;

    InstanceID(Context context) {
        this.context = context.getApplicationContext();
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    static SharedPreferences tokens(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public synchronized String getToken(String senderId, String scope, Bundle extras) throws IOException {
        String key = senderId + "|" + scope;
        String token = tokens(context).getString(key, null);
        if (token == null) {
            // Made on the device from the package name and a random UUID; the real InstanceID
            // obtains tokens from a server.
            token = context.getPackageName() + ":" + UUID.randomUUID();
            tokens(context).edit().putString(key, token).commit();
        }
        return token;
    }

    public synchronized void deleteToken(String senderId, String scope) throws IOException {
        tokens(context).edit().remove(senderId + "|" + scope).commit();
    }
}
