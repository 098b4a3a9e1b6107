/*
 * Positive button for a link popup: it records the OK on the rule, reports true, and then opens
 * the URL with an ACTION_VIEW intent.
 */
package kr.co.sysavan.sspatcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class LinkClickListener implements DialogInterface.OnClickListener {
    final Patcher patcher;
    final PatchRule item;
    final String url;

    LinkClickListener(Patcher patcher, PatchRule item, String url) {
        this.patcher = patcher;
        this.item = item;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        item.onOkClicked();

        if (patcher.clickListener != null) {
            patcher.clickListener.onResult(true);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the activity is started from the application context and not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        patcher.application.startActivity(intent);
    }
}
