/*
 * Keeps the views that one ad page in the banner needs when it is bound: the ad container, whose
 * real view becomes the item root, plus the image and media views placed inside it.
 */
package banner;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.ixrotor.dike.kit.ads.common.MediaViewHolder;
import org.ixrotor.dike.kit.ads.common.RealContainerProvider;

public final class AdHolder extends RecyclerView.ViewHolder {

    public static final int TYPE_AD = 0;

    public final ImageView imageView;
    public final MediaViewHolder mediaView; // 广告视频

    public final RealContainerProvider container;

    public AdHolder(RealContainerProvider container, ImageView imageView, MediaViewHolder mediaView) {
        super(container.getRealContainer());
        this.container = container;
        this.imageView = imageView;
        this.mediaView = mediaView;
    }
}
