/*
 * Performs one load step for a playlist item on the main thread. With reset it releases the
 * player, clears the resume position, restores autoStart, then calls loadMovie(false, 0), either
 * directly or from ImageLoadHandler after the thumbnail download. Without reset it opens the movie
 * through the local web server unless that URL is already prepared, seeks, and starts only if a
 * start was requested.
 */
package kr.co.sysavan.movieplayer;

import android.text.TextUtils;
import android.util.Log;

import kr.co.sysavan.movieplayer.webserver.LocalWebServer;
import kr.co.sysavan.sspatcher.FileDownloadTask;

class LoadMovieTask implements Runnable {

    final MoviePlayerHelper helper;
    final boolean reset;
    final PlaylistItem item;
    final int index;

    LoadMovieTask(MoviePlayerHelper helper, boolean reset, PlaylistItem item, int index) {
        this.helper = helper;
        this.reset = reset;
        this.item = item;
        this.index = index;
    }

    @Override
    public void run() {
        if (reset) {
            helper.player.pause();
            helper.player.release(); // 재생중 처음부터 등의 기능을 가진 함수인데 mediaplayer에 대한 release동작을 수행함.

            // resumePosition변수 초기화.
            this.helper.resumePosition = 0;
            this.helper.autoStart = true;
            if (TextUtils.isEmpty(item.thumbnailUrl) == false) {
                String url = LocalWebServer.getInstance().getBaseUrl() + item.thumbnailUrl;
                FileDownloadTask loader = new FileDownloadTask();
                loader.configure(url, 5000, 3000);
                loader.setListener(new ImageLoadHandler(this, loader));
                loader.execute(MoviePlayerHelper.executor, new Long[0]);
            } else
                helper.loadMovie(false, 0);

        } else {
            // index is the position given to loadMovie; the reset path always passes 0.
            helper.resumePosition = index;
            final String url = LocalWebServer.getInstance().getBaseUrl() + item.url;
            // When the same URL is already prepared, nothing is reopened and no seek is issued.
            if (helper.currentUrl.equals(url) == false || helper.player.isPrepared() == false) {
                Log.i("ssmovieplayerhelper", "Prepare!!!");
                helper.currentUrl = url;
                // openUrl returns the new player's hash id, or 0 on failure; MoviePlayerHelper
                // matches callbacks against this id.
                item.playerId = helper.player.openUrl(url); // 웹서버를 통한 동영상 주소를 전달하여 플레이 준비시키는 함수.
                helper.player.seekTo(helper.resumePosition);
            }

            // autoStart is cleared by StartTask, and by stop when playback was running, so in
            // those cases the load starts playing itself.
            if (!helper.autoStart)
                helper.start();

        }
    }
}
