/*
 * Runnable that reports playback completion to native code through
 * nativeNotifyOnMoviePlayerComplete.
 */
package kr.co.sysavan.anicommon;

class MoviePlayerCompleteTask implements Runnable {
    final MoviePlayerListener owner;
    MoviePlayerCompleteTask(MoviePlayerListener owner) {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        MoviePlayerProxy.nativeNotifyOnMoviePlayerComplete();
    }
}
