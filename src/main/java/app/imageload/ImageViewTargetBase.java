/*
 * Abstract Glide ImageViewTarget for drawables with two scale-type fields: ImageViewTargetImpl
 * switches to loadingScaleType while loading or after failure and restores originalScaleType when
 * a resource arrives.
 */
package app.imageload;

import android.widget.ImageView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.ImageViewTarget;

public abstract class ImageViewTargetBase extends ImageViewTarget<Drawable> {
  public ImageViewTargetBase(ImageView imageView) {
    super(imageView);
  }
  
  /** 加载中或失败时替换前保存的原缩放类型 */
  public ImageView.ScaleType originalScaleType;
  /** 加载中或失败时使用的缩放类型 */
  public ImageView.ScaleType loadingScaleType;
}
