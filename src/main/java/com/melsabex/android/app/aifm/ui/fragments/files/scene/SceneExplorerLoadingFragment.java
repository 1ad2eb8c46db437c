/*
 * Loading page for the scene explorer: a spinner plus a message line. Before its views exist,
 * callers store the text in message and the spinner state in progressVisibility. initView copies
 * both onto the views, and after that callers set messageView and progressBar directly.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.scene;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.ui.fragments.BaseFragment;

public class SceneExplorerLoadingFragment extends BaseFragment {
    public ProgressBar progressBar;
    public TextView messageView;
    public String message;
    public int progressVisibility = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_scene_loading;
    }

    @Override
    public final void initData(Bundle bundle) {
    }

    @Override
    public final void initView(View view, int flags, Bundle bundle) {
        this.progressBar = (ProgressBar) view.findViewById(R.id.id_fragment_scene_loading_pb);
        TextView textView = (TextView) view.findViewById(R.id.id_fragment_scene_loading_tv);
        this.messageView = textView;
        String str = this.message;
        // A null message keeps whatever text the layout defines.
        if (str != null) {
            textView.setText(str);
        }
        this.progressBar.setVisibility(this.progressVisibility);
    }
}
