/*
 * Contract for a load destination: Glide lifecycle events, callbacks for load start, failure,
 * result and clearing, size reporting through SizeReadyCallback, and holding its current Request.
 */
package target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;

import u4.Request;
import filter.TransitionCallback;

public interface Target extends LifecycleListener {
  void onLoadStarted(Drawable placeholder);

  void onLoadFailed(Drawable errorDrawable);

  void onResourceReady(Object resource, TransitionCallback transition);

  void onLoadCleared(Drawable placeholder);

  void getSize(SizeReadyCallback cb);

  void removeCallback(SizeReadyCallback cb);

  void setRequest(Request request);

  Request getRequest();
}
