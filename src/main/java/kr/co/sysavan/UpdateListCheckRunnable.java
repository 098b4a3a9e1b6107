/*
 * Asks SSGamePatcher which files need updating for the given data and adds each returned URL, with
 * its checksum and local path, to the EntryList. It then resumes the patcher. The answer must be a
 * JSON array of objects with "url" and "checksum" keys.
 */
package kr.co.sysavan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.co.sysavan.sspatcher.EntryList;

class UpdateListCheckRunnable implements Runnable {
    final UpdateListListener owner;
    final String data;
    final EntryList listener;

    UpdateListCheckRunnable(final UpdateListListener owner, String data, EntryList listener) {
        this.owner = owner;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public void run() {
        String jsonString = SSGamePatcher.onCheckToBeUpdatedFile(data);
        if (jsonString != null && jsonString.length() > 0) {
            try
            {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonElement = jsonArray.getJSONObject(i);
                    if (jsonElement != null) {
                        // optString gives "" for a missing key, so such an entry is still added
                        // with empty values.
                        String url = jsonElement.optString("url");
                        String hashStr = jsonElement.optString("checksum");
                        String localPath = SSGamePatcher.convertUrlToLocalPath(url);
                        listener.addEntry(url, hashStr, localPath, true);
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even for a null, empty or invalid answer, so the patcher always receives
        // ResumePatcher, which PatcherMessageHandler turns into downloadImages.
        SSGamePatcher.mHandler.sendEmptyMessage(PatcherAction.ResumePatcher.ordinal());
    }
}
