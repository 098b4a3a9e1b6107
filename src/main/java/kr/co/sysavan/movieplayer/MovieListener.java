/*
 * Item-level callbacks that MoviePlayerHelper raises only for the item whose playerId matches the
 * reporting player. needStart in onPrepared is true only when the resume position is 0 and
 * autoStart is still set. onThumbnailLoaded receives the downloaded bytes.
 */
package kr.co.sysavan.movieplayer;

public interface MovieListener {

    public void onVideoSizeChanged(MoviePlayerHelper movieHelper, PlaylistItem item, int width, int height);

    public void onProgress(MoviePlayerHelper movieHelper, PlaylistItem item, PlaybackState playbackState);

    public void onPrepared(MoviePlayerHelper movieHelper, PlaylistItem item, PlaybackState playbackState,
                           boolean needStart);

    public void onError(MoviePlayerHelper movieHelper, PlaylistItem item, PlaybackState playbackState, int what,
                        int extra);

    public void onThumbnailLoaded(MoviePlayerHelper movieHelper, PlaylistItem item, byte[] pData);

    public void onCompletion(MoviePlayerHelper movieHelper, PlaylistItem item, PlaybackState playbackState);
}
