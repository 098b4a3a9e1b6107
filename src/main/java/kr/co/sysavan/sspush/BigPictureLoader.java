/*
 * Receives the result of a picture download started for a big-picture push and posts that push's
 * notification once the download completes. The constructor captures the builder and every value
 * the deferred post needs. onStatus decodes the downloaded bytes, and when that yields a bitmap it
 * wraps the builder in a big-picture style with the given title and summary. A failed download or
 * undecodable data still posts the notification in its plain builder form, so a bad image does not
 * drop the push.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import java.net.HttpURLConnection;

import kr.co.sysavan.sspatcher.DebugLog;
import kr.co.sysavan.sspatcher.FileDownloadTask;
import kr.co.sysavan.sspatcher.StatusListener;

final class BigPictureLoader implements StatusListener {
    final FileDownloadTask downloader;
    final NotificationCompat.Builder builder;
    final String title;
    final String summary;
    final int notification;
    final Context context;
    final Bundle extras;
    final String push_class;
    final NotifyListener listener;
    final PushInfo pinfo;

    BigPictureLoader(FileDownloadTask downloader, NotificationCompat.Builder builder, String title,
            String summary, int notification, Context context, Bundle extras, String push_class,
            NotifyListener listener, PushInfo pinfo) {
		this.downloader = downloader;
		this.builder = builder;
		this.title = title;
		this.summary = summary;
		this.notification = notification;
		this.context = context;
		this.extras = extras;
		this.push_class = push_class;
		this.listener = listener;
		this.pinfo = pinfo;
	}

	@Override
	public void onStatus(int code, Boolean ok, Boolean error_handled) {
		Bitmap image = null;
		
		// Only a successful status with HTTP 200 reads the data. A decoding exception is swallowed
		// and leaves image null, which selects the plain fallback below.
		if(ok && code == HttpURLConnection.HTTP_OK) {
        	byte[] data = downloader.getData();
        	try {
        		image = BitmapFactory.decodeByteArray(data, 0, data.length);
        	} catch (Exception e) {}
        }
		
		if(image != null) {
			DebugLog.logInfo(PushNotifier.TAG, "BigPicturePush Bitmap success");
            NotificationCompat.BigPictureStyle big_text = new NotificationCompat.BigPictureStyle(builder);
            big_text.setBigContentTitle(title);
            big_text.setSummaryText(summary);
            big_text.bigPicture(image);
            PushNotifier.showNotification(big_text.build(), notification, context, extras, push_class, listener, pinfo);
        } else {
			DebugLog.logInfo(PushNotifier.TAG, "BigPicturePush Bitmap failed");
            PushNotifier.showNotification(builder.build(), notification, context, extras, push_class, listener, pinfo);
        }
	}
}
