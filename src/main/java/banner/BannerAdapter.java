/*
 * Adapts a list of Banner entries for a looping banner, showing each either as a plain image or as
 * a native ad page. getItemViewType reads the entry's view type, onCreateHolder builds an
 * ImageHolder or an AdHolder for it, and onBindView loads the image and, for ads, binds the ad and
 * its optional video. The public context field is shared state that must be set before any bind,
 * since binding takes the loader, drawables and density from it.
 */
package banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.digest.DensityUtils;

import cache.ImageLoader;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.entities.Banner;

import java.util.ArrayList;
import java.util.List;

import org.ixrotor.dike.kit.ads.common.MediaViewHolder;
import org.ixrotor.dike.kit.ads.common.RealContainerProvider;

import veltedor.AdsEntry;

public final class BannerAdapter extends com.youth.banner.adapter.BannerAdapter
{

    public Context context;

    @Override
    public void setDatas(List datas) {
        super.setDatas(datas);
        // Forces a full refresh after the base class swaps the list, so every page is rebuilt.
        notifyDataSetChanged();
    }

    public BannerAdapter(List data) {
        super(data);
    }

    public List getBanners() {
        // Returns the base class's own list, not a copy, so edits through it change the adapter's
        // data.
        return mDatas;
    }

    @Override
    public int getItemViewType(int position) {
        // Calls super.getData with the mapped index because this class's getData maps positions
        // again; an entry with view type 0 yields 0, one with 1 yields 1 (ad), and any other or
        // missing entry falls back to the base type.
        Banner b = (Banner) super.getData(getRealPosition(position));
        if (b != null) {
            if (b.getViewType() == 0) {
                return ImageHolder.TYPE_IMAGE;
            }
            if (1 == b.getViewType()) {
                return 1;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public Object onCreateHolder(ViewGroup tmp, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 builds an ad page: a container made by AdsEntry from a class name, filled by a
        // centre-cropped image and a media view that starts hidden until a video ad is bound.
        if (1 == viewType) {
            Context context = tmp.getContext();
            // 加载广告
            RealContainerProvider container = (RealContainerProvider) AdsEntry.getInstance()
                .newInstance2("org.ixrotor.dike.kit.ads.impl.GdtNativeAdContainerImpl", context);
            container.getRealContainer().setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.getRealContainer().addView(imageView);
            // 视频播放器
            MediaViewHolder mediaViewHolder =(MediaViewHolder) AdsEntry.getInstance()
                .newInstance2("org.ixrotor.dike.kit.ads.impl.GdtMediaViewHolderImpl", context);
            mediaViewHolder.getMediaView().setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mediaViewHolder.getMediaView().setVisibility(View.GONE);
            container.getRealContainer().addView(mediaViewHolder.getMediaView());
            holder = new AdHolder(container, imageView, mediaViewHolder);
        } else {
            Context context = tmp.getContext();
            // 加载图像
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder = new ImageHolder(imageView);
        }
        return holder;
    }

    @Override
    public void onBindView(Object holder1, Object banner1, int i, int i1) {
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) holder1;
        Banner banner = (Banner) banner1;
        if (ImageHolder.class.isInstance(holder)) {
            ImageHolder imageHolder = (ImageHolder) holder;
            // Loads the banner background into the image, with the launcher icon as both drawables
            // and 6 dp converted to pixels as the last argument.
            ImageLoader.getInstance(context.getApplicationContext())
                .loadImageWithPlaceholders(context, banner.getBackground(),
                    imageHolder.imageView,
                    context.getDrawable(R.mipmap.ic_launcher)
                    , context.getDrawable(R.mipmap.ic_launcher)
                        , DensityUtils.dpToPx(context, 6.0F));
        } else {
            if (AdHolder.class.isInstance(holder)) {
                AdHolder adHolder = (AdHolder) holder;
                // 加载图像
                ImageLoader.getInstance(context.getApplicationContext())
                    .loadImageWithPlaceholders(context, banner.getAdsData().getImgUrl(),
                        adHolder.imageView,
                        context.getDrawable(R.mipmap.ic_launcher)
                        , context.getDrawable(R.mipmap.ic_launcher)
                        , DensityUtils.dpToPx(context, 6.0F));

                // Both the image and the media view are handed to the ad as clickable, whether or
                // not the video is shown.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adHolder.imageView);
                MediaViewHolder mediaViewHolder = adHolder.mediaView;
                clickableViews.add(mediaViewHolder.getMediaView());
                // 绑定广告
                banner.getAdsData().bindAdToView(adHolder.container.getRealContainer().getContext(),
                    adHolder.container, null, clickableViews);
                // 加载视频
                if (banner.getAdsData().isNativeVideo()) {
                    mediaViewHolder.getMediaView().setVisibility(View.VISIBLE);
                    banner.getAdsData().bindMediaView(mediaViewHolder);
                } else {
                    // Holders are recycled, so a page that last showed a video ad must hide the
                    // media view again.
                    mediaViewHolder.getMediaView().setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public Object getData(int position) {
        // Maps the adapter position to a data index the same way getItemViewType does.
        return (Banner) super.getData(getRealPosition(position));
    }
}
