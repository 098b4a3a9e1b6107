/*
 * Passes the thumbnail bytes delivered by onThumbnailLoaded to the native side when run, as the
 * same array reference.
 */
package kr.co.sysavan.anicommon;

class ScreenShotRunnable implements Runnable {
    final MoviePlayerListener listener;
    final byte[] screenShot;
    
    ScreenShotRunnable(MoviePlayerListener listener, byte[] screenShot) {
        this.listener = listener;
        this.screenShot = screenShot;
    }

    @Override
    public void run() {

    	MoviePlayerProxy.nativeNotifyOnScreenShotReceived(screenShot);
    }
}
