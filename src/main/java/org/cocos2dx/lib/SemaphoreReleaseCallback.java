/*
 * Sound-load callback that releases one semaphore permit whenever it is notified, whether the load
 * succeeded or not. A thread waiting on the semaphore can then continue.
 */
package org.cocos2dx.lib;

import java.util.concurrent.Semaphore;

class SemaphoreReleaseCallback
    implements SoundLoadCallback
{
    final Cocos2dxSound sound;

    final Semaphore semaphore;

    SemaphoreReleaseCallback(Cocos2dxSound sound_, Semaphore sem_)
    {
        sound = sound_;
        semaphore = sem_;
    }

    public void onSoundLoaded(SoundEntry se_)
    {
        semaphore.release();
    }
}
