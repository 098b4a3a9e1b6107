/*
 * Runnable that captures a player and a clip index and calls player.play(index) when run, so
 * playback can be deferred.
 */
package kr.co.sysavan.ssgamelib;

class PlayByIndexTask implements Runnable {
    final SSMoviePlayer player;
    final int index;

    PlayByIndexTask(SSMoviePlayer player, int index) {
        this.player = player;
        this.index = index;
    }

    @Override
    public void run() {
        player.play(index);
    }
}
