/*
 * Per-path sound state guarded by the owning sound's lock. A soundId of -1 means no load has
 * started, loaded is set by the load-complete listener, and the callbacks wait until then.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashSet;

class SoundEntry
{
    public SoundEntry(String path_)
    {
        soundId = -1;
        loaded = false;

        streamIds = new HashSet();
        callbacks = new ArrayList();

        path = path_;
    }

    public int soundId;

    public boolean loaded;

    public HashSet streamIds;

    public ArrayList callbacks;

    public String path;
}
