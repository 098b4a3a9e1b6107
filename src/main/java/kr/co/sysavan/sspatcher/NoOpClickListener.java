/*
 * Click handler that does nothing; setting it still makes the view clickable, so taps stop at that
 * view.
 */
package kr.co.sysavan.sspatcher;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final Patcher patcher;

    NoOpClickListener(Patcher patcher) {
        this.patcher = patcher;
    }

    @Override
    public void onClick(View v) {

    }
}
