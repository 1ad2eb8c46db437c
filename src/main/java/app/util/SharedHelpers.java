package app.util;

/**
 * The app's own static helpers.
 */
public final class SharedHelpers {

    /**
     * The FileProvider authority, set on first share.
     */
    public static String fileProviderAuthority;

    /**
     * Parses text as a number of the default value's type; the default when it does not parse.
     */
    public static Number parseNumber(String text, Number defaultValue) {
        // Null text throws inside the try and gives the default, the same as text that does not
        // parse.
        try {
            String value = text.trim();
            // The default's type picks the parser; a null default or another Number type, such as
            // BigDecimal, parses as Double.
            if (defaultValue instanceof Integer) {
                return Integer.valueOf(value);
            } else if (defaultValue instanceof Long) {
                return Long.valueOf(value);
            } else if (defaultValue instanceof Float) {
                return Float.valueOf(value);
            } else if (defaultValue instanceof Short) {
                // Values out of Short or Byte range throw and give the default.
                return Short.valueOf(value);
            } else if (defaultValue instanceof Byte) {
                return Byte.valueOf(value);
            }
            return Double.valueOf(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Sets the sample size for decoding toward reqWidth x reqHeight (the largest halving that keeps
     * both bounded sides at least as large; a non-positive side is not bounded), the config and the
     * screen dpi (scaleSize) the bitmap is drawn at, and ends the bounds-only pass.
     */
    public static void setDecodeOptions(android.graphics.BitmapFactory.Options options, int reqWidth, int reqHeight, int scaleSize, android.graphics.Bitmap.Config config) {
        int sample = 1;
        // The sample stays 1 when neither side is bounded.
        if (reqWidth > 0 || reqHeight > 0) {
            int width = options.outWidth;
            int height = options.outHeight;
            // Halve while the next halving still leaves each bounded side at its request or more:
            // 4000x3000 toward 1000x1000 gives 2 (2000x1500), since 4 would leave a height of 750.
            while ((reqWidth <= 0 || width / (sample * 2) >= reqWidth) && (reqHeight <= 0 || height / (sample * 2) >= reqHeight)) {
                sample *= 2;
            }
        }
        // A non-positive scaleSize leaves inTargetDensity as it was.
        if (scaleSize > 0) {
            options.inTargetDensity = scaleSize;
        }
        options.inSampleSize = sample;
        options.inPreferredConfig = config;
        // Must be false, or the second decode again returns only bounds.
        options.inJustDecodeBounds = false;
    }

    /** Reads the whole stream into a byte array. */
    public static byte[] readAll(java.io.InputStream is) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads to the end but does not close the stream; the caller owns it.
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Decodes length bytes of data sampled toward the requested size, reusing a cached bitmap
     * through inBitmap where the cache offers one.
     */
    public static android.graphics.Bitmap decodeSampled(byte[] data, int length, int reqWidth, int reqHeight, int scaleSize, app.cache.BitmapCache cache, android.graphics.Bitmap.Config config) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // The first pass reads only the size, so the sample is known before any pixels are
        // decoded.
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(data, 0, length, options);
        setDecodeOptions(options, reqWidth, reqHeight, scaleSize, config);
        // Reuse is never tried on API level 23 or without a cache.
        if (cache != null && android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.M) {
            // inBitmap needs a mutable target; this also makes the result mutable.
            options.inMutable = true;
            android.graphics.Bitmap inBitmap = cache.getReusable(options);
            if (inBitmap != null) {
                options.inBitmap = inBitmap;
            }
        }
        return android.graphics.BitmapFactory.decodeByteArray(data, 0, length, options);
    }
}
