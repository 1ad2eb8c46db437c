/*
 * Draws a path on the shape builder: it resets it with the product f2·f and the values 180 and 90,
 * then draws a line to (f2·f, 0), because sin 90° is 1 and sin 0° is 0.
 */
package app.carousel.shape;

import util.CryptoUtils;

public final class CarouselMaskShape extends CryptoUtils {
    @Override
    public final void createPath(float f, float f2, ShapeBuilder appCompatShapeCursor) {
        float tan = f2 * f;
        appCompatShapeCursor.reset(tan, 180.0f, 90.0f);
        appCompatShapeCursor.lineTo((float) (Math.sin(Math.toRadians(90.0f)) * f2 * f), (float) (Math.sin(Math.toRadians(0.0f)) * f2 * f));
    }
}
