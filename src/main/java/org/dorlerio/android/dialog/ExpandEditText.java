package org.dorlerio.android.dialog;

import app.dialog.ClearCallback;
import app.dialog.ResourceIds;
import app.dialog.ToolbarHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.melsabex.android.app.aifm.R;

/**
 * Expanded edit text implementation, supports following features:
 *  <ul>
 * 	<li>Clear "X" action</li>
 * 	<li>Input max char count</li>
 * </ul>
 * 
 */
public class ExpandEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * The clear icon instance 
     */
	public Drawable clearIcon;
	
	/**
	 * The focus status
	 */
	public boolean focused;

    /**
     * Flag to indicate if clear feature is enabled
     */
	public boolean clearable;

    /**
     * The max char count
     */
    public int maxLength;

    /**
     * The last text instance
     */
    public String lastText;


	public ExpandEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		// Try parse typed array of attributes
		initAttrs(context, attrs);
		initAttrs(context, attrs);
	}

	public final void initAttrs(Context context, AttributeSet attrs) {
		 // Index 2 is the right-hand compound drawable, which is where the clear icon lives.
		 clearIcon = getCompoundDrawables()[2];

        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.dialogAttrs);

        // Attribute indices 0 and 2 map to the entries of ResourceIds.dialogAttrs; the value read
        // at index 1 is discarded.
        clearable = a.getBoolean(0, true);
        a.getBoolean(1, true);
        // A value of -1 or any value not above 0 disables the length limit.
        maxLength = a.getInt(2, -1);

        a.recycle();

        if (null == clearIcon) {
            clearIcon = getResources().getDrawable(R.drawable.ed_delete_selector);
        }

        // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws with the bounds already on the drawable.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());

        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        // Each initAttrs call registers this object as a text watcher again, so the callbacks run
        // once per registration.
        addTextChangedListener(this);
	}

	public void setClearCallBack(ClearCallback listener) {

	}

	public void setTextChangeCallBack(ToolbarHelper listener) {

	}

	/**
	 * Control the clear button visibility status
	 * 
	 * @param visible Whether clear button shows or not
	 */
	private void setClearIconVisible(boolean visible) {
        // The icon shows only when the caller asks for it and the clear feature is enabled.
        // Otherwise the right slot is emptied while the other three drawables are kept.
        Drawable icon = visible && clearable ? clearIcon : null;

        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], icon, getCompoundDrawables()[3]);
    }

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		this.focused = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (focused) {
			// While unfocused the icon stays hidden even if the text changes.
			setClearIconVisible(s.length() > 0);
		}

        if (maxLength > 0) {
            // For example, with maxLength 5 and 7 chars typed, balance is -2 and the text is
            // reverted.
            int balance = maxLength - s.length();
            if (balance < 0) {
                // The cached text is reused only when it is exactly maxLength long. Otherwise the
                // new text is cut to its first maxLength chars.
                if (null == lastText || lastText.length() != maxLength) {
                    lastText = s.subSequence(0, maxLength).toString();
                }
                // setText re-enters onTextChanged; the second pass sees a length within the limit
                // and stores lastText.
                setText(lastText);

                // The caret goes after the last kept char, which equals maxLength after
                // truncation.
                setSelection(maxLength);
            } else {
                lastText = s.toString();
            }
        }
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // A tap clears only when it falls horizontally between the start of the right
                // padding area, which includes the icon, and the plain right padding.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    setText("");
                }
            }
        }
		// The event is still passed on, so normal focus and caret handling happens even after a
		// clear.
		return super.onTouchEvent(event);
	}
	
	/**
	 * Set clear property state
	 * 
	 * @param clearable If the input clear feature is enabled 
	 */
	public void setClearableEnable(boolean clearable) {
		this.clearable = clearable;
	}

    /**
     * Set max text char count
     *
     * @param maxCharCount The max char count
     */
	public void setMaxCharCount(int maxCharCount) {
		this.maxLength = maxCharCount;
	}

    /**
     * Set text string
     *
     * @param source The text string
     */
	public void setTextString(String source) {
		if (null != source) {
			int tempLen = source.length();
            // The selection index is capped at maxLength, on the assumption that the watcher has
            // already truncated longer text.
            int len = this.maxLength > 0 ? Math.min(this.maxLength, Math.max(0, tempLen)) : tempLen;

			setText(source);
			setSelection(len);
		}
	}
}
