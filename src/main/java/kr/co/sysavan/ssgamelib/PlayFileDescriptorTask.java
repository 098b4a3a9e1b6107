/*
 * Runnable holding a player and a raw java.io.FileDescriptor; run() hands the descriptor to
 * player.play, so the descriptor must still be open when the task executes.
 */
package kr.co.sysavan.ssgamelib;

import java.io.FileDescriptor;

class PlayFileDescriptorTask implements Runnable {
    final SSMoviePlayer player;
    final FileDescriptor descriptor;

    PlayFileDescriptorTask(SSMoviePlayer player, FileDescriptor descriptor) {
        this.player = player;
        this.descriptor = descriptor;
    }

    @Override
    public void run() {
        player.play(descriptor);
    }
}
