package org.cocos2dx.lib;

class SoundLoader
    implements Runnable
{
    final Cocos2dxSound sound;

    final String path;

    final SoundLoadCallback callback;

    SoundLoader(Cocos2dxSound sound_, String path_, SoundLoadCallback cb_)
    {
        sound = sound_;
        path = path_;
        callback = cb_;
    }

    /**
     * Works under the sound's lock. The first request for a path creates its entry. An unloaded
     * entry queues the callback and starts a load, unless a load is already pending (a sample id
     * with callbacks waiting). A loaded entry answers the callback at once.
     */
    public void run()
    {
        synchronized (sound)
        {
            SoundEntry se = sound.mPathSoundIDMap.get(path);
            if (se == null)
            {
                se = new SoundEntry(path);
                sound.mPathSoundIDMap.put(path, se);
            }
            if (!se.loaded)
            {
                boolean pending = se.soundId != -1 && !se.callbacks.isEmpty();
                if (callback != null)
                    se.callbacks.add(callback);
                if (!pending)
                    se.soundId = sound.createSoundIDFromAsset(se);
            }
            else
            {
                if (callback != null)
                    callback.onSoundLoaded(se);
            }
        }

    }
}
