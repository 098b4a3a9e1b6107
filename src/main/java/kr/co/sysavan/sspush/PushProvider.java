package kr.co.sysavan.sspush;

import android.content.Context;

/**
 * A push service that registers this device and keeps its registration current.
 */
public interface PushProvider {
    void register(Context context);

    void registerWithConfig(Context context, PushConfig config);

    void checkRegistration(Context context);
}
