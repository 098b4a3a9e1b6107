package org.cocos2dx.lib;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxSound: a worker thread runs the project's sound pool
 * pieces (SoundPoolCreator, SoundLoader, SoundUnloader); callers wait a bounded time for a load.
 */
class Cocos2dxSound {
    static final int MAX_STREAMS = 5;
    static final long LOAD_WAIT_MS = 500;

    final Context mContext;
    final Handler mWorker;
    SoundPool mSoundPool;
    float mLeftVolume;
    float mRightVolume;
    final Map<String, SoundEntry> mPathSoundIDMap = new HashMap<>();
    final Set<Integer> mStreamIds = new HashSet<>();

    Cocos2dxSound(Context context) {
        mContext = context;
        HandlerThread thread = new HandlerThread("Cocos2dxSound");
        thread.start();
        mWorker = new Handler(thread.getLooper());
        Semaphore created = new Semaphore(0);
        mWorker.post(new SoundPoolCreator(this, MAX_STREAMS, created));
        created.acquireUninterruptibly();
    }

    int createSoundIDFromAsset(SoundEntry se) {
        try {
            if (se.path.startsWith("/")) {
                return mSoundPool.load(se.path, 0);
            }
            return mSoundPool.load(mContext.getAssets().openFd(se.path), 0);
        } catch (IOException e) {
            Log.e("Cocos2dxSound", "cannot load " + se.path, e);
            return -1;
        }
    }

    void preloadEffect(String path) {
        Semaphore loaded = new Semaphore(0);
        mWorker.post(new SoundLoader(this, path, new SemaphoreReleaseCallback(this, loaded)));
        waitFor(loaded);
    }

    int playEffect(String path, boolean loop) {
        Semaphore loaded = new Semaphore(0);
        mWorker.post(new SoundLoader(this, path, new SemaphoreReleaseListener(this, loaded)));
        waitFor(loaded);
        synchronized (this) {
            SoundEntry se = mPathSoundIDMap.get(path);
            if (se == null || !se.loaded) {
                return -1;
            }
            int streamId = mSoundPool.play(se.soundId, mLeftVolume, mRightVolume, 1, loop ? -1 : 0, 1.0f);
            se.streamIds.add(streamId);
            synchronized (mStreamIds) {
                mStreamIds.add(streamId);
            }
            return streamId;
        }
    }

    void unloadEffect(String path) {
        mWorker.post(new SoundUnloader(this, path));
    }

    private static void waitFor(Semaphore semaphore) {
        try {
            semaphore.tryAcquire(LOAD_WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
