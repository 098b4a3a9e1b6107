/*
 * Finds the entry whose sample id matches a finished SoundPool load, records whether it succeeded,
 * and notifies and then clears that entry's waiting callbacks. All of this happens under the
 * sound's lock, which loading and unloading also take.
 */
package org.cocos2dx.lib;

import android.media.SoundPool;

import java.util.ArrayList;

class SoundLoadCompleteListener
    implements SoundPool.OnLoadCompleteListener
{
    final Cocos2dxSound sound;

    SoundLoadCompleteListener(Cocos2dxSound sound_)
    {
        sound = sound_;
    }

    public void onLoadComplete(SoundPool pool_, int sampleId_, int status_)
    {
        synchronized (sound)
        {
            for (SoundEntry se : sound.mPathSoundIDMap.values())
            {
                if (se.soundId == sampleId_)
                {
                    // SoundPool reports status 0 for success. Any other status leaves loaded
                    // false, but the callbacks still run.
                    se.loaded = status_ == 0;

                    for (SoundLoadCallback cb : (ArrayList<SoundLoadCallback>) se.callbacks)
                    {
                        cb.onSoundLoaded(se);
                    }
                    se.callbacks.clear();
                    // Only the first entry with this sample id is updated.
                    break;
                }
            }
        }
    }
}
