/*
 * Searches under one folder for a keyword and lists the matches above a footer row that shows
 * search progress. search() clears the list, adds the footer in state 1 and sends a group 529
 * "file_explorer" task carrying the keyword, the folder and the options popup's settings. onEvent
 * inserts each match before the footer and marks the footer done. It drops any result whose
 * keyword or options differ from the current ones, so results from an earlier query do not mix in.
 */
package com.melsabex.android.app.aifm.ui.fragments;

import com.melsabex.android.app.framework.base.ui.fragments.DataCallback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import filetype.FileTypes;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.viewholders.SearchResultFileItemViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.TFooterOrHeaderLoadMoreViewHolder;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.FooterItem;
import com.melsabex.assistant.dadapter.common.ListItem;

import app.resource.FileResource;

import l.OptionsDismissListener;

import app.ui.callbacks.SearchLocalEditorListener;

import app.remote.aidl.PooledMessage;

import popup.OptionsPopup;
import popup.SearchKeyword;

import app.task.ActionAdapter;
import app.task.TaskRequest;

import app.digest.Md5Util;

import q.TextWatcherAdapter;

import navigation.NavigationHelper;
import app.util.FormatUtils;

public class SearchLocalFileFragment extends BaseListFragment<ListItem> implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;
    /**
     * The footer row stays last in dataList; matches are inserted before it.
     */
    public final FooterItem resultHolder = new FooterItem();

    public EditText searchEdit;
    public FileResource parentItem;
    public OptionsPopup optionsPopup;
    /**
     * Holds the latest query, empty or not, and is set in search(); results are compared against
     * it.
     */
    public String keyword;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_search_local_file;
    }

    @Override
    public final void initData(final Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The folder to search, passed in by LocalStorageExplorerFragment under P_F_I.
        parentItem = (FileResource) getArguments().getParcelable("P_F_I");//当前选中的目录
    }

    @Override
    public final void initView(View rootView, int flag, Bundle savedInstanceState) {
        super.initView(rootView, DEFAULT_FLAG, savedInstanceState);
        searchEdit = rootView.findViewById(R.id.id_fragment_search_file_et);
        searchEdit.requestFocus();
        searchEdit.addTextChangedListener(new TextWatcherAdapter(1, this));
        searchEdit.setOnEditorActionListener(new SearchLocalEditorListener());
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling the soft keyboard shows it when it is hidden, so the user can type straight
        // into the field that just took focus.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        rootView.findViewById(R.id.id_fragment_search_file_back_civ).setOnClickListener(this);
        rootView.findViewById(R.id.id_fragment_search_file_extend).setOnClickListener(this);
    }

    @Override
    public final void loadData(final DataCallback cb) {
        // The first load only clears the list; results come from search().
        clearWithSearchHint();
    }

    @Override
    public final SparseArray createViewTypes() {
        SparseArray host = new SparseArray<>();
        host.put(0, SearchResultFileItemViewHolder.class);
        // The footer row's view type key maps to the load-more footer holder; every match uses
        // type 0.
        host.put(28768452, TFooterOrHeaderLoadMoreViewHolder.class);
        return host;
    }

    @Override
    public final boolean onEvent(PooledMessage message) {
        if ("file_explorer".equals(message.key)) {
            switch (message.requestId) {
                case 529: {
                    // Index 4 delivers one match; index 0 ends the search and sets the footer to
                    // state 4.
                    if (4 == message.index) {
                        // optionsPopup is read directly here; search() creates it through
                        // getOptionsPopup before any request goes out.
                        if (null != keyword && keyword.equals(message.getResult(String.class)) && optionsPopup.keyword.equals(message.getResult(SearchKeyword.class))) {
                            FileResource item = (FileResource) message.getResult(FileResource.class);
                            // Inserting at size - 1 places the match just before the footer.
                            addItem(item, dataList.size() - 1);
                        }
                    } else if (message.index == 0) {
                        if (null != keyword && keyword.equals(message.getResult(String.class)) && optionsPopup.keyword.equals(message.getResult(SearchKeyword.class))) {
                            resultHolder.state = 4;
                            adapter.refreshItem(resultHolder);
                        }
                        message.getResult(Integer.class);
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * An empty keyword still clears the list, but it adds no footer and sends no request.
     */
    public static void search(SearchLocalFileFragment fragment, final String sdk) {
        fragment.keyword = sdk;
        fragment.clearWithSearchHint();
        if (!TextUtils.isEmpty(sdk)) {
            fragment.addItem(fragment.resultHolder, fragment.dataList.size());
            fragment.resultHolder.state = 1;
            ActionAdapter actionAdapter = ActionAdapter.getInstance();
            TaskRequest request = TaskRequest.createDefault();
            request.key = "file_explorer";
            request.group = 529;
            request.args = new Object[]{sdk, fragment.parentItem, fragment.getOptionsPopup().keyword};
            request.cancelable = false;
            actionAdapter.dispatchTask(request);
        }
    }

    @Override
    public final boolean onItemLongClick(View view, ListItem item, int position) {
        if (!FileResource.class.isInstance(item)) {//过滤掉updateItem: progress，msg等条目
            return false;
        }

        FileResource fileItem = (FileResource) item;
        int t = fileItem.kind;
        if (200 == t) {
            Bundle args = new Bundle();
            // The folder opens as a new explorer whose title and root are both its path. The k_cf
            // value of 1 hides that explorer's search button, and the MD5 of the path is passed as
            // openFragment's third argument.
            args.putString("k_t", fileItem.file.getAbsolutePath());
            args.putString("k_r_dir", fileItem.file.getAbsolutePath());
            args.putInt("k_cf", 1);
            FormatUtils.openFragment(args, LocalStorageExplorerFragment.class, Md5Util.md5(fileItem.file.getAbsolutePath()));
        } else if (100 == t) {
            FileTypes.openFile(requireContext(), fileItem.file.getAbsolutePath());
        }

        return true;
    }

    @Override
    public final void onClick(View v) {
        final int id = v.getId();
        if (R.id.id_fragment_search_file_back_civ == id) {
            NavigationHelper.back();
        } else if (R.id.id_fragment_search_file_extend == id) {
            getOptionsPopup().popupWindow.showAsDropDown(v);
        }
    }

    @Override
    public final boolean hasActiveChildFragment() {
        // Back always leaves the search screen, and the event is reported as handled.
        NavigationHelper.back();
        return true;
    }

    /**
     * The popup is created once with its dismiss listener and animation, then reused for both the
     * drop-down and the options sent with each search.
     */
    public final OptionsPopup getOptionsPopup() {
        if (null == optionsPopup) {
            optionsPopup = new OptionsPopup(requireContext());
            optionsPopup.dismissListener = new OptionsDismissListener(this);
            optionsPopup.popupWindow.setAnimationStyle(R.style.AnimationStyleDialogPopWindow_scale_vertical);
        }
        return optionsPopup;
    }

}
