package transform;

import decode.DecodeOptions;

import resource.BitmapResource;

/**
 * Implementations may return the input unchanged, as OptionsHolder does.
 */
public interface Transformation {

    // Converts resource to a new Transcode format
    BitmapResource transform(BitmapResource input, DecodeOptions options);
}
