/*
 * Adds each URL from a JSON array of objects with "url" and "checksum" keys to the patcher's image
 * downloader, together with its local path. It then sends ResumePatcher to SSGamePatcher's
 * handler.
 */
package kr.co.sysavan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.co.sysavan.sspatcher.EntryList;
import kr.co.sysavan.sspatcher.Patcher;

final class UrlListUpdateRunnable implements Runnable {
    final String jsonList;

    UrlListUpdateRunnable(final String jsonList) {
        this.jsonList = jsonList;
    }

    @Override
    public void run() {
        // A null or empty list adds nothing but still resumes the patcher.
        if (this.jsonList != null && this.jsonList.length() > 0) {
            try
            {
                final EntryList imageDownloader = Patcher.getInstance().getImageDownloader();
                final JSONArray jsonArray = new JSONArray(this.jsonList);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        final String url = jsonObject.optString("url");
                        imageDownloader.addEntry(url, jsonObject.optString("checksum"), SSGamePatcher.convertUrlToLocalPath(url), true);
                    }
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        SSGamePatcher.mHandler.sendEmptyMessage(PatcherAction.ResumePatcher.ordinal());
    }
}
