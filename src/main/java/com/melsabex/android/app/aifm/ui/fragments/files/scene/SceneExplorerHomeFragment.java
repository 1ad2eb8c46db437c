/*
 * Opens a scene explorer. It reads a title and a scene id from its arguments, shows a loading
 * page, and sends a local_res_loader task with that scene's path patterns. When the matching
 * result event arrives, a non-empty map is put in ObjectCache under k_cache and a second page is
 * pushed into the same container; an empty map turns the loading page into an empty-state message.
 * onDestroy drops the cached map. Without a scene id no task is sent, and the loading page shows
 * an error message with its spinner hidden.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.scene;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cache.ObjectCache;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.ui.fragments.BaseTitleFragment;
import com.melsabex.view.widget.ClickImageView;

import app.core.BaseApplication;

import factory.FragmentProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.remote.aidl.PooledMessage;

import navigation.NavigationHelper;

import app.base.FragmentNavigator;
import app.base.FragmentRequest;

import app.task.ActionAdapter;
import app.task.TaskRequest;

public class SceneExplorerHomeFragment extends BaseTitleFragment {
    // Scene id -> path patterns handed to the resource loader
    public static final HashMap SOURCE_PATHS;
    /**
     * Scene id -> the only resource types that scene shows (screenshots: images, screen
     * recordings: videos); scenes without an entry pass null and show every type.
     */
    public static final HashMap SHOWN_TYPES;
    public String title;
    public SceneExplorerLoadingFragment loadingFragment;
    /**
     * -1 means no scene; it stops the load task and brings up the error message.
     */
    public int sceneId = -1;

    static {
        // Keys are the scene ids read from k_sid; an id without an entry makes SOURCE_PATHS.get
        // return null for the task's first argument.
        HashMap hashMap = new HashMap();
        SOURCE_PATHS = hashMap;
        hashMap.put(1, new String[]{"Pictures/WeiXin/*r", "DCIM/WeiXin/*r", "Download/WeiXin/*r", "Android/data/com.tencent.mm/MicroMsg/Download/*r"});
        hashMap.put(3, new String[]{"Pictures/QQ/*r", "Download/QQ/*r", "DCIM/QQ/*r"});
        // Built while the class loads, so BaseApplication.instance must already hold the App; it
        // is the only absolute path, under the app's external files dir.
        hashMap.put(2, new String[]{new File(((App) BaseApplication.instance).getExternalFilesDir("download"), "yun").getAbsolutePath() + "/*r"});
        hashMap.put(4, new String[]{"Download/*r"});
        hashMap.put(5, new String[]{"Pictures/Screenshots/*r", "Pictures/![.*]", "DCIM/Screenshots/*r"});
        hashMap.put(6, new String[]{"Pictures/*r![QQ,WeiXin]", "DCIM/*r![Camera]", "Android/data/org.ixrotor.android.kit.srs/files/ScreenRecorder/*r"});
        HashMap hashMap2 = new HashMap();
        SHOWN_TYPES = hashMap2;
        hashMap2.put(5, new int[]{3});
        hashMap2.put(6, new int[]{1});
    }

    @Override
    public final void onDestroy() {
        // Drops the map that onEvent cached, so the shared cache does not keep it after this page
        // is gone.
        ObjectCache.getInstance().entries.remove("k_cache");
        super.onDestroy();
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_scene_explorer_home;
    }

    @Override
    public final boolean hasActiveChildFragment() {
        // Back is handled here through NavigationHelper.back, and the method returns true in every
        // case.
        NavigationHelper.back();
        return true;
    }

    @Override
    public final void initData(Bundle bundle) {
        super.initData(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.title = arguments.getString("k_t");
            this.sceneId = arguments.getInt("k_sid", -1);
        }
        if (this.title == null) {
            this.title = "title";
        }
        // Made here rather than in initView, so the error state below can be set before the page
        // has views.
        SceneExplorerLoadingFragment sceneExplorerLoadingFragment = new SceneExplorerLoadingFragment();
        this.loadingFragment = sceneExplorerLoadingFragment;
        if (-1 == this.sceneId) {
            // Until the loading page has run its initView its views are null, so the text and
            // visibility go into fields that its initView applies later; 8 is View.GONE.
            TextView textView = sceneExplorerLoadingFragment.messageView;
            if (textView != null) {
                textView.setText("请输入正确的场景");
            } else {
                sceneExplorerLoadingFragment.message = "请输入正确的场景";
            }
            SceneExplorerLoadingFragment sceneExplorerLoadingFragment2 = this.loadingFragment;
            ProgressBar progressBar = sceneExplorerLoadingFragment2.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(8);
            } else {
                sceneExplorerLoadingFragment2.progressVisibility = 8;
            }
        }
    }

    @Override
    public final void initView(View view, int flags, Bundle bundle) {
        // Title bar setup: gravity 19 is Gravity.LEFT | CENTER_VERTICAL, the back icon is made
        // visible (0), and the bottom line is set invisible (4), which keeps its space.
        super.initView(view, 0, bundle);
        ((TextView) titleBar.findView(R.id.id_base_title_label_tv, TextView.class)).setGravity(19);
        ((ClickImageView) titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class)).setImageResource(R.drawable.ic_back);
        ((ClickImageView) titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class)).setVisibility(0);
        String str = this.title;
        ((TextView) titleBar.findView(R.id.id_base_title_label_tv, TextView.class)).setText(str);
        ((View) titleBar.findView(R.id.id_base_title_bottom_line, View.class)).setVisibility(4);
        // The loading page goes into the container first and onto the back stack, so it is what
        // shows while the task runs.
        FragmentRequest builder = new FragmentRequest();
        builder.context = requireContext().getApplicationContext();
        builder.fragmentManager = getChildFragmentManager();
        builder.containerId = R.id.id_scene_home_fragment_container_view;
        builder.addToBackStack = true;
        builder.target = new FragmentProvider(25, this.loadingFragment);
        FragmentNavigator.commit(builder.build(), 2);
        int id = this.sceneId;
        // With no valid scene id no task is sent, and the error text set in initData stays on
        // screen.
        if (-1 != id) {
            ActionAdapter actionAdapter = ActionAdapter.getInstance();
            TaskRequest createDefault = TaskRequest.createDefault();
            createDefault.key = "local_res_loader";
            createDefault.group = 897;
            // The arguments are the scene's path pattern array and its type filter; group 897 is
            // what onEvent matches as requestId.
            createDefault.args = new Object[]{SOURCE_PATHS.get(Integer.valueOf(id)), SHOWN_TYPES.get(Integer.valueOf(this.sceneId))};
            createDefault.timeout = 400L;
            createDefault.cancelable = false;
            actionAdapter.dispatchTask(createDefault);
        }
    }

    @Override
    public final boolean onEvent(PooledMessage pooledMessage) {
        // Only events with this key and request id 897 are handled; all others fall through to
        // return false.
        if ("local_res_loader".equals(pooledMessage.key) && 897 == pooledMessage.requestId) {
            int index = pooledMessage.index;
            // Only index 0 is read; events with other indices are ignored.
            if (index == 0) {
                Map map = (Map) pooledMessage.getResult(Map.class);
                // A non-empty map goes to the next page; an empty one puts the empty-state text on
                // the loading page and hides its spinner.
                if (!map.isEmpty()) {
                    // The map is passed to the next page through the shared cache, not through
                    // arguments; onDestroy removes it again.
                    ObjectCache.getInstance().entries.put("k_cache", map);
                    FragmentRequest builder = new FragmentRequest();
                    builder.context = requireContext().getApplicationContext();
                    builder.fragmentManager = getChildFragmentManager();
                    builder.containerId = R.id.id_scene_home_fragment_container_view;
                    builder.addToBackStack = true;
                    builder.target = new FragmentProvider((Object) null);
                    FragmentNavigator.commit(builder.build(), 2);
                } else {
                    // Same field-or-view fallback as in initData, since the loading page may not
                    // have built its views yet.
                    SceneExplorerLoadingFragment sceneExplorerLoadingFragment = this.loadingFragment;
                    TextView textView = sceneExplorerLoadingFragment.messageView;
                    if (textView != null) {
                        textView.setText("空空如也");
                    } else {
                        sceneExplorerLoadingFragment.message = "空空如也";
                    }
                    SceneExplorerLoadingFragment sceneExplorerLoadingFragment2 = this.loadingFragment;
                    ProgressBar progressBar = sceneExplorerLoadingFragment2.progressBar;
                    if (progressBar != null) {
                        progressBar.setVisibility(8);
                    } else {
                        sceneExplorerLoadingFragment2.progressVisibility = 8;
                    }
                }
                return false;
            }
        }
        return false;
    }
}
