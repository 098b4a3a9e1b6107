/*
 * Forwards a change of the paid_user property, matched ignoring case, to PushSettings.onPaidUser,
 * whatever its new and previous values are.
 */
package kr.co.sysavan.sspush;

import android.content.Context;

import kr.co.sysavan.sspatcher.PropertyListener;

final class PaidUserListener implements PropertyListener {
    @Override
    public void onPropertyChanged(Context ctx, String name, String value, String prevValue) {
        if ("paid_user".equalsIgnoreCase(name)) {
            PushSettings.onPaidUser(ctx);
        }
    }
}
