/*
 * Holds two public image views, one for content and one for a mask, reached through getters; the
 * constructor only passes the context to the container base.
 */
package app.zalriro.viewer;

import android.content.Context;
import android.widget.ImageView;

import widget.BaseViewContainer;

public final class ContentMaskView extends BaseViewContainer
{
	public ImageView contentImage;
	public ImageView maskImage;

	public ImageView getContentImageView()
	{
		return contentImage;
	}

	public ImageView getMaskImageView()
	{
		return maskImage;
	}

	public ContentMaskView(Context context)
	{
		super(context);
	}
}
