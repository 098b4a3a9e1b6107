/*
 * Snapshot filled by updateState; playerId is the player's hash code, position and duration are in
 * milliseconds.
 */
package kr.co.sysavan.movieplayer;

public class PlaybackState {

    public int playerId = 0;
    public int position = 0;
    public int duration = 0;
    public boolean playing = false;
}
