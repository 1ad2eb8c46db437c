/*
 * Held in VideoPlayer.preparedListener; receives the player it belongs to.
 */
package player;

public interface OnPreparedListener {
    void onPrepared(VideoPlayer player);
}
