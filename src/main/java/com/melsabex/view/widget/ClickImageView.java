/*
 * An image view that tints its drawable according to view state and can draw a text label over
 * itself. The constructor reads the tint colors, text, text size and padding from XML attributes.
 * drawableStateChanged runs on every state change: it updates the text color from the color state
 * list, then chooses among the disabled, selected, pressed and normal colors and applies the
 * choice as an SRC_ATOP color filter. The color setters call refreshDrawableState so a new color
 * shows at once. onDraw lifts the image with negative top padding when both a drawable and text
 * exist, then draws the text centered horizontally.
 */
package com.melsabex.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ui.attr.StyleableAttrs;

public class ClickImageView extends AppCompatImageView {
   public int clickedColor;
   public int disabledColor = 0;
   public int drawablePadding; //图片文字间隔
   public int selectedColor;
   public int normalColor = 0;
   /**
    * -1 means no override. Any other value, set through setState, replaces an enabled,
    * window-focused or empty state when the tint is chosen.
    */
   public int stateOverride = -1;
   public CharSequence text;
   public int textSize;
   public int currentTextColor;
   public final TextPaint textPaint;
   public ColorStateList textColorStateList;
   public final Rect textBounds;

   public ClickImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      if (attrs != null) {
         // Indices are 0 clicked, 1 disabled, 2 padding, 3 normal, 4 selected, 5 text, 6 text
         // colors, 7 text size. A color of 0 marks "unset", which drawableStateChanged tests for.
         TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.clickImageViewAttrs);
         this.clickedColor = typedArray.getColor(0, 0);
         this.selectedColor = typedArray.getColor(4, 0);
         this.disabledColor = typedArray.getColor(1, 0);
         this.normalColor = typedArray.getColor(3, 0);
         ColorStateList textColors = typedArray.getColorStateList(6);
         // Text size falls back to 50 pixels when the attribute is absent. Without attrs at all it
         // stays 0, and the paint gets size 0.
         this.textSize = typedArray.getDimensionPixelSize(7, 50);
         this.text = typedArray.getText(5);
         this.drawablePadding = typedArray.getDimensionPixelSize(2, 0);
         typedArray.recycle();

         if (null == textColors) { //如果没有颜色值，为默认值红色
            textColors = ColorStateList.valueOf(-65536);
         }

         // setTextColor only touches the color state list and currentTextColor, so it can run
         // before textPaint exists.
         setTextColor(textColors);
      }

      this.textPaint = new TextPaint();
      this.textPaint.setAntiAlias(true);
      this.textPaint.setColor(-16777216);
      this.textPaint.setTextSize((float) this.textSize);

      this.textBounds = new Rect();
   }

   @Override
   public final void drawableStateChanged() {
      super.drawableStateChanged();

      if (null != this.textColorStateList) {
         // 0 is returned when no entry in the list matches the current state.
         int color = this.textColorStateList.getColorForState(this.getDrawableState(), 0);

         if (color != this.currentTextColor) { //当遇到了跟创建时不一样的时候，先记住这次的颜色值
            this.currentTextColor = color;
            this.invalidate();
         }
      }

      int[] states = this.getDrawableState();
      int state = -1;

      // The loop keeps the last state that is not state_accelerated. For example, {enabled,
      // pressed, accelerated} gives pressed, and an empty array leaves -1.
      for (int i = 0; i < states.length; ++i) { //state_accelerated
         if (android.R.attr.state_accelerated != states[i]) { //除去state_accelerated态
            state = states[i];
         }
      }

      // No tint work is done unless at least one of selected, clicked or normal is set; a disabled
      // color alone does not trigger it.
      if ((0 != this.selectedColor || 0 != this.clickedColor || 0 != this.normalColor)) { //没有全部不调用就退出
         if (-1 != this.stateOverride && (android.R.attr.state_enabled == state ||
               android.R.attr.state_window_focused == state || -1 == state)) {
            state = this.stateOverride;
         }

         int color;
         // A disabled view with no disabled color returns early, leaving whatever filter was
         // already applied.
         if (!this.isEnabled()) {
            color = this.disabledColor; //不可点击态颜色
            if (0 == color) {
               return;
            }
         } else if (0 != this.selectedColor && (android.R.attr.state_selected == state || android.R.attr.state_activated == state)) {
            Drawable drawable = this.getDrawable();
            if (null != drawable) {
               drawable.clearColorFilter();
               this.invalidate();
            }
            color = this.selectedColor; //选中态
         } else {
            //焦点态则退出
            if (android.R.attr.state_focused == state) {
               return;
            }

            if (0 != this.clickedColor && android.R.attr.state_pressed == state) {
               Drawable drawable = this.getDrawable();
               if (null != drawable) {
                  drawable.clearColorFilter();
                  this.invalidate();
               }
               color = this.clickedColor; //点击态
            } else {
               Drawable drawable = this.getDrawable();
               if (null != drawable) {
                  drawable.clearColorFilter();
                  this.invalidate();
               }
               // The fallback for every other state. A zero normal color leaves the drawable
               // cleared and untinted.
               color = this.normalColor; //普通态
               if (0 == color) {
                  return;
               }
            }
         }

         // SRC_ATOP paints the color only over the drawable's non-transparent pixels, keeping its
         // shape.
         this.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
      }
   }

   public void setNormalColor(int normalColor) {
      this.normalColor = normalColor;
      this.refreshDrawableState();
   }

   public void setClickedColor(int clickedColor) {
      this.clickedColor = clickedColor;
      this.refreshDrawableState();
   }

   public void setSelectedColor(int selectedColor) {
      this.selectedColor = selectedColor;
      this.refreshDrawableState();
   }

   public void setDisabledColor(int disabledColor) {
      this.disabledColor = disabledColor;
      this.refreshDrawableState();
   }

   public void setDrawablePadding(int drawablePadding) {
      this.drawablePadding = drawablePadding;
   }

   public void setState(int stateOverride) {
      // No refresh is triggered here, so the override takes effect at the next state change.
      this.stateOverride = stateOverride;
   }

   public void setSelectedState(boolean selectedState) {
      // Passing false does nothing, so the current filter is not removed.
      if (selectedState) { //选中态刷新
         this.setColorFilter(this.selectedColor, PorterDuff.Mode.SRC_ATOP);
      }

   }

   public void setText(int resid) {
      this.text = this.getResources().getString(resid);
      this.invalidate();
   }

   public void setText(String text) {
      this.text = text;
      this.invalidate();
   }

   public void setTextColor(ColorStateList textColors) {
      this.textColorStateList = textColors;
      if (this.textColorStateList != null) {
         int color = this.textColorStateList.getColorForState(this.getDrawableState(), 0);
         if (color != this.currentTextColor) {
            this.currentTextColor = color;
            this.invalidate();
         }
      }

   }

   public String getText() {
      // Null text reads as an empty string.
      return null == this.text ? "" : this.text.toString();
   }

   public void setTextSize(int textSize) {
      this.textSize = textSize;
      // The null check guards calls made before the constructor has created the paint.
      if (null != this.textPaint) {
         this.textPaint.setTextSize((float) textSize);
      }

   }

   @Override
   public final void refreshDrawableState() {
      super.refreshDrawableState();
   }

   @Override
   public final void onDraw(Canvas canvas) {
      int textHeight = 0;
      // Text that is only whitespace counts as no text and is not drawn.
      boolean isDrawText = this.text != null && this.text.toString().trim().length() > 0;
      Drawable drawable = this.getDrawable();
      getScrollY();
      if (drawable != null && isDrawText) {
         int drawableHeight = drawable.getBounds().height();
         //设置padding重绘
         this.setPadding(0, -(drawableHeight + this.drawablePadding / 2), 0, 0);
         textHeight = drawableHeight;
      }
      super.onDraw(canvas);

      if (isDrawText) {
         canvas.save();
         this.textPaint.setColor(this.currentTextColor);
         //计算文本的长宽
         this.textPaint.getTextBounds(this.text.toString(), 0, this.text.length(), this.textBounds);
         //控制文本的位置
         int textOffset = this.textBounds.height();
         // With an image, the full text height is added below center; without one, half of it is.
         // For example, bounds 20 high put the baseline 10 below center when there is no image.
         if (0 == textHeight) { //设置文本偏移值
            textOffset /= 2;
         }
         // x = width/2 - textWidth/2, so a 100-pixel view with 40-pixel text starts drawing at 30.
         // y adds the text offset and half the drawable padding to the vertical center.
         canvas.drawText(this.text.toString(),
               (float) (this.getWidth() / 2 - this.textBounds.width() / 2),
               (float) (this.getHeight() / 2 + textOffset + this.drawablePadding / 2), this.textPaint);
         canvas.restore();
      }

   }
}
