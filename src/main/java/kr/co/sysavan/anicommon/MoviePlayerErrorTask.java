/*
 * Runnable that reports a playback error to native code through nativeNotifyOnMoviePlayerError.
 */
package kr.co.sysavan.anicommon;

class MoviePlayerErrorTask implements Runnable {
    final MoviePlayerListener owner;

    MoviePlayerErrorTask(MoviePlayerListener owner) {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        MoviePlayerProxy.nativeNotifyOnMoviePlayerError();
    }
}
