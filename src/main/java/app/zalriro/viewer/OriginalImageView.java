/*
 * Shows an image in a SubsamplingScaleImageView with a button that, when tapped, schedules a task
 * for the item's resource id and then follows download events for that id. While the view is
 * attached to a window it listens to DownloadCenter. Progress events write a percentage into the
 * button text. The completion event loads the saved file, hides the button and dispatches a
 * message request. Day and night styles switch the button's colours, and the nightMode flag makes
 * each switch run once.
 */
package app.zalriro.viewer;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import app.localfiles.YunPanCallback;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.assistant.DeleteFileTask;

import app.resource.ResourceItem;
import app.task.ActionAdapter;
import app.task.TaskRequest;
import cloud.CloudDriver;
import download.task.DownloadCenter;
import download.task.DownloadEvent;
import download.task.DownloadListener;
import scheduler.TaskScheduler;
import widget.BaseViewContainer;

import java.util.Locale;

public final class OriginalImageView extends BaseViewContainer implements View.OnClickListener, DownloadListener
{
	/**
	 * Generated once per process so that onClick can recognise the button; the button must be
	 * given this id for a tap to do anything.
	 */
	public static final int showOriginButtonId = View.generateViewId();

	public SubsamplingScaleImageView imageView;
	public Button originButton;

	public ResourceItem downloadItem;

	public DayModeListener dayModeListener;

	public boolean nightMode;

	@Override
	public void onAttachedToWindow()
	{
		// Paired with removal in onDetachedFromWindow, so that events reach the view only while it
		// is attached.
		DownloadCenter.getInstance().addListener(this);

		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (showOriginButtonId == id && downloadItem != null)
		{
			originButton.setText("准备中...");
			downloadItem.setState(13);

			// 开始下载
			AccountManager manager = AccountManager.getInstance(getContext());
			String resId = downloadItem.getResId();
			YunPanCallback callback = new YunPanCallback(5, this);
			CloudDriver driver = manager.getProvider(manager.getPrimaryAccount()
					.getYunPanType());
			// If the primary account's type has no provider, nothing is scheduled and the button
			// keeps the preparing text.
			if (null != driver)
				TaskScheduler.getInstance().execute(1, new DeleteFileTask(manager, 3, driver, resId, callback, 1), "baidu_yun");
		}
	}

	@Override
	public void onDetachedFromWindow()
	{
		DownloadCenter.getInstance().removeListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onTaskChanged(DownloadEvent event)
	{
		String resId = event.downloadId;
		// A null id becomes empty so that the equals call below cannot throw.
		if (null == resId) resId = "";
		if (null != downloadItem && resId.equals(downloadItem.getResId()))
		{
			switch (event.state)
			{
				case 2:
					// Example: 512 downloaded of 2048 total gives 512 * 100 / 2048 = 25, shown
					// with two decimals as 25.00.
					originButton.setText(String.format(Locale.getDefault(), "已下载%1$.2f%%", ((float) event.downloadedSize) * 100 / (float) event.totalSize));
					break;
				case 6:
					downloadItem.setDownloadLocalUri(event.savedPath);
					imageView.setImage(ImageSource.uri(event.savedPath));
					originButton.setVisibility(View.INVISIBLE);

					TaskRequest request = TaskRequest.createDefault();
					request.key = "message";
					request.group = 4193;
					request.cancelable = true;
					ActionAdapter.getInstance().dispatchTask(request);
					break;
			}
		}
	}

	public void setDayMode(DayModeListener listener)
	{
		dayModeListener = listener;
	}

	public void setDisplayOriginImageButtonLayoutParams(FrameLayout.LayoutParams params)
	{
		originButton.setLayoutParams(params);
		requestLayout();
	}

	public OriginalImageView(Context context)
	{
		super(context);
	}

	public void applyDayStyle()
	{
		// The flag check skips restyling that is already applied; nightMode starts false, so
		// applyDayStyle does nothing until applyNightStyle has run.
		if (nightMode)
		{
			originButton.setTextColor(getResources().getColor(R.color.gc_light_black));
			originButton.setBackgroundResource(R.drawable.bg_show_origin_image_daytime);
			nightMode = false;
		}
	}

	public void applyNightStyle()
	{
		if (!nightMode)
		{
			originButton.setTextColor(getResources().getColor(R.color.gc_white));
			originButton.setBackgroundResource(R.drawable.bg_show_origin_image_night);
			nightMode = true;
		}
	}

	public SubsamplingScaleImageView getRealImageView()
	{
		return imageView;
	}
}
