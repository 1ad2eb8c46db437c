/*
 * Callback through which a target reports the width and height to load at.
 */
package target;

public interface SizeReadyCallback {
  void onSizeReady(int width, int height);
}
