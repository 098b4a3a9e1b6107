/*
 * Holds a movie path and an optional thumbnail path, both of which LoadMovieTask appends to the
 * web server's base URL. playerId is set when the movie is opened and is used to match player
 * callbacks to this item.
 */
package kr.co.sysavan.movieplayer;

import java.io.File;

import kr.co.sysavan.movieplayer.webserver.LocalWebServer;

public class PlaylistItem {

    public final String url;
    int playerId = 0;
    public final String thumbnailUrl;

    public PlaylistItem(String url) {
        this.url = url;
        thumbnailUrl = null;
    }

    public PlaylistItem(String url, String thumbnailUrl) {
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Both paths are converted against the same root directory.
     */
    public static PlaylistItem fromFile(File fileRootDirectory, String url, String thumbnailUrl) {
        return new PlaylistItem( //
                LocalWebServer.toFileUrl(fileRootDirectory.getAbsolutePath(), url), //
                LocalWebServer.toFileUrl(fileRootDirectory.getAbsolutePath(), thumbnailUrl) //
        );
    }

    /**
     * Items built this way have no thumbnail, so loading skips the download.
     */
    public static PlaylistItem fromUrl(String url) {
        return new PlaylistItem(
                LocalWebServer.toUrl(url)
        );
    }
}
