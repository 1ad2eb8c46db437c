/*
 * Hosts one cloud file list under a title bar and lets the user switch file type from a popup
 * menu. initView reads the type from the k_ft argument, shows its name from AccountManager and
 * embeds the matching child list fragment. The first tap on the title builds the popup once, and
 * every later tap reuses it. Menu picks go to an ActionAdapter created with 14 and this fragment.
 * FileHomeObserver instances are registered on the shared MapLiveData, one with 0 in initData and
 * one with 1 when the menu is first built.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.yun;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.resource.SelectableItem;
import app.task.ActionAdapter;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.entities.livedata.LiveDataRegistry;
import com.melsabex.android.app.aifm.entities.livedata.MapLiveData;
import com.melsabex.android.app.framework.base.ui.fragments.BaseFragment;
import com.melsabex.view.widget.ClickImageView;

import app.livedata.observers.FileHomeObserver;

import popup.ActionPopupMenu;

import navigation.NavigationHelper;

public class YunFileHomeFragment extends BaseFragment implements View.OnClickListener
{
    public TextView titleView;
    public ClickImageView searchButton;
    public View titleLayout;
    /**
     * Stays null until the first title tap, then is kept and shown again on each later tap.
     */
    public ActionPopupMenu popupMenu;
    public String titleText;
    /**
     * Holds the k_ft argument, 3 when absent. It sets the title, the child fragment and which menu
     * entry starts selected.
     */
    public int fileType;


    @Override
    public final int getLayoutId()
    {
        return R.layout.fragment_yun_file_display;
    }


    @Override
    public final boolean hasActiveChildFragment()
    {
        // Navigates back as a side effect and then reports true in every case.
        NavigationHelper.back();
        return true;
    }

    @Override
    public final void initData(Bundle savedInState)
    {
        MapLiveData registry = (MapLiveData) LiveDataRegistry.getInstance().getDefaultLiveData(MapLiveData.class);
        // Registers the observer with this fragment as the lifecycle owner and 0 as its second
        // argument.
        registry.observe(this, new FileHomeObserver(this, 0));
    }


    @Override
    public final void onClick(View view)
    {
        int id = view.getId();

        //返回
        if (R.id.id_fragment_image_home_back_civ == id)
        {
            NavigationHelper.back();
        }
        else if (R.id.id_fragment_image_home_title_tv == id)
        {
            //选择文件类型
            View anchorTall = titleLayout;
            // Building is guarded so that the menu, its listener and the second observer are each
            // created only once.
            if (null == popupMenu)
            {
                Context context = requireContext();
                ActionPopupMenu itemCategoryPopupMenu = new ActionPopupMenu(context);

                //图片
                SelectableItem selectableItem = new SelectableItem();
                selectableItem.type = 3;
                selectableItem.title = AccountManager.getInstance(requireContext()).getTypeName(3);
                selectableItem.applySelected(fileType == 3);
                itemCategoryPopupMenu.addItem(selectableItem);

                //视频
                selectableItem = new SelectableItem();
                selectableItem.type = 1;
                selectableItem.title = AccountManager.getInstance(requireContext()).getTypeName(1);
                selectableItem.applySelected(fileType == 1);
                itemCategoryPopupMenu.addItem(selectableItem);

                //音频
                selectableItem = new SelectableItem();
                selectableItem.type = 2;
                selectableItem.title = AccountManager.getInstance(requireContext()).getTypeName(2);
                selectableItem.applySelected(fileType == 2);
                itemCategoryPopupMenu.addItem(selectableItem);

                //文档
                selectableItem = new SelectableItem();
                selectableItem.type = 4;
                selectableItem.title = AccountManager.getInstance(requireContext()).getTypeName(4);
                selectableItem.applySelected(fileType == 4);
                itemCategoryPopupMenu.addItem(selectableItem);

                //应用
                selectableItem = new SelectableItem();
                selectableItem.type = 5;
                selectableItem.title = AccountManager.getInstance(requireContext()).getTypeName(5);
                selectableItem.applySelected(fileType == 5);
                itemCategoryPopupMenu.addItem(selectableItem);

                //其他
                selectableItem = new SelectableItem();
                selectableItem.type = 6;
                selectableItem.title = AccountManager.getInstance(requireContext()).getTypeName(6);
                selectableItem.applySelected(fileType == 6);
                itemCategoryPopupMenu.addItem(selectableItem);

                //设置背景
                itemCategoryPopupMenu.popupWindow.setBackgroundDrawable(context.getDrawable(R.drawable.bg_white_with_shadow_exclude_top_without_corner));
                ActionAdapter menuHandler = new ActionAdapter(14, this);
                // A pick reaches the ActionAdapter as an index and item.
                itemCategoryPopupMenu.listener = (index, item) -> menuHandler.onItemClick(index, item);
                popupMenu = itemCategoryPopupMenu;
                MapLiveData registry = (MapLiveData) LiveDataRegistry.getInstance().getDefaultLiveData(MapLiveData.class);
                // A second observer, created with 1 as its second argument, is added only when the
                // menu is first built.
                registry.observe(this, new FileHomeObserver(this, 1));
            }
            // Shown on every title tap, whether the menu was just built or reused.
            popupMenu.show(anchorTall);
        }
    }


    @Override
    public final void initView(View contentView, int mode, Bundle savedInState)
    {
        // getArguments() must not be null here, because getInt is called on it directly.
        this.fileType = getArguments().getInt("k_ft", 3);
        // The title text comes from the same type name lookup the popup entries use.
        titleText = AccountManager.getInstance(requireContext()).getTypeName(fileType);
        titleView = contentView.findViewById(R.id.id_fragment_image_home_title_tv);
        titleView.setText(titleText);
        searchButton = contentView.findViewById(R.id.id_base_title_right_btn_search);
        titleLayout = contentView.findViewById(R.id.id_fragment_image_home_title_layout);

        //监听
        contentView.findViewById(R.id.id_fragment_image_home_back_civ).setOnClickListener(this);
        searchButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        // Maps fileType to a child list: 3 image, 5 app, 1 video, 2 audio, 4 document. Any other
        // value, such as 6 or 0, falls through to the others list. Each class is shown under its
        // own name as the tag.
        Class fragmentClz = null;
        //文件类型
        if (3 == fileType)
        {
            //切换到图片界面
            fragmentClz = YunImageDisplayFragment.class;
            NavigationHelper.showFragment(requireContext().getApplicationContext(), getChildFragmentManager(), fragmentClz, fragmentClz.getName());
        }
        else if (5 == fileType)
        {
            //切换到应用界面
            fragmentClz = YunAppDisplayFragment.class;
            NavigationHelper.showFragment(requireContext().getApplicationContext(), getChildFragmentManager(), fragmentClz, fragmentClz.getName());
        }
        else if (1 == fileType)
        {
            // 切换到视频
            fragmentClz = YunVideoDisplayFragment.class;
            NavigationHelper.showFragment(requireContext().getApplicationContext(), getChildFragmentManager(), fragmentClz, fragmentClz.getName());
        }
        else if (2 == fileType)
        {
            // 切换到音频界面
            fragmentClz = YunAudioDisplayFragment.class;
            NavigationHelper.showFragment(requireContext().getApplicationContext(), getChildFragmentManager(), fragmentClz, fragmentClz.getName());
        }
        else if (4 == fileType)
        {
            // 切换到文档
            fragmentClz = YunDocumentDisplayFragment.class;
            NavigationHelper.showFragment(requireContext().getApplicationContext(), getChildFragmentManager(), fragmentClz, fragmentClz.getName());
        }
        else
        {
            //切换到其他界面
            fragmentClz = YunOthersDisplayFragment.class;
            NavigationHelper.showFragment(requireContext().getApplicationContext(), getChildFragmentManager(), fragmentClz, fragmentClz.getName());
        }
    }

}
