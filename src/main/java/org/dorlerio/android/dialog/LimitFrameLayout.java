/*
 * Frame layout that caps its measured height at maxHeight. The cap comes from either a pixel
 * dimension attribute or a ratio of the default display height. The constructor resolves the cap
 * once from styled attributes, and onMeasure rewrites the incoming height spec before delegating
 * to FrameLayout.
 */
package org.dorlerio.android.dialog;

import app.dialog.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 限制高度的layout,通过高度比例属性(0~1)限制容器与屏幕的高的比例，
 * 或者通过最大高度属性直接决定容器的最大高度。
 *
 */
public class LimitFrameLayout extends FrameLayout {
	
	public float heightRatio = 0.0f;
	
	public int maxHeight = 0;

	public LimitFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.buttonAttrs);
		
		final int N = a.getIndexCount();
        
		for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            // Indexes follow the buttonAttrs array: index 1 is read as the height ratio and index
            // 0 as a pixel size.
            if (attr == 1) {
				// 高度比例.
                heightRatio = a.getFloat(attr, 0);
            } else if (attr == 0) {
				// 最大高度.
				maxHeight = a.getDimensionPixelSize(attr, 0);
			}
        }
		
        a.recycle();
        // Without a positive explicit height the ratio applies, so 0.5 on a 1920-pixel display
        // gives 960. With the default ratio of 0 the cap stays 0 and onMeasure leaves specs
        // untouched. An explicit height is clamped to the display height.
        if (maxHeight <= 0) {
			this.maxHeight = (int) (heightRatio * ((WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight());
		} else {
			this.maxHeight = Math.min(this.maxHeight, ((WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight());
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		if (this.maxHeight > 0) {
			// 最大高度限制
			final int specMode = MeasureSpec.getMode(heightMeasureSpec);
	        int specSize = MeasureSpec.getSize(heightMeasureSpec);
	        
	        if (specMode == MeasureSpec.EXACTLY)  {
	            specSize = Math.min(specSize, maxHeight);
	        }
	        if (specMode == MeasureSpec.UNSPECIFIED) {
	            specSize = maxHeight;
	        }
	        if (specMode == MeasureSpec.AT_MOST) {
	            specSize = Math.min(specSize, maxHeight);
	        }
	        // An UNSPECIFIED spec becomes AT_MOST maxHeight, so the layout can size to its content
	        // up to the cap. EXACTLY and AT_MOST keep their mode with the clamped size.
	        heightMeasureSpec = MeasureSpec.makeMeasureSpec(specSize,
	                specMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : specMode);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
