/*
 * RequestManager subclass that makes each builder it creates through j a GlideRequest and wraps
 * any option object that is not ImageRequestOptions before handing it to the superclass.
 * drawableRequest and asGlideRequest return those builders typed as GlideRequest.
 */
package app.imageload;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public final class GlideRequestManager extends RequestManager {
  @Override
  public final RequestBuilder j(Class cls) {
    // Passes the manager's own fields a and b along with itself, so every builder made here is
    // tied to this manager.
    return new GlideRequest(this.a, this, cls, this.b);
  }

  public final GlideRequest asGlideRequest() {
    return (GlideRequest) super.k();
  }

  public final RequestBuilder drawableRequest() {
    // Relies on the override above to get a GlideRequest for Drawable results.
    return (GlideRequest) j(Drawable.class);
  }

  @Override
  public final RequestBuilder k() {
    return (GlideRequest) super.k();
  }

  @Override
  public final void o(u4.e_2 options) {
    // Both paths hand the superclass an ImageRequestOptions: ones already of that class as they
    // are, others copied into a new instance through applyOptions.
    if (options instanceof ImageRequestOptions) {
      super.o(options);
    } else {
      super.o(new ImageRequestOptions().applyOptions(options));
    }
  }

  public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }
}
