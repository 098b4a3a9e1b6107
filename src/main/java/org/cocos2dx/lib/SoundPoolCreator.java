/*
 * Runnable that builds the SoundPool with the given stream limit and attaches the load-complete
 * listener. It then sets both channel volumes to 0.5 and releases the semaphore so that a waiting
 * caller knows the pool is ready.
 */
package org.cocos2dx.lib;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.concurrent.Semaphore;

class SoundPoolCreator
    implements Runnable
{
    final Cocos2dxSound sound;

    final int streamCount;

    final Semaphore loadSignal;

    SoundPoolCreator(Cocos2dxSound sound_, int streamCnt_, Semaphore sem_)
    {
        streamCount = streamCnt_;
        loadSignal = sem_;
        sound = sound_;
    }

    public void run()
    {
        // Before Lollipop the legacy constructor is used on the music stream. From Lollipop on,
        // the builder is used with game usage and sonification content attributes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            sound.mSoundPool = new SoundPool(streamCount,
                    AudioManager.STREAM_MUSIC, 5);
        }
        else
        {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setUsage(AudioAttributes.USAGE_GAME);
            builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
            AudioAttributes attrs = builder.build();

            sound.mSoundPool = new SoundPool.Builder()
                    .setMaxStreams(streamCount).setAudioAttributes(attrs)
                    .build();
        }

        // The listener is attached before the semaphore is released, so any load started by the
        // waiter gets its completion reported.
        sound.mSoundPool.setOnLoadCompleteListener(new SoundLoadCompleteListener(sound));
        sound.mLeftVolume = sound.mRightVolume = 0.5f;
        // Released last, so the waiter sees the pool, the listener and the volumes already set.
        loadSignal.release();
    }
}
