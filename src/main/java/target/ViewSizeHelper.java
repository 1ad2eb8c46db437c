/*
 * Works out the pixel size to load for a view, keeping a list of size callbacks and a request.
 * getTargetDimension prefers the view's size less padding, then maxDisplayLength less padding,
 * then the larger screen side for a laid-out WRAP_CONTENT view.
 */
package target;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import c0.SizeRequest;

import java.util.ArrayList;

public final class ViewSizeHelper {
  public final View view;
  public final ArrayList sizeCallbacks = new ArrayList();

  public SizeRequest request;
  public static Integer screenSize;

  public ViewSizeHelper(View view) {
    this.view = view;
  }

  /**
   * Example: viewSize 300 with padding 20 gives 280; viewSize 0 with maxDisplayLength 500 and
   * padding 20 gives 480. Returns 0 while layout is pending or when no rule applies.
   */
  public final int getTargetDimension(int maxDisplayLength, int viewSize, int paddingSize) {
    int adjustedViewSize = viewSize - paddingSize;
    if (adjustedViewSize > 0) {
      return adjustedViewSize;
    }

    int adjustedParentSize = maxDisplayLength - paddingSize;
    if (adjustedParentSize > 0) {
      return adjustedParentSize;
    }

    // WRAP_CONTENT falls back to the larger screen dimension, measured once and cached.
    if (!view.isLayoutRequested() && viewSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
      Log.isLoggable("ViewTarget", Log.INFO);
      Context ctx = view.getContext();
      if (screenSize == null) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        com.bumptech.glide.e_2.i(wm);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenSize = Math.max(point.x, point.y);
      }
      return screenSize;
    }

    return 0;
  }
}
