/*
 * Configures an ImageDecoder once the image header is known, using a target size and decode
 * options captured at construction. It picks the hardware or software allocator through the shared
 * HardwareGate, and asks for a low-RAM memory policy when RGB_565 is preferred. It makes decoding
 * errors fail, sets the output size from the Scaler's factor, and picks an sRGB or Display P3
 * output color space when a color profile was requested.
 */
package image;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Log;
import android.util.Size;

import load.ColorProfile;
import load.DecodeOptions;
import load.DecodePreference;

import bitmap.DecodeKeys;
import bitmap.HardwareGate;
import bitmap.Scaler;

public final class HeaderDecodedListener
        implements ImageDecoder.OnHeaderDecodedListener {

    public final HardwareGate policy = HardwareGate.getInstance();

    public final int targetWidth;
    public final int targetHeight;
    public final boolean requireSrgb;
    public final DecodePreference preferredConfig;
    public final ColorProfile colorSpace;
    public final Scaler scaler;

    public HeaderDecodedListener(int width, int height, DecodeOptions decodeOptions) {
        this.targetWidth = width;
        this.targetHeight = height;
        preferredConfig = decodeOptions.get(DecodeKeys.PREFERENCE);
        scaler = decodeOptions.get(Scaler.KEY);
        // A missing option counts as false, so the Boolean is unboxed only after the null check.
        requireSrgb =
                decodeOptions.get(DecodeKeys.REQUIRE_SRGB) != null
                        && decodeOptions.get(DecodeKeys.REQUIRE_SRGB);
        colorSpace = decodeOptions.get(DecodeKeys.COLOR_PROFILE);
    }

    @Override
    public void onHeaderDecoded(
            ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        // 决定 图像 Config
        if (policy.isHardwareConfigAllowed(targetWidth, targetHeight, requireSrgb, false)) {
            // The gate is asked with the configured target size and sRGB requirement, and false as
            // its last argument.
            decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
        } else {
            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        }

        if (preferredConfig == DecodePreference.PREFER_RGB_565) {
            decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
        }
        // 默认忽略 解码 异常
        decoder.setOnPartialImageListener(new IgnorePartialImageListener());

        Size size = info.getSize();

        // Integer.MIN_VALUE 表示 使用 原始尺寸
        int targetWidth =
                this.targetWidth == Integer.MIN_VALUE ?
                        size.getWidth() : this.targetWidth;
        int targetHeight =
                this.targetHeight == Integer.MIN_VALUE ?
                        size.getHeight() : this.targetHeight;

        // 降低质量比例 或 放大图像
        float scale = scaler.getScaleFactor(
                size.getWidth(), size.getHeight(),
                targetWidth, targetHeight
        );
        // 目标尺寸
        int endWidth = Math.round(scale * size.getWidth());
        // The scale applies to both sides, so the aspect ratio is kept up to rounding; a 4000x3000
        // source with factor 0.25 gives 1000x750.
        int endHeight = Math.round(scale * size.getHeight());

        if (Log.isLoggable("ImageDecoder", Log.VERBOSE)) {
            size.getWidth();
            size.getHeight();
        }

        // 指定 目标尺寸
        decoder.setTargetSize(endWidth, endHeight);

        // 指定 输出色彩空间
        if (colorSpace != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // P3 is used only when Display P3 was requested and the source's own color space is
            // wide gamut; a P3 request on an sRGB source still decodes to sRGB.
            final boolean p3Eligible =
                    colorSpace == ColorProfile.DISPLAY_P3
                            && info.getColorSpace() != null
                            && info.getColorSpace().isWideGamut();
            decoder.setTargetColorSpace(
                    ColorSpace.get(p3Eligible ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB)
            );
        } else if (colorSpace != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Here any requested profile, including Display P3, gives sRGB output.
            decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
        }
    }

}
