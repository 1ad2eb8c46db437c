package app.imageload;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import f4.q_2;

import java.util.HashMap;

import o4.r_2;

/**
 * Gives drawables to an ImageView, with scale type swaps for loading and failure and a guard
 * against stale results.
 */
public final class ImageViewTargetImpl extends ImageViewTargetBase {
  public static final r_2 defaultTransition = new r_2();
  public long lastSetNanos;
  public final HashMap pendingRequests = new HashMap();
  
  @Override
  public final void a(Object obj, w4.d_2 transitionCallback) {
    Drawable drawable = (Drawable) obj;
    ImageView.ScaleType scaleType = this.originalScaleType;
    if (!(scaleType == null)) {
      ((ImageView) this.a).setScaleType(scaleType);
    }
    // Without a transition, or when the transition declines, the drawable is set directly; an
    // Animatable is only started after a transition runs.
    if (transitionCallback == null || !transitionCallback.a(drawable, this)) {
      j(drawable);
      return;
    } else if (drawable instanceof Animatable) {
      this.c = (Animatable) drawable;
      this.c.start();
      return;
    } else {
      this.c = null;
      return;
    }
  }
  
  @Override
  public final void b(Drawable drawable) {
    // Puts a null transformation, so finishLoad below sets the drawable without transforming it.
    this.pendingRequests.put(drawable, null);
    if (this.loadingScaleType != null) {
      ImageView.ScaleType scaleType = this.originalScaleType;
      ImageView v = (ImageView) this.a;
      if (scaleType == null) {
        // Only the first swap saves the scale type, so a second load does not overwrite the true
        // original.
        this.originalScaleType = v.getScaleType();
      }
      v.setScaleType(this.loadingScaleType);
    }
    j(null);
    finishLoad(drawable);
  }
  
  @Override
  public final void e(Drawable drawable) {
    this.pendingRequests.put(drawable, null);
    if (this.loadingScaleType != null) {
      ImageView.ScaleType scaleType = this.originalScaleType;
      ImageView v = (ImageView) this.a;
      if (scaleType == null) {
        this.originalScaleType = v.getScaleType();
      }
      v.setScaleType(this.loadingScaleType);
    }
    j(null);
    finishLoad(drawable);
  }
  
  public ImageViewTargetImpl(ImageView view) {
    super(view);
  }
  
  public final void finishLoad(Drawable drawable) {
    q_2 transformation = (q_2) this.pendingRequests.remove(drawable);
    if (transformation != null) {
      postTransition(drawable, transformation);
    } else {
      setDrawableNow(drawable, -1);
    }
  }
  
  /**
   * A startNanos of -1 or 0 skips the staleness check and always sets the drawable.
   */
  public final void setDrawableNow(Drawable drawable, long startNanos) {
    // 忽略在上次设置之前发起的结果
    if (startNanos > 0) {
      // Subtracting instead of comparing keeps the nanoTime order correct across overflow; a
      // result started before the last set is dropped.
      if (startNanos - this.lastSetNanos < 0) {
        return;
      }
    }
    this.lastSetNanos = System.nanoTime();
    ((ImageView) this.a).setImageDrawable(drawable);
  }
  
  public final void postTransition(Drawable drawable, q_2 trans) {
    if (drawable != null) {
      if (trans != null) {
        long startNanos = System.nanoTime();
        c(new DrawableBitmapTarget(this, drawable, startNanos, trans));
        return;
      }
    }
    setDrawableNow(drawable, -1);
  }
}
