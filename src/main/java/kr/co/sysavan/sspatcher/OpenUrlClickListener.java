/*
 * Handles a tap on the OK area of an image popup. It records the OK on the popup's rule, removes
 * the popup, reports true to the patcher's click listener, and then opens the rule's URL with an
 * ACTION_VIEW intent.
 */
package kr.co.sysavan.sspatcher;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 이미지 Popup 의 ok 영역을 클릭했을 때 Popup 을 닫고 url 을 열어주는 콜백 객체
 */
class OpenUrlClickListener implements android.view.View.OnClickListener {
    final private Patcher patcher;
    final private PatchRule dialogInfo;
    final private RelativeLayout layout;
    final private String url;

    OpenUrlClickListener(Patcher patcher, PatchRule info, RelativeLayout parent, String uri) {
        this.patcher = patcher;
        this.dialogInfo = info;
        this.layout = parent;
        this.url = uri;
    }

    @Override
    public void onClick(View v)
    {
        dialogInfo.onOkClicked();
        patcher.dismissPopup(layout);

        if (patcher.clickListener != null) {
            patcher.clickListener.onResult(true);
        }

        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The activity is started from the Application context, which Android allows only with
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            patcher.application.startActivity(intent);
        }
    }
}
