package app.imageload;

import android.widget.ImageView;

import v4.c_2;

/**
 * Keeps the scale type changed while loading or failing, so it can be put back on success.
 */
public abstract class ImageViewTargetBase extends c_2 {
  public ImageViewTargetBase(ImageView imageView) {
    super(imageView);
  }
  
  /** 加载中或失败时替换前保存的原缩放类型 */
  public ImageView.ScaleType originalScaleType;
  /** 加载中或失败时使用的缩放类型 */
  public ImageView.ScaleType loadingScaleType;
}
