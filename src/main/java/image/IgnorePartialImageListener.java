/*
 * Returning false makes ImageDecoder throw on a decoding error instead of returning a partially
 * filled image.
 */
package image;

import android.graphics.ImageDecoder;

public final class IgnorePartialImageListener
        implements ImageDecoder.OnPartialImageListener {

    @Override
    public boolean onPartialImage(ImageDecoder.DecodeException e) {
        // 默认 return false;
        return false;
    }
}
