/*
 * Held in VideoPlayer.sizeListener; receives the player plus width and height.
 */
package player;

public interface OnVideoSizeChangedListener {
    void onVideoSizeChanged(VideoPlayer player, int width, int height);
}
