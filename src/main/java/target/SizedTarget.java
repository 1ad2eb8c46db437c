package target;

import android.graphics.drawable.Drawable;

import u4.Request;
import y4.Util;

/**
 * Reports a fixed size and ignores lifecycle, load-start and load-failure callbacks. Subclasses
 * supply the remaining Target methods.
 */
public abstract class SizedTarget implements Target {
  public final int width;
  public final int height;

  public Request request;

  /**
   * Uses {@link Integer#MIN_VALUE} (the original size) as both the width and height.
   */
  public SizedTarget() {
    // Throws if Util rejects the sentinel, so a built instance always holds Integer.MIN_VALUE for
    // both sides.
    if (!Util.isValidDimensions(Integer.MIN_VALUE, Integer.MIN_VALUE)) {
      throw new IllegalArgumentException(
          "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: -2147483648 and height: -2147483648");
    }
    this.width = Integer.MIN_VALUE;
    this.height = Integer.MIN_VALUE;
  }

  @Override
  public final void onStart() {
    // Intentionally empty.
  }

  @Override
  public final void onStop() {
    // Intentionally empty.
  }

  @Override
  public final void onDestroy() {
    // Intentionally empty.
  }

  @Override
  public final void onLoadStarted(Drawable placeholder) {
    // Intentionally empty.
  }

  @Override
  public final void onLoadFailed(Drawable errorDrawable) {
    // Intentionally empty.
  }

  @Override
  public final void getSize(SizeReadyCallback cb) {
    // Calls back at once, before getSize returns.
    cb.onSizeReady(width, height);
  }

  @Override
  public final void removeCallback(SizeReadyCallback cb) {
    // Do nothing, we never retain a reference to the callback.
  }

  @Override
  public final void setRequest(Request request) {
    this.request = request;
  }

  @Override
  public final Request getRequest() {
    return request;
  }
}
