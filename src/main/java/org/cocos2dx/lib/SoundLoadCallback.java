/*
 * Called with a sound entry when its load completes, when it is found already loaded, or when it
 * is unloaded.
 */
package org.cocos2dx.lib;

interface SoundLoadCallback
{
    public void onSoundLoaded(SoundEntry se_);
}
