/*
 * Shared Transformation that returns its input resource unchanged and ignores the options;
 * INSTANCE is the one copy to use.
 */
package transform;

import decode.DecodeOptions;

import resource.BitmapResource;

public final class OptionsHolder implements Transformation {

    public static final OptionsHolder INSTANCE = new OptionsHolder();

    @Override
    public BitmapResource transform(BitmapResource input,
                                    DecodeOptions options) {
        return input;
    }
}
