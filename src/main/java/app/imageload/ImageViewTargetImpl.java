/*
 * Glide target that shows drawables in its ImageView, swaps the scale type around loading, starts
 * Animatable results and drops late results by time. setDrawableNow records lastSetNanos on each
 * set and ignores a timestamped result that started before it, so a DrawableBitmapTarget finishing
 * after a newer set changes nothing. finishLoad looks up a Transformation for the drawable in
 * pendingRequests and either runs it through postTransition or shows the drawable at once.
 */
package app.imageload;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;


public final class ImageViewTargetImpl extends ImageViewTargetBase {
  /**
   * DrawableBitmapTarget uses this as the pool for bitmaps it did not draw itself.
   */
  public static final BitmapPoolAdapter defaultTransition = new BitmapPoolAdapter();
  public Animatable animatable;
  /**
   * Time of the last drawable set; zero until the first set.
   */
  public long lastSetNanos;
  public final HashMap pendingRequests = new HashMap();
  
  @Override
  public final void onResourceReady(Drawable obj, Transition transitionCallback) {
    Drawable drawable = (Drawable) obj;
    // The saved scale type is restored only when a loading or failure state stored one.
    ImageView.ScaleType scaleType = this.originalScaleType;
    if (!(scaleType == null)) {
      ((ImageView) this.view).setScaleType(scaleType);
    }
    // Without a transition, or when the transition declines, the drawable is set directly; an
    // Animatable is started either way.
    if (transitionCallback == null || !transitionCallback.transition(drawable, this)) {
      setResource(drawable);
    }
    // An Animatable is kept in the field and started; any other result clears the field.
    if (drawable instanceof Animatable) {
      this.animatable = (Animatable) drawable;
      this.animatable.start();
      return;
    } else {
      this.animatable = null;
      return;
    }
  }
  
  @Override
  public final void onLoadFailed(Drawable drawable) {
    // The entry stored here is null, so finishLoad finds no Transformation and shows the drawable
    // at once.
    this.pendingRequests.put(drawable, null);
    if (this.loadingScaleType != null) {
      ImageView.ScaleType scaleType = this.originalScaleType;
      ImageView v = (ImageView) this.view;
      // The original scale type is saved only the first time, so later starts or failures do not
      // overwrite it with the loading type.
      if (scaleType == null) {
        this.originalScaleType = v.getScaleType();
      }
      v.setScaleType(this.loadingScaleType);
    }
    // Clears the view first; finishLoad then shows the given drawable.
    setResource(null);
    finishLoad(drawable);
  }
  
  @Override
  public final void onLoadStarted(Drawable drawable) {
    // Same sequence as onLoadFailed: null entry, loading scale type, clear, then show the
    // drawable.
    this.pendingRequests.put(drawable, null);
    if (this.loadingScaleType != null) {
      ImageView.ScaleType scaleType = this.originalScaleType;
      ImageView v = (ImageView) this.view;
      if (scaleType == null) {
        this.originalScaleType = v.getScaleType();
      }
      v.setScaleType(this.loadingScaleType);
    }
    setResource(null);
    finishLoad(drawable);
  }
  
  public ImageViewTargetImpl(ImageView view) {
    super(view);
  }

  @Override
  public final void setResource(Drawable resource) {
    ((ImageView) this.view).setImageDrawable(resource);
  }
  
  public final void finishLoad(Drawable drawable) {
    // The entry is removed, so each stored Transformation is used once.
    Transformation transformation = (Transformation) this.pendingRequests.remove(drawable);
    if (transformation != null) {
      postTransition(drawable, transformation);
    } else {
      setDrawableNow(drawable, -1);
    }
  }
  
  public final void setDrawableNow(Drawable drawable, long startNanos) {
    // 忽略在上次设置之前发起的结果
    if (startNanos > 0) {
      // With lastSetNanos 1000, a result started at 900 gives -100 and is dropped, and one started
      // at 1200 is shown; the subtraction stays correct across nanoTime wraparound, and a start
      // time of zero or below skips the check.
      if (startNanos - this.lastSetNanos < 0) {
        return;
      }
    }
    this.lastSetNanos = System.nanoTime();
    ((ImageView) this.view).setImageDrawable(drawable);
  }
  
  public final void postTransition(Drawable drawable, Transformation trans) {
    // Only a non-null drawable with a Transformation waits for the view size; Glide then calls
    // onSizeReady on the DrawableBitmapTarget.
    if (drawable != null) {
      if (trans != null) {
        long startNanos = System.nanoTime();
        getSize(new DrawableBitmapTarget(this, drawable, startNanos, trans));
        return;
      }
    }
    setDrawableNow(drawable, -1);
  }
}
