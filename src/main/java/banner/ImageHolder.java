/*
 * Holds one plain banner image whose ImageView is the item root; TYPE_IMAGE matches the adapter's
 * image view type 0.
 */
package banner;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageHolder extends RecyclerView.ViewHolder {

    public static final int TYPE_IMAGE = 0;

    public final ImageView imageView;

    public ImageHolder(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }
}
