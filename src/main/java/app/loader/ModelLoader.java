package app.loader;

import app.decode.DecodeOptions;

/**
 * Turns a model into a {@link LoadPath}.
 */
public interface ModelLoader {

    /**
     * Returns true if this loader can load data for the given model.
     *
     * @param model The model the load request will attempt to load data from.
     */
    boolean handles(Object model);

    /**
     * Builds a {@link LoadPath} for the given model.
     *
     * @param model  The model object that represents the resource that will be loaded.
     * @param width  The requested width.
     * @param height The requested height.
     * @see #handles(Object)
     */
    LoadPath buildLoadData(Object model, int width, int height, DecodeOptions options);
}
