package image;

import android.content.Context;

import load.Transformation;

import engine.BitmapResource;

import java.security.MessageDigest;

/**
 * 不做 任何转换 的 {@link Transformation}
 *
 * A {@link Transformation} which does not transform the input.
 */
public final class IdentityTransformation implements Transformation {

    /**
     * 单例实例
     */
    public static final IdentityTransformation IDENTITY = new IdentityTransformation();


    /**
     * Hands back the same resource unchanged, whatever output size is asked for.
     */
    @Override
    public BitmapResource transform(Context context,
                                    BitmapResource resource,
                                    int outWidth, int outHeight) {
        return resource;
    }

    /**
     * Writes nothing to the digest, so applying this transformation never changes a disk cache
     * key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {}
}
