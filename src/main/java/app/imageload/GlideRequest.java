/*
 * RequestBuilder subclass whose overrides call a superclass method and cast the result back to
 * GlideRequest, so chained calls keep this type. placeholderDrawable, errorDrawable and
 * withTransition forward to the same superclass calls as the overrides j, f and y. A few overrides
 * differ from the name they override: a forwards to s_3, clone and c_4 both forward to u_4, w
 * calls this class's x, and h sets the flag t itself and returns this without calling super.
 */
package app.imageload;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import h4.n_2;

/**
 * Raw types are used because the builder is extended without a type argument.
 */
@SuppressWarnings({"rawtypes"})
public final class GlideRequest extends RequestBuilder {
  @Override
  public final u4.a a(u4.a options) {
    return (GlideRequest) super.s_3(options);
  }

  @Override
  public final u4.a e(n_2 diskCacheStrategy) {
    return (GlideRequest) super.e(diskCacheStrategy);
  }

  public final GlideRequest placeholderDrawable(Drawable drawable) {
    return (GlideRequest) super.j(drawable);
  }

  public final GlideRequest errorDrawable(Drawable drawable) {
    return (GlideRequest) super.f(drawable);
  }

  public final GlideRequest withTransition(p4.c_2 options) {
    return (GlideRequest) super.y(options);
  }

  @Override
  public final u4.a k() {
    return (GlideRequest) super.k();
  }

  @Override
  public final u4.a q() {
    return (GlideRequest) super.q();
  }

  @Override
  public final u4.a i(int width, int height) {
    return (GlideRequest) super.i(width, height);
  }

  @Override
  public final u4.a h() {
    t = true;
    return this;
  }

  @Override
  public final u4.a m(x4.b_2 signatureKey) {
    return (GlideRequest) super.m(signatureKey);
  }

  @Override
  public final u4.a n() {
    return (GlideRequest) super.n();
  }

  @Override
  public final Object clone() {
    return (GlideRequest) super.u_4();
  }

  @Override
  public final u4.a d(Class cls) {
    return (GlideRequest) super.d(cls);
  }

  @Override
  public final u4.a f(Drawable drawable) {
    return (GlideRequest) super.f(drawable);
  }

  @Override
  public final u4.a j(Drawable drawable) {
    return (GlideRequest) super.j(drawable);
  }

  @Override
  public final u4.a c_4() {
    return (GlideRequest) super.u_4();
  }

  @Override
  public final RequestBuilder r() {
    return (GlideRequest) super.r();
  }

  @Override
  public final RequestBuilder s_3(u4.a options) {
    return (GlideRequest) super.s_3(options);
  }

  @Override
  public final RequestBuilder u_4() {
    return (GlideRequest) super.u_4();
  }

  @Override
  public final RequestBuilder w(d4.a model) {
    return (GlideRequest) x(model);
  }

  @Override
  public final RequestBuilder y(p4.c_2 options) {
    return (GlideRequest) super.y(options);
  }

  // Same arguments a RequestManager passes; GlideRequestManager.j builds instances through this
  // constructor.
  public GlideRequest(Glide glide, RequestManager requestManager, Class c, Context context) {
    super(glide, requestManager, c, context);
  }
}
