/*
 * Removes the popup view from its container as soon as a result arrives, whether that result is
 * true or false.
 */
package kr.co.sysavan;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import kr.co.sysavan.sspatcher.ResultListener;

final class PopupRemover implements ResultListener {
    final FrameLayout container;
    final RelativeLayout popupView;

    PopupRemover(FrameLayout container, RelativeLayout popupView) {
        this.container = container;
        this.popupView = popupView;
    }

    @Override
    public void onResult(boolean result) {
        this.container.removeView(this.popupView);
    }
}
