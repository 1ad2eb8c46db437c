/*
 * Puts every subclass screen inside a shared title-bar layout. initHelper creates a TitleBarHelper
 * pointed at this activity, so getLayoutId, which BaseActivity calls afterwards, returns the
 * title-bar layout. onDestroy clears and unlinks the helper. Title-bar clicks send the right
 * button to onRightButtonClick and the left button into the back-press chain.
 */
package app.ui.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;

import app.host.TitleBarHelper;

import app.base.TitleBarHost;

public abstract class BaseTitleActivity extends BaseActivity implements TitleBarHost {
    public TitleBarHelper titleBar;

    @Override
    public final int getLayoutId() {
        // In the normal startup order initHelper has already run; without a helper, the subclass's
        // own content layout is used.
        if (titleBar == null) {
            return getContentLayoutId();
        }
        return R.layout.view_base_title;
    }

    @Override
    public final void initHelper() {//默认标题栏
        titleBar = new TitleBarHelper();
        titleBar.host = this;
    }

    @Override
    public void onDestroy() {
        // Clears the cached views and the back-reference before dropping the helper, then finishes
        // through superOnDestroy.
        if (titleBar != null) {
            ((SparseArray) titleBar.views).clear();
            titleBar.host = null;
            titleBar = null;
        }
        superOnDestroy();
    }

    @Override
    public final void setTitle(int resId) {
        if (titleBar != null) {
            String title = this.getString(resId);
            ((TextView) titleBar.findView(R.id.id_base_title_label_tv, TextView.class)).setText(title);
        }
    }

    @Override
    public void onTitleBarViewClicked(View view) {
        int id = view.getId();

        if (R.id.id_base_title_right_btn == id) {
            onRightButtonClick();
        } else if (R.id.id_base_title_left_btn == id) {
            // Goes through handleBackPress, so fragment and isBackHandled checks still apply.
            onBackPressed();
        }
    }

    public void onRightButtonClick() {
    }

    @Override
    public final void onPreInit() {
    }

}
