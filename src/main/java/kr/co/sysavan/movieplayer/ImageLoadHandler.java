/*
 * Completion callback for the thumbnail download started by LoadMovieTask. If the item is still
 * current and the download succeeded with status 200, the bytes go to the movie listener. In
 * either case the movie is then loaded without reset.
 */
package kr.co.sysavan.movieplayer;

import android.util.Log;

import kr.co.sysavan.sspatcher.FileDownloadTask;
import kr.co.sysavan.sspatcher.StatusListener;

class ImageLoadHandler implements StatusListener {

    private final LoadMovieTask task;
    private final FileDownloadTask loader;

    ImageLoadHandler(LoadMovieTask task, FileDownloadTask loader) {
        this.task = task;
        this.loader = loader;
    }

    @Override
    public void onStatus(int code, Boolean success, Boolean cancelled) {
        Log.i("ssmovieplayerhelper", "image load onComplete " + code + " " + success + " " + cancelled);

        // A result for an item that was replaced meanwhile is dropped entirely, and that item's
        // movie is not loaded.
        if (task.item != task.helper.currentItem) {
            Log.d("ssmovieplayerhelper", "index != mCurrentPlayListItemIndex");
            return;
        }

        if (success && code == 200) {
            if (task.helper.listener != null)
                task.helper.listener.onThumbnailLoaded(task.helper, task.item, loader.getData());
        }

        // Runs after a failed download too, so a missing thumbnail does not block playback.
        task.helper.loadMovie(false, 0);
    }
}
