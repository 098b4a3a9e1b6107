/*
 * Runnable that captures a movie player and an asset file descriptor at construction and passes
 * the descriptor to player.play when run, on whichever thread executes it.
 */
package kr.co.sysavan.ssgamelib;

import android.content.res.AssetFileDescriptor;

class PlayAssetDescriptorTask implements Runnable {
    final SSMoviePlayer player;
    final AssetFileDescriptor descriptor;

    PlayAssetDescriptorTask(SSMoviePlayer player, AssetFileDescriptor descriptor) {
        this.player = player;
        this.descriptor = descriptor;
    }

    @Override
    public void run() {
        player.play(descriptor);
    }
}
