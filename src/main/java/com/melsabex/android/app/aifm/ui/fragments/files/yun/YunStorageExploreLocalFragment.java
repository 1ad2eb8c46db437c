/*
 * Shows a fixed list of six storage kinds for the local source, and opens the file home screen for
 * a kind on long-press. initData reads the title and builds the observer. initView binds the title
 * bar and registers that observer on the MapLiveData instance keyed "local". loadData fills the
 * list synchronously, then starts a background pass over the same kinds. That pass maps each kind
 * on the io scheduler and hands the results, on the main thread, to an AssistantController built
 * with code 13, so the rows are listed before any asynchronous result arrives.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.yun;

import com.melsabex.android.app.framework.base.ui.fragments.DataCallback;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import app.livedata.observers.ListItemObserver;
import app.resource.FileResource;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.android.app.aifm.entities.livedata.LiveDataRegistry;
import com.melsabex.android.app.aifm.entities.livedata.MapLiveData;
import com.melsabex.android.app.aifm.ui.viewholders.YunPanFolderViewHolder;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.ListItem;

import java.util.ArrayList;
import java.util.List;

import listeners.PopupDismissListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import io.reactivex.schedulers.Schedulers;

import navigation.NavigationHelper;
import app.util.FormatUtils;

public class YunStorageExploreLocalFragment extends BaseListFragment<FileResource> implements View.OnClickListener {
    /**
     * Title text from the "k_t" argument; it is set in initData and shown by initView, so initData
     * must run first.
     */
    public String title;
    /**
     * Observer registered in initView on the "local" MapLiveData; it is created with this fragment
     * and DEFAULT_MODE, and stays null until initData runs.
     */
    public ListItemObserver mapObserver;

    // 默认
    public static final int DEFAULT_MODE = 0;

    // 准备参数
    @Override
    public final void initData(Bundle bs) {
        super.initData(bs);
        // getArguments() is used without a check, so this fragment expects to be created with an
        // arguments Bundle; a missing "k_t" entry leaves the title null.
        this.title = getArguments().getString("k_t");
        this.mapObserver = new ListItemObserver(this, DEFAULT_MODE);
    }

    @Override
    public final SparseArray createViewTypes() {
        SparseArray vs = new SparseArray<>();

        // Only view type DEFAULT_MODE is registered, so every row is bound by
        // YunPanFolderViewHolder.
        vs.put(DEFAULT_MODE, YunPanFolderViewHolder.class);

        return vs;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_yun_storage_explorer;
    }

    @Override
    public final void initView(View v, int id, Bundle b) {
        // The incoming id is not used; DEFAULT_MODE is always passed to the base view setup.
        super.initView(v, DEFAULT_MODE, b);
        ((TextView) v.findViewById(R.id.id_base_title_label_tv)).setText(this.title);
        v.findViewById(R.id.id_base_title_left_btn).setOnClickListener(this);
        // Uses the instance keyed "local", with this fragment as owner.
        LiveDataRegistry.getInstance().getLiveData(MapLiveData.class, "local").observe(this, this.mapObserver);
    }

    // 加载数据
    @Override
    public final void loadData(final DataCallback callback) {
        // Rows are built in the order 3, 1, 2, 4, 5, 6, and that is their list order; each name is
        // looked up from AccountManager by its kind.
        List<FileResource> rs = new ArrayList<FileResource>();

        FileResource r3 = new FileResource();
        r3.name = AccountManager.getInstance(this.requireContext()).getTypeName(3);
        r3.kind = 3;
        rs.add(r3);

        FileResource r1 = new FileResource();
        r1.name = AccountManager.getInstance(this.requireContext()).getTypeName(1);
        r1.kind = 1;
        rs.add(r1);

        FileResource r2 = new FileResource();
        r2.name = AccountManager.getInstance(this.requireContext()).getTypeName(2);
        r2.kind = 2;
        rs.add(r2);

        FileResource r4 = new FileResource();
        r4.name = AccountManager.getInstance(this.requireContext()).getTypeName(4);
        r4.kind = 4;
        rs.add(r4);

        FileResource r5 = new FileResource();
        r5.name = AccountManager.getInstance(this.requireContext()).getTypeName(5);
        r5.kind = 5;
        rs.add(r5);

        FileResource r6 = new FileResource();
        r6.name = AccountManager.getInstance(this.requireContext()).getTypeName(6);
        r6.kind = 6;
        rs.add(r6);

        // The fixed rows go to the base list with the callback before the asynchronous work
        // starts, so filling the list does not wait on it.
        this.appendItems(rs, callback);

        // the same six kinds are then processed asynchronously
        Integer firstKind = 3;
        Integer secondKind = 1;
        Integer thirdKind = 2;
        Integer fourthKind = 4;
        Integer fifthKind = 5;
        Integer sixthKind = 6;
        if (firstKind == null) {
            throw new NullPointerException("The first item is null");
        }
        if (secondKind == null) {
            throw new NullPointerException("The second item is null");
        }
        if (thirdKind == null) {
            throw new NullPointerException("The third item is null");
        }
        if (fourthKind == null) {
            throw new NullPointerException("The fourth item is null");
        }
        if (fifthKind == null) {
            throw new NullPointerException("The fifth item is null");
        }
        if (sixthKind == null) {
            throw new NullPointerException("The sixth item is null");
        }
        // The array repeats the row order above, so the asynchronous pass sees kinds 3, 1, 2, 4,
        // 5, 6 in the same sequence.
        Object[] kinds = {firstKind, secondKind, thirdKind, fourthKind, fifthKind, sixthKind};
        Observable source = Observable.fromArray(kinds);
        PopupDismissListener mapper = new PopupDismissListener(this);
        // The mapper runs on the io scheduler and the consumer on the Android main thread, so only
        // the consumer side may touch views.
        Observable observable = source.map(mapper).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        AssistantController consumer = new AssistantController(13, this);
        io.reactivex.functions.Consumer onError = Functions.ON_ERROR_MISSING;
        // Errors from the chain go to the ON_ERROR_MISSING handler, not to the list callback.
        observable.subscribe(consumer, onError);
    }

    @Override
    public final boolean hasActiveChildFragment() {
        // Navigates back directly and returns true.
        NavigationHelper.back();
        return true;
    }

    // 基本处理
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Only the title bar's left button is wired to this listener, in initView.
        if (R.id.id_base_title_left_btn == id) {
            NavigationHelper.back();
        }
    }

    // Folder浏览点击
    @Override
    public final boolean onItemLongClick(View v, ListItem t, int pos) {
        // The cast holds because every row loaded in loadData is a FileResource.
        FileResource rs = (FileResource) t;
        Bundle b = new Bundle();
        // The row's kind is the only value passed on, under "k_ft", to YunFileHomeFragment.
        b.putInt("k_ft", rs.kind);
        FormatUtils.openFragment(b, YunFileHomeFragment.class, null);
        return true;
    }
}
