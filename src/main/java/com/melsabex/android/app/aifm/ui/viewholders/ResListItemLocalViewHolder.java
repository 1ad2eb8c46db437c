/*
 * Binds a local ResourceItem to a list row: its name, an icon chosen by type, the folder part of
 * its path, a date-and-size line, and a status flag. The adapter calls initView once to look up
 * the child views and build the one spin animator the holder owns, so initView must run before any
 * refresh. refresh then fills the row, and a refresh carrying the "update_state" payload skips the
 * text and icon and redoes only the flag. The flag comes from the item's own state or else from
 * the upload task AccountManager keeps under the item's location path, and in that case the shared
 * animator spins it.
 */
package com.melsabex.android.app.aifm.ui.viewholders;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.entities.DBE_UploadTask;
import com.melsabex.android.app.framework.base.assistant.IKeep;
import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;
import com.melsabex.view.widget.ClickImageView;

import app.resource.ResourceItem;

import app.util.FormatUtils;

import app.core.BaseApplication;

import anim.SpinAnimatorListener;

/**
 * 类描述：本地资源列表项ViewHolder
 *   1.按需调用refresh()方法后即可完成视图构建和更新;
 *   2.按需重写其它方法实现自定义视图与数据的交互;
 *
 */
public class ResListItemLocalViewHolder extends ItemViewHolder implements IKeep {

    private TextView mNameTv;
    private ImageView mIconIv;
    private ClickImageView mFlagCiv;
    private TextView mPathTv;
    private TextView mExtraTv;
    /**
     * Built once in initView and reused for every item bound to this holder; updateFlag either
     * points it at mFlagCiv or detaches it with a null target.
     */
    private ObjectAnimator mRotationAnim;


    @Override
    public int getResId() {
        return R.layout.viewholder_res_item_list_default;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void handleClickEvent(View view) {
    }

    @Override
    public void initView(View view) {
        mNameTv = (TextView) view.findViewById(R.id.id_viewholder_res_item_name);
        mIconIv = (ImageView) view.findViewById(R.id.id_viewholder_res_item_iv);
        mFlagCiv = (ClickImageView) view.findViewById(R.id.id_viewholder_res_item_flag_civ);
        mPathTv = (TextView) view.findViewById(R.id.id_viewholder_res_item_path);
        mExtraTv = (TextView) view.findViewById(R.id.id_viewholder_res_item_extra);
        // The shared layout has a download button, but this row offers no download, so the button
        // is set to GONE and takes no space.
        view.findViewById(R.id.id_viewholder_res_item_download_btn).setVisibility(View.GONE);
        // Must exist before the first refresh, because updateFlag uses it on every bind without a
        // null check.
        mRotationAnim = createUploadingAnimator(new SpinAnimatorListener(mFlagCiv));
        //事件注入
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }


    @Override
    public void refresh(ListItem listItem, int position, int groupOrChild, Object... params) {
        // The cast means the adapter must hand this holder ResourceItem instances; any other
        // ListItem throws ClassCastException.
        refresh((ResourceItem) listItem, position, groupOrChild, params);
    }

    public void refresh(final ResourceItem item,
                        final int position,
                        final int groupOrChild,
                        final Object... params) {
        super.refresh(item, position, groupOrChild, params);
        // When hasPayLoadString finds the "update_state" payload, the name, icon, path and extra
        // text are left as they are and only the flag below is recomputed.
        if (!hasPayLoadString("update_state", params)) {
            view.setSelected(item.isSelected());
            mNameTv.setText(item.getResName());
            //更新图标
            setFileIcon(item);
            //更新路径
            mPathTv.setText(item.getResLocationPath().replace(item.getResName(), ""));
            //更新Extra属性
            String extraStr = FormatUtils.formatDate(item.getCreateTime(), "yyyy/MM/dd")
                    + " - " + FormatUtils.formatSize(item.getResSize());
            mExtraTv.setText(extraStr);
        }
        //更新标志
        updateFlag(item);
    }
    /**
     * Types 1–3 and 5–7 each map to one icon. Type 4 picks an icon by lowercase extension, so
     * "Report.PDF" matches ".pdf". Any other type, or a type-4 name with none of the listed
     * extensions, sets nothing, and the view keeps its previous icon.
     */
    private  void setFileIcon(ResourceItem item) {
        //首先，根据文件类型和文件名设置文件图标
        int type = item.getResType();
        if (5 == type) {
            mIconIv.setImageResource(R.drawable.ic_file_apk);
        } else if (4 == type) {
            String fileName = item.getResName().toLowerCase();
            if (fileName.endsWith(".txt") || fileName.endsWith(".html") || fileName.endsWith(".xml")) {
                mIconIv.setImageResource(R.drawable.ic_file_text);
            } else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                mIconIv.setImageResource(R.drawable.ic_file_word);
            } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                mIconIv.setImageResource(R.drawable.ic_file_excel);
            } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
                mIconIv.setImageResource(R.drawable.ic_file_ppt);
            } else if (fileName.endsWith(".pdf")) {
                mIconIv.setImageResource(R.drawable.ic_file_pdf);
            } else if (fileName.endsWith(".zip")) {
                mIconIv.setImageResource(R.drawable.ic_file_zip);
            }
        } else if (7 == type) {
            mIconIv.setImageResource(R.drawable.ic_file_zip);
        } else if (2 == type) {
            mIconIv.setImageResource(R.drawable.ic_file_music);
        } else if (3 == type) {
            mIconIv.setImageResource(R.drawable.ic_file_img);
        } else if (1 == type) {
            mIconIv.setImageResource(R.drawable.ic_file_video);
        } else if (6 == type) {
            mIconIv.setImageResource(R.drawable.ic_file_unknown);
        }

    }

    /**
     * One full turn per second at constant speed, restarting from 0 without end until cancelled.
     * No target is set here, so the animator drives nothing until updateFlag assigns mFlagCiv.
     */
    private ObjectAnimator createUploadingAnimator(final AnimatorListenerAdapter antLsn) {
        ObjectAnimator animator = new ObjectAnimator();
        animator.setPropertyName("rotation");
        animator.setFloatValues(0f, 360f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addListener(antLsn);
        return animator;
    }

    /**
     * State 1 shows the done flag. Otherwise an upload task in state 1 or 2 shows a spinning
     * loading flag. In every other case the flag is hidden.
     */
    private void updateFlag(ResourceItem item) {
        if (1 == item.getState()) {
            mFlagCiv.setVisibility(View.VISIBLE);
            //如果右旋转动画正在执行，停止之
            if (mRotationAnim.isStarted()) {
                mRotationAnim.cancel();
            }
            // Detaching the target keeps a later start from rotating the flag while it shows the
            // done icon.
            mRotationAnim.setTarget(null);
            mFlagCiv.setImageResource(R.drawable.ic_yunpan_flag_done);
        } else {
            App app = (App) BaseApplication.instance;
            AccountManager ypMgr = AccountManager.getInstance(app);
            // Tasks are looked up by the item's full location path; with no entry the flag falls
            // through to being hidden.
            DBE_UploadTask ut = (DBE_UploadTask) ypMgr.uploadTasks.get(item.getResLocationPath());
            if (ut != null) {
                int utState = ut.getState();
                //状态为等待上传或正在上传，设置带右旋转动画的等待标志
                if (2 == utState || 1 == utState) {
                    mFlagCiv.setImageResource(R.drawable.ic_loading_circle);
                    mFlagCiv.setVisibility(View.VISIBLE);
                    mRotationAnim.setTarget(mFlagCiv);
                    // The isStarted check keeps a rebind during an upload from restarting the
                    // rotation at 0.
                    if (!mRotationAnim.isStarted()) {
                        mRotationAnim.start();
                    }
                    return;
                }
            }
            // Reached when there is no task or the task is in any state other than 1 or 2.
            mFlagCiv.setVisibility(View.INVISIBLE);
            mRotationAnim.setTarget(null);
        }
    }
}
