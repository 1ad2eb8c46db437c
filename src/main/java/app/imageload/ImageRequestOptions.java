/*
 * Subclass of u4.e_2 whose overrides call the superclass method of the same name and cast the
 * result back, keeping chained option calls typed as ImageRequestOptions. Exceptions are h, which
 * sets the flag t itself and returns this, and clone, which goes through c_4. applyOptions is the
 * entry GlideRequestManager uses to carry options of another type into a new instance.
 */
package app.imageload;

import android.graphics.drawable.Drawable;

import h4.n_2;

public final class ImageRequestOptions extends u4.e_2 {
  @Override
  public final u4.a a(u4.a options) {
    return (ImageRequestOptions) super.a(options);
  }
  
  @Override
  public final u4.a e(n_2 diskCacheStrategy) {
    return (ImageRequestOptions) super.e(diskCacheStrategy);
  }
  
  @Override
  public final u4.a j(Drawable drawable) {
    return (ImageRequestOptions) super.j(drawable);
  }
  
  @Override
  public final u4.a k() {
    return (ImageRequestOptions) super.k();
  }
  
  @Override
  public final u4.a q() {
    return (ImageRequestOptions) super.q();
  }
  
  @Override
  public final u4.a i(int i, int i2) {
    return (ImageRequestOptions) super.i(i, i2);
  }
  
  @Override
  public final u4.a h() {
    t = true;
    return this;
  }
  
  @Override
  public final u4.a f(Drawable drawable) {
    return (ImageRequestOptions) super.f(drawable);
  }
  
  @Override
  public final u4.a m(x4.b_2 signatureKey) {
    return (ImageRequestOptions) super.m(signatureKey);
  }
  
  @Override
  public final u4.a n() {
    return (ImageRequestOptions) super.n();
  }
  
  @Override
  public final Object clone() {
    return (ImageRequestOptions) super.c_4();
  }
  
  @Override
  public final u4.a d(Class cls) {
    return (ImageRequestOptions) super.d(cls);
  }
  
  /**
   * Forwards to super.a; GlideRequestManager calls it on a fresh instance with the options it was
   * given.
   */
  public final ImageRequestOptions applyOptions(u4.a options) {
    return (ImageRequestOptions) super.a(options);
  }
  
  @Override
  public final u4.a b() {
    return (ImageRequestOptions) super.b();
  }
  
  @Override
  public final u4.a c_4() {
    return (ImageRequestOptions) super.c_4();
  }
}
