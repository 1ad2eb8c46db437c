/*
 * Held in VideoPlayer.errorListener; receives two codes and returns a boolean.
 */
package player;

public interface OnErrorListener {
    boolean onError(int what, int extra);
}
