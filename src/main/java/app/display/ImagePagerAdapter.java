/*
 * Supplies the pages of a full-screen ViewPager over a list of ResourceItem objects, building a
 * zoomable image page for resource type 3 and a preview page with a play button for other types.
 * viewMap keys each page view it builds to the image key the view shows, or to null once the pager
 * has destroyed it, so createPageView can return a view already showing the same key or reuse an
 * idle view of the right class. getItemPosition makes every page rebuild after
 * notifyDataSetChanged, which remove and reload trigger. onClick either starts video playback for
 * the activity's current item or flips the activity's controlsVisible flag together with the
 * controller, the background color and the system bars.
 */
package app.display;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.assistant.DeleteFileTask;
import com.melsabex.android.app.aifm.ui.activities.VideoPlayActivity;
import com.melsabex.android.app.aifm.ui.activities.images.SingleImageDisplayActivity;

import app.resource.ResourceItem;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import app.zalriro.viewer.ContentMaskView;
import app.zalriro.viewer.DayModeListener;
import app.zalriro.viewer.ImageTarget;
import app.zalriro.viewer.OriginalImageView;

import cloud.CloudDriver;
import app.core.BaseApplication;
import app.digest.DensityUtils;
import scheduler.TaskScheduler;
import app.util.CommonUtils;

import cache.ImageLoader;


import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 全屏图片浏览的 PagerAdapter，同时处理页面点击：播放视频，或在全屏与正常显示之间切换。
 */
public final class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener, DayModeListener {
  /**
   * Host activity, read for controlsVisible, imageList, currentIndex and the views that onClick
   * animates; createPageView reaches it through the dayModeListener cast.
   */
  public final SingleImageDisplayActivity activity;
  /**
   * Used to build every page view and to convert dp sizes to pixels.
   */
  public final Context context;
  /** 图片资源链表 */
  public List items;
  /**
   * Generated once per adapter and set on every play icon, so onClick tells a play tap from an
   * image tap by this id alone.
   */
  public final int viewId = View.generateViewId();
  /**
   * A null value marks a view the pager has removed, which may be reused for an item of the same
   * page type; a non-null value is the key the view is showing.
   */
  public final HashMap<View, String> viewMap = new HashMap<>();
  
  /**
   * items starts as null, so getCount reports zero pages until a list is assigned.
   */
  public ImagePagerAdapter(SingleImageDisplayActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
    items = null;
  }
  
  // region PagerAdapter methods
  @Override
  public final int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public final int getItemPosition(Object object) {
    // Returning POSITION_NONE makes the pager recreate all its items as soon as
    // notifyDataSetChanged() is called on this adapter.
    return PagerAdapter.POSITION_NONE;
  }
  
  @Override
  public final boolean isViewFromObject(View view, Object object) {
    // Pages are the views themselves, as instantiateItem returns the view it adds.
    return view == object;
  }
  
  // 移除页面视图，并将其标记为空闲以便复用
  @Override
  public final void destroyItem(ViewGroup container, int position, Object obj) {
    View view = (View) obj;
    container.removeView(view);
    viewMap.put(view, null);
  }
  
  @Override
  public final Object instantiateItem(ViewGroup container, int position) {
    View view = createPageView(position);
    container.addView(view);
    return view;
  }
  // endregion
  
  public final View createPageView(int position) {
    View pageView = null;
    ResourceItem item = getItem(position);
    // Items with comeFrom 1 are keyed by their resource URI; any other source uses the stored
    // YUN_FILE_DISPLAY_IMAGE_URI property.
    String key = (1 == item.getComeFrom()) ? item.getResUriStr() : (String) item.getProperty("YUN_FILE_DISPLAY_IMAGE_URI");
    // 已显示同一图片的视图直接返回；否则复用一个空闲的同类型视图
    boolean viewExists = false;
    // The scan stops at the first entry that either shows this key or is idle and of the right
    // class, whichever HashMap order reaches first, so an idle view can be taken even while
    // another view shows the same key.
    Iterator<Map.Entry<View, String>> iterator = viewMap.entrySet().iterator();
    Map.Entry<View, String> entry;
    while (iterator.hasNext()) {
      entry = iterator.next();
      if (null != entry.getValue() && entry.getValue().equals(key)) {
        pageView = entry.getKey();
        viewExists = true;
        break;
      } else if (null == entry.getValue() && ((3 == item.getResType() && entry.getKey() instanceof OriginalImageView)
              || (1 == item.getResType() && entry.getKey() instanceof ContentMaskView))) {
        pageView = entry.getKey();
        // The idle view is claimed for this key at once, so a second call cannot hand out the same
        // view.
        entry.setValue(key);
        break;
      }
    }
    // A view already showing this key is returned as it is, with no new image load.
    if (viewExists) {
      return pageView;
    }
    if (3 == item.getResType()) {
      if (null == pageView) {
        pageView = new OriginalImageView(this.context);
                // The scale image view fills the page and is stored as the page's imageView field,
                // which the load paths below call setImage on.
                SubsamplingScaleImageView realImage = new SubsamplingScaleImageView(this.context);
        realImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((OriginalImageView) pageView).addView(realImage);
        ((OriginalImageView) pageView).imageView = realImage;
        // 底部的“查看原图”按钮
        Button originButton = new Button(this.context);
        // The button is 30dp high and sits 120dp above the bottom edge; it stays invisible unless
        // a cloud item has no local copy.
        FrameLayout.LayoutParams buttonLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(this.context, 30.0F));
        buttonLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        buttonLp.bottomMargin = DensityUtils.dpToPx(this.context, 120.0F);
        originButton.setLayoutParams(buttonLp);
        originButton.setVisibility(View.INVISIBLE);
        originButton.setText("查看原图");
        originButton.setPadding(0, 0, 0, 0);
        originButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(this.context, 12.0F));
        originButton.setTextColor(this.context.getResources().getColor(R.color.gc_light_black));
        originButton.setBackgroundResource(R.drawable.bg_show_origin_image_daytime);
        // Button taps go to the page view itself, not to this adapter.
        originButton.setOnClickListener((OriginalImageView) pageView);
        originButton.setId(OriginalImageView.showOriginButtonId);
        ((OriginalImageView) pageView).addView(originButton);
        ((OriginalImageView) pageView).originButton = originButton;
        ((OriginalImageView) pageView).setDayMode(this);
        ((OriginalImageView) pageView).getRealImageView().setOnClickListener(this);
        pageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewMap.put(pageView, key);
      }
      OriginalImageView imageView = ((OriginalImageView) pageView);
      if (3 == item.getResType()) {
        imageView.downloadItem = item;
        if (2 == item.getComeFrom()) {// 云存储资源
          // If the downloaded copy exists, it is shown from disk and the button is hidden;
          // otherwise the remote image is fetched with Glide and the button is offered.
          String localUri = item.getDownloadLocalUri();
          if (!CommonUtils.fileExists(localUri)) {// 本地不存在
            String imageUri = item.getResUriStr();
            imageView.originButton.setText("查看原图");
            imageView.originButton.setVisibility(View.VISIBLE);
            DayModeListener listener = imageView.dayModeListener;
            if (listener != null) {
              // Style follows the activity state: hidden controls give night style and visible
              // controls give day style, the same pairing onClick applies.
              if (!((ImagePagerAdapter) listener).activity.controlsVisible) {
                imageView.applyNightStyle();
              } else {
                imageView.applyDayStyle();
              }
            }
            // When requestManager returns null, nothing is requested and the page keeps whatever
            // image it had.
            ImageLoader imageLoader = ImageLoader.getInstance(imageView.getContext()
                    .getApplicationContext());
            Context viewContext = imageView.getContext();
            ImageTarget target = new ImageTarget(imageView);
            RequestManager requestManager = imageLoader.requestManager(viewContext);
            if (requestManager != null) {
              BaseApplication application = BaseApplication.instance;
              Drawable loadingDrawable = ContextCompat.getDrawable(application, R.drawable.ic_image_loading);
              Drawable failedDrawable = ContextCompat.getDrawable(application, R.drawable.ic_image_load_failed);
              // 以 "pan.baidu.com" 作为 User-Agent 请求网盘图片
              LazyHeaders headers = new LazyHeaders.Builder().setHeader("User-Agent", "pan.baidu.com").build();
              // Wrapping the URI in a GlideUrl is what sends the header with the request.
              GlideUrl glideUrl = new GlideUrl(imageUri, headers);
              // Loads as a Bitmap into an ImageTarget for this page, with loading and failure
              // drawables taken from the application context.
              requestManager.asBitmap().load(glideUrl).placeholder(loadingDrawable).error(failedDrawable).into(target);
            }
          } else {// 加载本地图片
            imageView.originButton.setVisibility(View.INVISIBLE);
            imageView.imageView.setImage(ImageSource.uri(localUri));
          }
        } else {// 本地资源
          // Local items are always shown from their own URI and never reach the button logic.
          imageView.imageView.setImage(ImageSource.uri(item.getResUriStr()));
        }
      }
    } else {
      // Builds a page with a center-cropped preview and a centered play icon over it.
      if (null == pageView) {
        pageView = new ContentMaskView(this.context);
        ImageView contentImage = new ImageView(this.context);
        contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((ContentMaskView) pageView).addView(contentImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ContentMaskView) pageView).contentImage = contentImage;
        // The icon gets viewId so its taps start playback, while taps on the preview, which has no
        // id set, toggle full screen.
        ImageView maskImage = new ImageView(this.context);
        maskImage.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        ((ContentMaskView) pageView).addView(maskImage, lp);
        ((ContentMaskView) pageView).maskImage = maskImage;
        ((ContentMaskView) pageView).getContentImageView().setOnClickListener(this);
        ((ContentMaskView) pageView).getMaskImageView().setOnClickListener(this);
        ((ContentMaskView) pageView).getMaskImageView().setId(viewId);
        ((ContentMaskView) pageView).getMaskImageView()
                .setImageResource(R.drawable.ic_play);
        // set this view's layout
        pageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewMap.put(pageView, key);
      }
      // The preview is loaded by key each time the page is built or an idle view is reused; a view
      // that already showed the key returned earlier without this call.
      ImageLoader.getInstance((App) BaseApplication.instance)
              .display(activity, key, ((ContentMaskView) pageView).getContentImageView());
    }
    return pageView;
  }
  
  // region item management methods
  public final ResourceItem getItem(int index) {
    // Out-of-range indexes return null; createPageView uses the result directly, so it needs an
    // in-range position.
    return (index >= 0 && index < getCount()) ? (ResourceItem) items.get(index) : null;
  }

  /** Takes the item off the list (shared with the screen it came from) and rebuilds the pages. */
  public final void remove(int index) {
    // Out-of-range indexes are ignored; after a removal every page is rebuilt because
    // getItemPosition returns POSITION_NONE.
    if (index >= 0 && index < getCount()) {
      items.remove(index);
      notifyDataSetChanged();
    }
  }

  /**
   * Rebuilds all pages without changing the list.
   */
  public final void reload() {
    notifyDataSetChanged();
  }
  // endregion

  @Override
  public final void onClick(final View view) {
    // Only the play icon carries viewId; any other tap on a page image toggles the display mode.
    if (viewId == view.getId()) {
      // 开始播放【云存储】中的视频
      ResourceItem item = (ResourceItem) activity.imageList.get(activity.currentIndex);
      String pathStr;
      if (2 == item.getComeFrom()) {
        // HAS_DOWNLOAD must be set on cloud items, because a missing value fails the unboxing to
        // boolean.
        boolean hasDownload = (boolean) item.getProperty("HAS_DOWNLOAD");
        if (!hasDownload) {
          AccountManager accountManager = AccountManager.getInstance(activity.getApplicationContext());
          String fileId = item.getResId();
          DownloadCallback callback = new DownloadCallback(activity, item, 0);
          // Needs a primary account; when no driver exists for its type, nothing is scheduled and
          // no video starts.
          CloudDriver driver = accountManager.getProvider(accountManager.getPrimaryAccount().getYunPanType());
          if (null != driver) {
            TaskScheduler.getInstance().execute(1, new DeleteFileTask(accountManager, 3, driver, fileId, callback, 1), "baidu_yun");
          }
        } else {
          // A downloaded cloud video plays from its local copy; a local item plays from its
          // resource URI.
          pathStr = item.getDownloadLocalUri();
          VideoPlayActivity.launch(pathStr, item.getResName());
        }
      } else {
        pathStr = item.getResUriStr();
        VideoPlayActivity.launch(pathStr, item.getResName());
      }
      // cancel transition
      activity.overridePendingTransition(0, 0);
    } else {
      // 点击原图或预览图：切换显示样式
      ViewParent parent = view.getParent();
      // Only zoomable image pages have styles; taps on a preview page go straight to the toggle
      // below.
      if (parent instanceof OriginalImageView) {
        if (activity.controlsVisible) {
          ((OriginalImageView) parent).applyNightStyle();
        } else {
          ((OriginalImageView) parent).applyDayStyle();
        }
      }
      // 隐藏控制面板
      if (activity.controlsVisible) {
        // Hiding branch: the controller goes, the pager fades from white to black, and the system
        // bars are hidden.
        activity.displayController.setControllerVisible(View.GONE);
        // 背景色由白色渐变为黑色
        ValueAnimator colorFade = ObjectAnimator.ofInt(activity.viewPager, "backgroundColor", activity.whiteColor, activity.blackColor);
        colorFade.setDuration(400);
        // ArgbEvaluator blends each color channel; without it ofInt would interpolate the packed
        // int and pass through unrelated colors.
        colorFade.setEvaluator(new ArgbEvaluator());
        colorFade.start();
        activity.getWindow().getDecorView().setSystemUiVisibility(5894);
        // 隐藏导航栏
        activity.systemUiHelper.hide(WindowInsetsCompat.Type.navigationBars());
      } else {
        // Showing branch: the controller returns, the pager fades from black to white, and the
        // activity reapplies its full-screen flags.
        activity.displayController.setControllerVisible(View.VISIBLE);
        // 背景色由黑色渐变为白色
        ValueAnimator colorFade = ObjectAnimator.ofInt(activity.viewPager, "backgroundColor", activity.blackColor, activity.whiteColor);
        // Same 400ms duration as the hiding fade, so both directions take equal time.
        colorFade.setDuration(400);
        colorFade.setEvaluator(new ArgbEvaluator());
        colorFade.start();
        activity.applyFullscreenFlags();
      }
      // The flag flips last, so the branches above read the old state, and pages built later pick
      // their style from the new one.
      activity.controlsVisible = !activity.controlsVisible;
    }
  }
}
