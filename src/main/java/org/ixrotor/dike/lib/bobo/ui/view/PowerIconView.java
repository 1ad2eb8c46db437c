/*
 * Draws a battery-shaped icon whose terminal tip sits on the right or left edge, filled in
 * proportion to a progress value read as a percentage. setDirection and setValue store their value
 * and call invalidate. onDraw then recomputes all geometry from the current view size on each
 * pass. It first fills and strokes the outline, then, when progress is above zero, draws a second
 * path inset by the stroke width, red at 50 or below and green above. A direction other than RIGHT
 * or LEFT leaves both paths empty, so nothing is drawn.
 */
package org.ixrotor.dike.lib.bobo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import model.Direction;

public class PowerIconView extends View {

    /**
     * Picks which edge carries the tip; the constructor sets RIGHT.
     */
    public Direction direction;
    public final int strokeColor = 0xFFC0C0C0;
    public final int fillColor = 0xFFDEDEDE;
    /**
     * Fill colour for progress above 50; lowColor is used at 50 and below.
     */
    public final int highColor = 0xFF12B657;
    public final int lowColor = 0xFFE04D4D;

    /**
     * Fixed at 2 px. It serves both as the outline stroke width and as the inset that keeps the
     * progress fill inside the outline.
     */
    public final float strokeWidth;


    /**
     * These four fields are overwritten at the start of every onDraw, so values set from outside
     * do not survive a redraw.
     */
    public float viewWidth;
    public float viewHeight;
    public float tipWidth;
    public float cornerRadius;
    /**
     * Percentage; zero or below draws no fill, and 100 or more draws the full shape including the
     * tip.
     */
    public float progress = 0;

    public PowerIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        direction = Direction.RIGHT;
        strokeWidth = 2.0F;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        invalidate();
    }

    /**
     * The value is not clamped: anything at or above 100 takes the full-fill branch, and anything
     * at or below 0 draws no fill.
     */
    public void setValue(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Example: a 140 by 50 px view gives tipWidth 20 and cornerRadius 10.
        viewWidth = getWidth();
        viewHeight = getHeight();
        tipWidth = viewWidth / 7;
        cornerRadius = viewHeight / 5;

        final Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);

        // Battery outline with the terminal tip on the side given by direction
        Path path = new Path();
        // The body spans x from 0 to viewWidth - tipWidth with rounded corners of cornerRadius.
        // The tip juts out to viewWidth between a quarter and three quarters of the height, with
        // smaller half-radius corners.
        if (Direction.RIGHT == direction) {
            path.moveTo(0, cornerRadius);
            path.quadTo(0, 0, cornerRadius, 0);
            path.lineTo(viewWidth - tipWidth - cornerRadius, 0);
            path.quadTo(viewWidth - tipWidth, 0, viewWidth - tipWidth, cornerRadius);
            path.lineTo(viewWidth - tipWidth, viewHeight / 4);
            path.lineTo(viewWidth - cornerRadius / 2, viewHeight / 4);
            path.quadTo(viewWidth, viewHeight / 4, viewWidth, viewHeight / 4 + cornerRadius / 2);
            path.lineTo(viewWidth, viewHeight / 4 * 2 - cornerRadius / 2);
            path.quadTo(viewWidth, viewHeight / 4 * 3, viewWidth - cornerRadius / 2, viewHeight / 4 * 3);
            path.lineTo(viewWidth - tipWidth, viewHeight / 4 * 3);
            path.lineTo(viewWidth - tipWidth, viewHeight - cornerRadius);
            path.quadTo(viewWidth - tipWidth, viewHeight, viewWidth - tipWidth - cornerRadius, viewHeight);
            path.lineTo(cornerRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - cornerRadius);
            path.lineTo(0, cornerRadius);
        } else if (Direction.LEFT == direction) {
            // Mirror of the RIGHT outline: each x becomes viewWidth - x, so the body ends at
            // tipWidth and the tip reaches x = 0.
            path.moveTo(viewWidth, cornerRadius);
            path.quadTo(viewWidth, 0, viewWidth - cornerRadius, 0);
            path.lineTo(tipWidth + cornerRadius, 0);
            path.quadTo(tipWidth, 0, tipWidth, cornerRadius);
            path.lineTo(tipWidth, viewHeight / 4);
            path.lineTo(cornerRadius / 2, viewHeight / 4);
            path.quadTo(0, viewHeight / 4, 0, viewHeight / 4 + cornerRadius / 2);
            path.lineTo(0, viewHeight / 4 * 2 - cornerRadius / 2);
            path.quadTo(0, viewHeight / 4 * 3, cornerRadius / 2, viewHeight / 4 * 3);
            path.lineTo(tipWidth, viewHeight / 4 * 3);
            path.lineTo(tipWidth, viewHeight - cornerRadius);
            path.quadTo(tipWidth, viewHeight, tipWidth + cornerRadius, viewHeight);
            path.lineTo(viewWidth - cornerRadius, viewHeight);
            path.quadTo(viewWidth, viewHeight, viewWidth, viewHeight - cornerRadius);
            path.lineTo(viewWidth, cornerRadius);
        }
        path.close();
        // Fills first, then strokes the same path, so the grey border is painted on top of the
        // light fill.
        canvas.drawPath(path, paint);

        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);

        if (progress > 0) {
            final Paint progressPaint = new Paint();
            progressPaint.setStrokeWidth(1);
            progressPaint.setAntiAlias(true);
            // Example: progress 50 is drawn red and 50.5 green.
            progressPaint.setColor(progress <= 50 ? lowColor : highColor);
            progressPaint.setStyle(Paint.Style.FILL);
            Path progressPath = new Path();

            // Fill grows from the body side towards the tip; it enters the tip only near 100%
            if (Direction.RIGHT == direction) {
                // The fill starts at the inset top-left corner of the body, cornerRadius / 2 from
                // the edge, and runs clockwise.
                progressPath.moveTo(strokeWidth, strokeWidth + cornerRadius / 2);
                progressPath.quadTo(strokeWidth, strokeWidth, strokeWidth + cornerRadius / 2, strokeWidth);
                // Width of the fill in pixels. Example: a 140 px view at 50 gives (140 - 4) * 0.5
                // = 68.
                float progressWidth = (viewWidth - 2 * strokeWidth) * (progress / 100);
                if (progress < 100) {
                    // When the fill is narrower than the half radius, it is drawn as a thin sliver
                    // between the two left corner curves. With cornerRadius 10 this happens below
                    // 5 px, about 3.7% on a 136 px track.
                    if (progressWidth < cornerRadius / 2) {
                        progressPath.lineTo(strokeWidth + cornerRadius / 2, viewHeight - strokeWidth);
                    } else {
                        // Tests whether the right edge still fits inside the body before the tip.
                        // Example: 140 by 50 gives 2 + 5 + w <= 120, so w <= 113 px, about 83%.
                        if (strokeWidth + cornerRadius / 2 + progressWidth <= viewWidth - tipWidth) {
                            progressPath.lineTo(strokeWidth + progressWidth, strokeWidth);
                            progressPath.lineTo(strokeWidth + progressWidth, viewHeight - strokeWidth);
                        } else {
                            // Past that point the fill follows the body's right rounded corners.
                            // It then steps into the tip band, from a quarter to three quarters of
                            // the height, as far as x = strokeWidth + progressWidth.
                            progressPath.lineTo(viewWidth - tipWidth - strokeWidth - cornerRadius / 2, strokeWidth);
                            progressPath.quadTo(viewWidth - tipWidth - strokeWidth, strokeWidth, viewWidth - tipWidth - strokeWidth, strokeWidth + cornerRadius / 2);
                            progressPath.lineTo(viewWidth - tipWidth - strokeWidth, viewHeight / 4 + strokeWidth);
                            progressPath.lineTo(strokeWidth + progressWidth, viewHeight / 4 + strokeWidth);
                            progressPath.lineTo(strokeWidth + progressWidth, viewHeight / 4 * 3 - strokeWidth);
                            progressPath.lineTo(viewWidth - tipWidth - strokeWidth, viewHeight / 4 * 3 - strokeWidth);
                            progressPath.lineTo(viewWidth - tipWidth - strokeWidth, viewHeight - strokeWidth - cornerRadius / 2);
                            progressPath.quadTo(viewWidth - tipWidth - strokeWidth, viewHeight - strokeWidth, viewWidth - tipWidth - strokeWidth - cornerRadius / 2, viewHeight - strokeWidth);
                        }
                        // Returns along the inset bottom edge to the bottom-left corner.
                        progressPath.lineTo(strokeWidth + cornerRadius / 2, viewHeight - strokeWidth);
                    }
                    // Rounds the bottom-left corner and goes back up to the start point, closing
                    // the loop for every partial-fill case.
                    progressPath.quadTo(strokeWidth, viewHeight - strokeWidth, strokeWidth, viewHeight - strokeWidth - cornerRadius / 2);
                    progressPath.lineTo(strokeWidth, strokeWidth + cornerRadius / 2);
                } else {
                    // At 100 or more the fill takes the whole inset outline, with the tip filled
                    // out to viewWidth - strokeWidth.
                    progressPath.lineTo(viewWidth - tipWidth - strokeWidth - cornerRadius / 2, strokeWidth);
                    progressPath.quadTo(viewWidth - tipWidth - strokeWidth, strokeWidth, viewWidth - tipWidth - strokeWidth, strokeWidth + cornerRadius / 2);
                    progressPath.lineTo(viewWidth - tipWidth - strokeWidth, viewHeight / 4 + strokeWidth);
                    progressPath.lineTo(viewWidth - strokeWidth, viewHeight / 4 + strokeWidth);
                    progressPath.lineTo(viewWidth - strokeWidth, viewHeight / 4 * 3 - strokeWidth);
                    progressPath.lineTo(viewWidth - tipWidth - strokeWidth, viewHeight / 4 * 3 - strokeWidth);
                    progressPath.lineTo(viewWidth - tipWidth - strokeWidth, viewHeight - strokeWidth - cornerRadius / 2);
                    progressPath.quadTo(viewWidth - tipWidth - strokeWidth, viewHeight - strokeWidth, viewWidth - tipWidth - strokeWidth - cornerRadius / 2, viewHeight - strokeWidth);
                    progressPath.lineTo(strokeWidth + cornerRadius / 2, viewHeight - strokeWidth);
                    progressPath.quadTo(strokeWidth, viewHeight - strokeWidth, strokeWidth, viewHeight - strokeWidth - cornerRadius / 2);
                    progressPath.lineTo(strokeWidth, strokeWidth + cornerRadius / 2);
                    progressPath.close();
                }
            } else if (Direction.LEFT == direction) {
                // Mirror of the RIGHT fill. x is measured from the right edge as viewWidth - x,
                // and the tests on progressWidth are the same.
                progressPath.moveTo(viewWidth - strokeWidth, strokeWidth + cornerRadius / 2);
                progressPath.quadTo(viewWidth - strokeWidth, strokeWidth, viewWidth - strokeWidth - cornerRadius / 2, strokeWidth);
                float progressWidth = (viewWidth - 2 * strokeWidth) * (progress / 100);
                if (progress < 100) {
                    if (progressWidth < cornerRadius / 2) {
                        progressPath.lineTo(viewWidth - strokeWidth - cornerRadius / 2, viewHeight - strokeWidth);
                    } else if (strokeWidth + cornerRadius / 2 + progressWidth <= viewWidth - tipWidth) {
                        progressPath.lineTo(viewWidth - (strokeWidth + progressWidth), strokeWidth);
                        progressPath.lineTo(viewWidth - (strokeWidth + progressWidth), viewHeight - strokeWidth);
                        progressPath.lineTo(viewWidth - strokeWidth - cornerRadius / 2, viewHeight - strokeWidth);
                    } else {
                        // viewWidth - (viewWidth - tipWidth - strokeWidth - cornerRadius / 2)
                        // reduces to tipWidth + strokeWidth + cornerRadius / 2. This is the RIGHT
                        // branch coordinate mirrored.
                        progressPath.lineTo(viewWidth - (viewWidth - tipWidth - strokeWidth - cornerRadius / 2), strokeWidth);
                        progressPath.quadTo(viewWidth - (viewWidth - tipWidth - strokeWidth), strokeWidth, viewWidth - (viewWidth - tipWidth - strokeWidth), strokeWidth + cornerRadius / 2);
                        progressPath.lineTo(viewWidth - (viewWidth - tipWidth - strokeWidth), viewHeight / 4 + strokeWidth);
                        progressPath.lineTo(viewWidth - (strokeWidth + progressWidth), viewHeight / 4 + strokeWidth);
                        progressPath.lineTo(viewWidth - (strokeWidth + progressWidth), viewHeight / 4 * 3 - strokeWidth);
                        progressPath.lineTo(viewWidth - (viewWidth - tipWidth - strokeWidth), viewHeight / 4 * 3 - strokeWidth);
                        progressPath.lineTo(viewWidth - (viewWidth - tipWidth - strokeWidth), viewHeight - strokeWidth - cornerRadius / 2);
                        progressPath.quadTo(viewWidth - (viewWidth - tipWidth - strokeWidth), viewHeight - strokeWidth, viewWidth - (viewWidth - tipWidth - strokeWidth - cornerRadius / 2), viewHeight - strokeWidth);
                        progressPath.lineTo(viewWidth - strokeWidth - (cornerRadius / 2), viewHeight - strokeWidth);
                    }
                    // Rounds the bottom-right corner and goes back up to the start point, closing
                    // the loop for every partial-fill case.
                    progressPath.quadTo(viewWidth - strokeWidth, viewHeight - strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth - cornerRadius / 2);
                    progressPath.lineTo(viewWidth - strokeWidth, strokeWidth + cornerRadius / 2);
                } else {
                    // Full fill for the LEFT direction, mirrored from the RIGHT full fill.
                    progressPath.lineTo(viewWidth - (viewWidth - tipWidth - strokeWidth - cornerRadius / 2), strokeWidth);
                    progressPath.quadTo(viewWidth - (viewWidth - tipWidth - strokeWidth), strokeWidth, viewWidth - (viewWidth - tipWidth - strokeWidth), strokeWidth + cornerRadius / 2);
                    progressPath.lineTo(viewWidth - (viewWidth - tipWidth - strokeWidth), viewHeight / 4 + strokeWidth);
                    // Reduces to x = strokeWidth, the inset outer edge of the left tip.
                    progressPath.lineTo(viewWidth - (viewWidth - strokeWidth), viewHeight / 4 + strokeWidth);
                    progressPath.lineTo(viewWidth - (viewWidth - strokeWidth), viewHeight / 4 * 3 - strokeWidth);
                    progressPath.lineTo(viewWidth - (viewWidth - tipWidth - strokeWidth), viewHeight / 4 * 3 - strokeWidth);
                    progressPath.lineTo(viewWidth - (viewWidth - tipWidth - strokeWidth), viewHeight - strokeWidth - cornerRadius / 2);
                    progressPath.quadTo(viewWidth - (viewWidth - tipWidth - strokeWidth), viewHeight - strokeWidth, viewWidth - (viewWidth - tipWidth - strokeWidth - cornerRadius / 2), viewHeight - strokeWidth);
                    progressPath.lineTo(viewWidth - strokeWidth - (cornerRadius / 2), viewHeight - strokeWidth);
                    progressPath.quadTo(viewWidth - strokeWidth, viewHeight - strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth - cornerRadius / 2);
                    progressPath.lineTo(viewWidth - strokeWidth, strokeWidth + cornerRadius / 2);
                    progressPath.close();
                }
            }

            // Drawn after the outline stroke, so the fill covers the inner half of the border
            // where they overlap.
            canvas.drawPath(progressPath, progressPaint);
        }
    }
}
