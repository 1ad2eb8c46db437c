/*
 * Receives a loaded Glide resource, treats it as a Bitmap and shows it in the
 * SubsamplingScaleImageView of the given OriginalImageView as a cached bitmap source.
 */
package app.zalriro.viewer;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

//自定义的target类，以便将返回的bitmap装在图片视图里
public final class ImageTarget extends CustomTarget
{
	public final OriginalImageView view;

	public ImageTarget(OriginalImageView view)
	{
		this.view = view;
	}

	@Override
	public void onLoadCleared(Drawable drawable)
	{

	}

	@Override
	public void onResourceReady(Object resource, Transition transition)
	{
		// The cast assumes the request decodes a Bitmap; any other resource type throws
		// ClassCastException here.
		Bitmap bitmap = (Bitmap) resource;
		SubsamplingScaleImageView imageView = view.imageView;
		imageView.setImage(ImageSource.cachedBitmap(bitmap));
	}
}
