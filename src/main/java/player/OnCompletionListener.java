/*
 * The listener VideoPlayer holds in completionListener; it receives the player.
 */
package player;

public interface OnCompletionListener {
    void onCompletion(VideoPlayer player);
}
