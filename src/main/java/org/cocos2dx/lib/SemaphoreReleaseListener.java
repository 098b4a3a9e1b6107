/*
 * Sound-load callback that releases one semaphore permit on every notification, successful or
 * failed. This wakes whichever thread is blocked acquiring that semaphore.
 */
package org.cocos2dx.lib;

import java.util.concurrent.Semaphore;

class SemaphoreReleaseListener
    implements SoundLoadCallback
{
    final Cocos2dxSound sound;

    final Semaphore semaphore;

    SemaphoreReleaseListener(Cocos2dxSound sound_, Semaphore semaphore_)
    {
        sound = sound_;
        semaphore = semaphore_;
    }

    public void onSoundLoaded(SoundEntry se_)
    {
        semaphore.release();
    }
}
