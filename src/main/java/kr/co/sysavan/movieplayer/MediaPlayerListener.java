/*
 * Callbacks that MediaPlayerWrapper raises with itself and its PlaybackState; MoviePlayerHelper
 * implements them and forwards them to MovieListener.
 */
package kr.co.sysavan.movieplayer;

public interface MediaPlayerListener {

    void onPrepared(MediaPlayerWrapper owner, PlaybackState state);

    void onVideoSizeChanged(MediaPlayerWrapper owner, PlaybackState state, int width, int height);

    void onProgress(MediaPlayerWrapper owner, PlaybackState state);

    void onCompletion(MediaPlayerWrapper owner, PlaybackState state);

    void onError(MediaPlayerWrapper owner, PlaybackState state, int what, int extra);
}
