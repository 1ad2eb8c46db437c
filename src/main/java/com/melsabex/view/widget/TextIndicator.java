/*
 * A row of text tabs that tracks which tab has focus. The constructor reads focused and normal
 * colors and start/end padding from attributes, falling back to color_blue, and sets the slide bar
 * padding and height to pixel values of 5 dp and 3 dp. setFocusedIndex restyles the old tab as
 * normal and the new one as selected through applyTabStyle, using tabViews and tabStyles at
 * matching indices. onClick reads the tab index from the clicked view's tag, hides that view's
 * ti_flag_id child, and moves focus. When an observer is set, it also moves the fragment's pager
 * to that page.
 */
package com.melsabex.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.fragments.TaskManagerFragment;

import java.util.ArrayList;

import ui.attr.StyleableAttrs;

import app.digest.DensityUtils;

import app.fragment.IndicatorObserver;
import app.fragment.TabStyle;

public class TextIndicator extends RelativeLayout implements View.OnClickListener {

	// 风格,记录tab的颜色
	public int focusedColor;// 焦点颜色
    public int normalColor;// 普通的颜色
    //指示器的位置
    public int paddingStart;
    public int paddingEnd;

    // 焦点Index
    public int focusedIndex = 0;

	public int width;
	public int height;
	public int slideBarWidth;

	public FrameLayout indicatorContainer;
	public int slideBarPadding;
	public int slideBarHeight;
	public int slideBarBottomMargin;
	public int bottomLineHeight;
	
	/**
	 * A raw list whose entries are cast to TextView. Each entry's parent is the view that receives
	 * tab backgrounds.
	 */
	public ArrayList tabViews;
	public TabStyle[] tabStyles;
	
	public IndicatorObserver observer;
	
	public TextIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		 if (attrs != null) {
		      TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.textIndicatorAttrs);
		      // Indices are 2 focused color, 0 normal color, 1 start padding, 3 end padding.
		      this.focusedColor = typedArray.getColor(2, this.getResources().getColor(R.color.color_blue));
		      this.normalColor = typedArray.getColor(0, this.getResources().getColor(R.color.color_blue));
		      this.paddingStart = typedArray.getDimensionPixelSize(1, 0);
		      this.paddingEnd = typedArray.getDimensionPixelSize(3, 0);
		      typedArray.recycle();
		 }
		 
		 this.slideBarPadding = DensityUtils.dpToPx(this.getContext(), 5.0F);
		 this.slideBarHeight = DensityUtils.dpToPx(this.getContext(), 3.0F);
		 
		 // An explicit 0 color is replaced by color_blue as well, not only a missing attribute.
		 this.focusedColor = this.focusedColor == 0 ? this.getResources().getColor(R.color.color_blue) : this.focusedColor;
		 this.normalColor = this.normalColor == 0 ? this.getResources().getColor(R.color.color_blue) : this.normalColor;
		 
		 ViewGroup.LayoutParams params = this.getLayoutParams();
	     // Layout params can still be null during construction, in which case the height falls
	     // back to 92.
	     this.height = params == null ? 92 : params.height;
	}
	
	/**
	 * In select mode the text falls back from selectedText to normalText to an empty string;
	 * normal mode uses the reverse order. The parent's background changes only when the style
	 * supplies one, while the text view's own background and compound drawables are cleared in
	 * both modes.
	 */
	public static void applyTabStyle(View parent, TextView textView, TabStyle tabStyle, boolean isSelectMode) {
		String text = "";

		//set text
		String string;
		if (isSelectMode) {
			textView.setTextColor(tabStyle.selectedTextColor);

			if (tabStyle.selectedBackground != null) {
				parent.setBackground(tabStyle.selectedBackground);
			}
			textView.setBackground(null);
			textView.setCompoundDrawables(null, null, null, null);

			string = tabStyle.selectedText == null ? tabStyle.normalText : tabStyle.selectedText;
			text = string == null ? text : string;

		} else { //Normal Mode
			textView.setTextColor(tabStyle.normalTextColor);

			if (tabStyle.normalBackground != null) {
				parent.setBackground(tabStyle.normalBackground);
			}
			textView.setBackground(null);
			textView.setCompoundDrawables(null, null, null, null);

		    string = tabStyle.normalText == null ? tabStyle.selectedText : tabStyle.normalText;
            text = string == null ? text : string;
		}
		textView.setText(text);
	}
	
    @Override
    public final void onClick(View v) {
        // The tag must hold an Integer tab index; a null tag fails when it is unboxed.
        int index = (int) v.getTag();
        v.findViewById(R.id.ti_flag_id).setVisibility(View.INVISIBLE);
        // The old index is captured before setFocusedIndex changes it, so the pager moves only on
        // a real change.
        int previousIndex = focusedIndex;
        if (index != previousIndex) {
            setFocusedIndex(index);
        }
        if (observer != null) {
            // The observer must be a TaskManagerFragment; any other IndicatorObserver fails this
            // cast.
            TaskManagerFragment controller = (TaskManagerFragment) observer;
            if (index != previousIndex) {
            	controller.viewPager.setCurrentItem(index);
            }
        }
    }
	
	public void setObserver(IndicatorObserver obs) {
		this.observer = obs;
	}
	
	// 获取焦点Index
	public int getFocusedIndex() {
		return focusedIndex;
	}
	
	public int getSlideBarWidth() {
		return slideBarWidth;
	}
	
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	// 设置当前焦点
	@SuppressLint("NewApi")
	public void setFocusedIndex(int focusedIndex) {
		// Reselecting the focused tab returns early, so nothing is restyled.
		if (focusedIndex == this.focusedIndex) {
			return;
		}

		//是否有更好的办法从LinearLayout中获取子View，不依赖于子View的位置？
		applyTabStyle((View) ((TextView) tabViews.get(this.focusedIndex)).getParent(),(TextView) tabViews.get(this.focusedIndex), tabStyles[this.focusedIndex], false);
		applyTabStyle((View) ((TextView) tabViews.get(focusedIndex)).getParent(),(TextView) tabViews.get(focusedIndex), tabStyles[focusedIndex], true);

		this.focusedIndex = focusedIndex;

	}

	/**
	 * The dimension setters below only store their values; none of them triggers a relayout or
	 * redraw.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	public void setSlideBarPadding(int slideBarPadding) {
		this.slideBarPadding = slideBarPadding;
	}

	public void setSlideBarHeight(int slideBarHeight) {
		this.slideBarHeight = slideBarHeight;
	}
}
