/*
 * Binds one row of a bottom pop-up list built from PopItem entries: the label, left and right
 * icons, text color, and a background chosen by the row's place in the list. Each item field set
 * to -1 means no value, which keeps the default background choice, hides an icon or leaves the
 * text color as it is.
 */
package com.melsabex.android.app.framework.base.ui.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BaseApplication;
import app.popwindow.PopItem;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.assistant.IKeep;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;
import com.melsabex.assistant.dadapter.common.ListItem;

public class IosStylePopWindowViewHolder
		extends ItemViewHolder implements IKeep {
    @Override
    public View getView() {
        return null;
    }

    @Override
    public int getResId() {
        return R.layout.popwindow_common_bottom_up_items;
    }


	@Override
	public void initView(View view) {
		leftIv = (ImageView) this.view.findViewById(R.id.pop_iv_left);
		rightIv = (ImageView) this.view.findViewById(R.id.pop_iv_right);
		labelTv = (TextView) this.view.findViewById(R.id.pop_tv);
		rootLayout = (LinearLayout) this.view.findViewById(R.id.pop_window_item_bg);
	}


	@Override
	public void refresh(ListItem listItem,
									 int position,
									 int dataCount, Object... params) {
		super.refresh(listItem, position, dataCount);
		if(listItem != null && listItem instanceof PopItem){
			PopItem item = (PopItem) listItem;

			// only set the label when it has non-whitespace text
			boolean blank = true;
			String label = item.text;
			if (label != null) {
				for (int i = 0; i < label.length(); i++) {
					if (!Character.isWhitespace(label.charAt(i))) {
						blank = false;
						break;
					}
				}
			}
			if(!blank) {
				labelTv.setText(item.text);
			}

			int bgResId = item.backgroundRes;

			// An explicit background wins. Otherwise a single row gets the single selector, and
			// with 5 rows position 0 is top, 4 is bottom and 1 to 3 are middle.
			if(-1 != bgResId){
				rootLayout.setBackgroundResource(bgResId);
			} else if(1 == dataCount){
				rootLayout.setBackgroundResource
						(R.drawable.popwindow_ios_style_item_single_selector);
			} else if(0 == position){
				rootLayout.setBackgroundResource
						(R.drawable.popwindow_item_top_selector);
			} else if(dataCount - 1 == position){
				rootLayout.setBackgroundResource
						(R.drawable.popwindow_item_bottom_selector);
			} else{
				rootLayout.setBackgroundResource
						(R.drawable.popwindow_item_midle_selector);
			}

			int iconId = item.leftIconRes;

			if(-1 != iconId) {
				leftIv.setImageResource(iconId);
			} else {
				leftIv.setVisibility(View.GONE);
			}

			if (-1 != item.textColorRes) {
				// The color resource is resolved through the application instance rather than the
				// view's context.
				int color = BaseApplication.instance.getResources().getColor(item.textColorRes);
				labelTv.setTextColor(color);
			}

			iconId = item.rightIconRes;
			if(-1 != iconId){
				rightIv.setImageResource(iconId);
			} else {
				rightIv.setVisibility(View.GONE);
			}

		}
	}

    ImageView leftIv;
	ImageView rightIv;
    TextView labelTv;
	LinearLayout rootLayout;
}
