/*
 * Runnable that removes a path's sound entry under the sound's lock. If the entry is loaded, it
 * also stops the entry's streams, unloads the sample, resets the entry and drops its stream ids
 * from the shared set.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Iterator;

class SoundUnloader
    implements Runnable
{
    final Cocos2dxSound sound;

    final String path;

    SoundUnloader(Cocos2dxSound sound_, String path_)
    {
        sound = sound_;
        path = path_;
    }

    public void run()
    {
        synchronized (sound)
        {
            SoundEntry se = sound.mPathSoundIDMap.get(path);
            // An entry that is not loaded is still removed from the map, but the pool is left
            // untouched.
            if (se != null)
            {
                sound.mPathSoundIDMap.remove(path);
                if (se.loaded)
                {
                    Iterator itr = se.streamIds.iterator();
                    while (itr.hasNext())
                    {
                        int sid = ((Integer) itr.next()).intValue();
                        sound.mSoundPool.stop(sid);
                    }

                    sound.mSoundPool.unload(se.soundId);
                    se.soundId = -1;
                    se.loaded = false;

                    // The waiting callbacks run with the entry already reset, so they see loaded
                    // as false and soundId as -1.
                    for (SoundLoadCallback cb : (ArrayList<SoundLoadCallback>) se.callbacks)
                    {
                        cb.onSoundLoaded(se);
                    }

                    // The sound lock is held while the stream-set lock is taken, so code taking
                    // both locks should keep this order.
                    synchronized (sound.mStreamIds)
                    {
                        sound.mStreamIds.removeAll(se.streamIds);
                    }
                }
            }
        }
    }
}
