/*
 * Draws one-pixel light grey dividers between the visible children of a vertical list and reserves
 * one pixel below every item but the adapter's last. orientation is final and set to 1 in the
 * constructor, so the vertical paths of getItemOffsets and onDraw are the ones taken.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;




public final class DividerDecoration extends RecyclerView.ItemDecoration {

    public final int orientation;

    public final Paint dividerPaint;

    public DividerDecoration() {
        super();

        orientation = 1;

        // Flag 1 is Paint.ANTI_ALIAS_FLAG; the color is fully opaque, with equal red, green and
        // blue.
        dividerPaint = new Paint(1);
        dividerPaint.setColor(0xffcccccc);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Index of the adapter's last item; with 10 items it is 9, and that item gets no gap below
        // it.
        int position = parent.getAdapter().getItemCount() - 1;
        int layoutPosition = parent.getChildAdapterPosition(view);

        if (position == layoutPosition) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        if (this.orientation == 1) {
            // The one-pixel bottom gap matches the height of the rectangle drawn for each divider
            // in onDraw.
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int orientation = this.orientation;
        Paint dividerPaint = this.dividerPaint;
        int i;
        int childCount;
        View view;
        RecyclerView.LayoutParams lp;
        int top;
        int dividerLeft;
        int dividerRight;
        int dividerTop;
        int dividerBottom;
        int right;
        if (orientation == 1) {
            if (null != dividerPaint) {
                dividerLeft = parent.getPaddingLeft();
                dividerRight = parent.getWidth() - parent.getPaddingRight();

                childCount = parent.getChildCount();
                // Stops before the last child, so no divider is drawn below it, and none at all
                // with fewer than two children.
                for (i = 0; i < childCount - 1; ++i) {
                    view = parent.getChildAt(i);
                    lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // The divider sits just below the child's bottom margin and follows its
                    // translationY, so it moves with item animations.
                    top = view.getBottom() + lp.bottomMargin;
                    dividerTop = top + Math.round(view.getTranslationY());
                    dividerBottom = dividerTop + 1;
                    canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, dividerPaint);
                }
            }
        } else if (null != dividerPaint) {
            dividerTop = parent.getPaddingTop();
            dividerBottom = parent.getHeight() - parent.getPaddingBottom();

            childCount = parent.getChildCount();
            for (i = 0; i < childCount - 1; ++i) {
                view = parent.getChildAt(i);
                lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                right = view.getRight() + lp.rightMargin;
                dividerLeft = right + Math.round(view.getTranslationX());
                canvas.drawRect(dividerLeft, dividerTop, dividerLeft, dividerBottom, dividerPaint);
            }
        }
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

    }

}
