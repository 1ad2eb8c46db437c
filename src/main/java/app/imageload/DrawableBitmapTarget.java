/*
 * Turns a placeholder drawable into a transformed bitmap once Glide reports the target size, then
 * hands the result to ImageViewTargetImpl.setDrawableNow with the request start time, so results
 * that arrive late are dropped. A BitmapDrawable gives its bitmap directly, an Animatable gives
 * none, and any other drawable is drawn onto a pooled ARGB_8888 bitmap of its intrinsic size,
 * falling back to the target size. If no bitmap comes out, the untouched placeholder is shown.
 */
package app.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.target.SizeReadyCallback;

import java.util.concurrent.locks.Lock;


public final class DrawableBitmapTarget implements SizeReadyCallback {
  /**
   * Receives the final drawable through setDrawableNow.
   */
  public final ImageViewTargetImpl target;
  public final Drawable placeholder;
  /**
   * Time the request began, compared there with the target's lastSetNanos.
   */
  public final long startNanos;
  public final Transformation transformation;
  
  @Override
  public final void onSizeReady(int sizeX, int sizeY) {
    BitmapPool bitmapPool = Glide.get(((ImageView) target.getView()).getContext()).getBitmapPool();
    int width = sizeX;
    int height = sizeY;
    // 是否把 Drawable 绘制到了从池中取得的新 Bitmap 上
    boolean removeFromPool = false;
    Drawable current = placeholder.getCurrent();
    Bitmap bitmap;
    if (current instanceof BitmapDrawable) {
      bitmap = ((BitmapDrawable) current).getBitmap();
    } else if (current instanceof Animatable) {
      bitmap = null;
    } else { // region replacement  of  the drawable
      // A dimension of Integer.MIN_VALUE is Glide's original-size marker and cannot size a bitmap
      // unless the drawable has its own size.
      if (width == Integer.MIN_VALUE && current.getIntrinsicWidth() <= 0) {
        if (Log.isLoggable("DrawableToBitmap", Log.WARN)) {
          current.toString();
        }
        bitmap = null;
      } else if (height == Integer.MIN_VALUE && current.getIntrinsicHeight() <= 0) {
        if (Log.isLoggable("DrawableToBitmap", Log.WARN)) {
          current.toString();
        }
        bitmap = null;
      } else {
        // A positive intrinsic size wins: a 48x48 drawable on a 300x200 target gives a 48x48
        // bitmap, while one reporting -1 for both takes 300x200.
        if (current.getIntrinsicWidth() > 0) {
          width = current.getIntrinsicWidth();
        }
        if (current.getIntrinsicHeight() > 0) {
          height = current.getIntrinsicHeight();
        }
        // The lock from TransformationUtils serialises this canvas drawing with Glide's own bitmap
        // drawing.
        Lock lock = TransformationUtils.getBitmapDrawableLock();
        lock.lock();
        Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        try {
          Canvas canvas = new Canvas(result);
          current.setBounds(0, 0, width, height);
          current.draw(canvas);
          // Detaches the bitmap from the canvas before it is handed on.
          canvas.setBitmap(null);
          removeFromPool = true;
          bitmap = result;
        } finally {
          lock.unlock();
        }
      }
      removeFromPool = true;
    } // endregion
    // The bitmap is wrapped with the pool it returns to on recycle: Glide's pool when set,
    // otherwise defaultTransition; BitmapResource.obtain gives null for a null bitmap.
    Resource bitmapHolder = BitmapResource.obtain(bitmap, removeFromPool ? bitmapPool : ImageViewTargetImpl.defaultTransition);
    if (bitmapHolder == null) {
      this.target.setDrawableNow(placeholder, startNanos);
      return;
    }
    Context context = ((ImageView) target.getView()).getContext();
    Resource transformed = transformation.transform(context, bitmapHolder, sizeX, sizeY);
    // An unchanged resource means the placeholder is kept and its wrapper recycled; a new one is
    // shown as a fresh BitmapDrawable.
    if (transformed.equals(bitmapHolder)) {
      transformed.recycle();
      this.target.setDrawableNow(placeholder, this.startNanos);
    } else {
      this.target.setDrawableNow(new BitmapDrawable((Bitmap) transformed.get()), this.startNanos);
    }
  }
  
  public DrawableBitmapTarget(ImageViewTargetImpl tar, Drawable holder, long nanos, Transformation trans) {
    target = tar;
    placeholder = holder;
    startNanos = nanos;
    transformation = trans;
  }
}
