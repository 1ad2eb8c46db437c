/*
 * On the keyboard's search action, passes the field text to the fragment's search and hides the
 * soft keyboard; any other action returns false.
 */
package app.ui.callbacks;

import app.util.FormatUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melsabex.android.app.aifm.ui.fragments.SearchYunFileFragment;

public final class SearchYunEditorListener implements TextView.OnEditorActionListener {

    public final SearchYunFileFragment fragment;

    public SearchYunEditorListener(SearchYunFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 执行搜索操作
            String filePath = v.getText().toString();
            fragment.search(filePath);
            //隐藏软键盘
            FormatUtils.hideSoftInput(fragment.getHostActivity());
            // Returning true consumes the action, so the editor skips its own handling of the
            // search key.
            handled = true;
        }

        return handled;
    }
}
