/*
 * Runs once the latest list is known. It resets the downloader and then hands the local and latest
 * data messages to one listener chosen by mode. In debug mode statusListener receives only the two
 * messages. Otherwise eventListener also receives the downloader, or, when it is absent,
 * checkListener resolves the lists, image rules are queued and the patcher moves to
 * StateCheckFileAndDownload.
 */
package kr.co.sysavan.sspatcher;

class ListReadyRunnable implements Runnable {
    final Patcher patcher;

    ListReadyRunnable(Patcher patcher) {
        this.patcher = patcher;
    }

    @Override
    public void run() {
        // Clearing the counter and both lists first keeps entries from an earlier pass out of this
        // one.
        patcher.imageDownloader.completed = 0;
        patcher.imageDownloader.pending.clear();
        patcher.imageDownloader.toRemove.clear();

        if (patcher.debugMode) {
            if (patcher.statusListener != null) {
                if (patcher.progressDialog != null) {
                    if (patcher.progressType == ProgressStyle.ProgressBarType) {
                        // ShowProgressRunnable sets the bar's max to 1, so a value of 1 shows the
                        // bar full.
                        patcher.progressDialog.setProgress(1);
                    }
                }

                patcher.statusListener.matches(
                        patcher.localPatchData.message,
                        patcher.patchData.message);
            }
        }
        else {
            if (patcher.eventListener != null) {
                if (patcher.progressDialog != null) {
                    if (patcher.progressType == ProgressStyle.ProgressBarType) {
                        patcher.progressDialog.setProgress(1);
                    }
                }

                // The state is not changed on this path.
                patcher.eventListener.accept(
                        patcher.localPatchData.message,
                        patcher.patchData.message,
                        patcher.imageDownloader);
            }
            else {
                if (patcher.checkListener != null) {
                    if (patcher.localPatchData != null && patcher.patchData != null) {
                        DebugLog.logDebug("sspatcher", "mLatestListConfig != null && mPrevListConfig != null");

                        if (patcher.progressDialog != null) {
                            if (patcher.progressType == ProgressStyle.ProgressBarType) {
                                patcher.progressDialog.setProgress(1);
                            }
                        }

                        patcher.checkListener.resolve(
                                patcher.localPatchData.message,
                                patcher.patchData.message,
                                patcher.imageDownloader);
                    }

                    // Only Image rules that have an image URL, a checksum and a local path are
                    // queued, with the flag set to true, so their files are fetched along with the
                    // list.
                    if (patcher.versionInfo.children != null) {
                        for (PatchRule info : patcher.versionInfo.children) {
                            if (info.view.type == DialogType.Image
                                    && info.view.imageUrl != null
                                    && info.view.checksum != null
                                    && info.view.localPath != null) {
                                patcher.imageDownloader.addEntry(info.view.imageUrl, info.view.checksum, info.view.localPath, true);
                            }
                        }
                    }
                }

                // Reached even when checkListener is null, so the download step always follows in
                // this branch.
                patcher.changeState(PatchState.StateCheckFileAndDownload);
            }
        }
    }
}
