/*
 * notifyInfo calls this with the player and codes, ignoring the result.
 */
package player;

public interface OnInfoListener {
    boolean onInfo(VideoPlayer player, int what, int extra);
}
