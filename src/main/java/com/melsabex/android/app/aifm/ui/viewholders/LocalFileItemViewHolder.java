/*
 * Binds a FileResource to a file list row showing the name, sub-info, selection state, a type icon
 * or thumbnail, a "more" arrow and a status flag. For state 1 the flag shows a done icon; while
 * the account's upload task for the same URI is in state 1 or 2, it shows a spinning loading icon.
 * Each holder builds one rotation animator in initView and attaches it to the flag, or detaches
 * it, on each bind. A refresh carrying the "update_state" payload redraws only the flag and leaves
 * the text and icon as they were.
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
import com.melsabex.assistant.dadapter.common.ItemViewHolder;
import com.melsabex.view.widget.ClickImageView;

import app.resource.FileResource;

import anim.SpinAnimatorListener;

import app.core.BaseApplication;

import cache.ImageLoader;

public class LocalFileItemViewHolder extends ItemViewHolder<FileResource> implements IKeep {

    private TextView mFileNameTv;
    private TextView mFileSubInfoTv;
    private ImageView mFileIconIv;
    private ImageView mMoreIv;
    private ClickImageView mFlagCiv;

    /**
     * Created once in initView and reused; updateFlag moves its target between mFlagCiv and null.
     */
    private ObjectAnimator mRotationAnim;

    @Override
    public void refresh(FileResource fileResource, int position, int viewType, Object... payloads) {
        super.refresh(fileResource, position, viewType, payloads);

        // When the payloads hold the "update_state" string, only the flag is updated, so progress
        // updates avoid rebinding the name, text and icon.
        boolean updateState = hasPayLoadString("update_state", payloads);
        if (updateState) {
            updateFlag(fileResource);
        } else {
            mFileNameTv.setText(fileResource.name);
            mFileSubInfoTv.setText(fileResource.extra);
            view.setSelected(fileResource.isSelected());

            updateFlag(fileResource);

            setFileIcon(fileResource);
        }
    }

    /**
     * Builds a spinner with no target that makes one full turn per second at constant speed and
     * repeats until cancelled; updateFlag supplies the target.
     */
    private ObjectAnimator createUploadingAnimator(AnimatorListenerAdapter animListener) {
        ObjectAnimator anim = new ObjectAnimator();
        anim.setPropertyName("rotation");
        anim.setFloatValues(0, 360);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.RESTART);       // 从头执行
        anim.addListener(animListener);
        return anim;
    }

    private void updateFlag(FileResource fileResource) {
        // State 1 means the file is done: any running spin is cancelled and detached before the
        // done icon is set.
        if (1 == fileResource.getState()) {
            mFlagCiv.setVisibility(View.VISIBLE);
            if (mRotationAnim.isStarted()) {
                mRotationAnim.cancel();
            }
            mRotationAnim.setTarget(null);
            mFlagCiv.setImageResource(R.drawable.ic_yunpan_flag_done);
        } else {
            App app = (App) BaseApplication.instance;
            AccountManager accountManager = AccountManager.getInstance(app);
            // Upload tasks are looked up by the resource's URI string, so the row shows progress
            // only when a task was stored under that same string.
            DBE_UploadTask uploadTask = (DBE_UploadTask) accountManager.uploadTasks.get(fileResource.getResUriStr());
            if (null != uploadTask) {
                int taskState = uploadTask.getState();
                // Task states 1 and 2 both count as in progress. Starting only when the animator
                // is not already started stops a rebind from restarting the spin at 0.
                if (2 == taskState || 1 == taskState) {
                    mFlagCiv.setImageResource(R.drawable.ic_loading_circle);

                    mFlagCiv.setVisibility(View.VISIBLE);
                    mRotationAnim.setTarget(mFlagCiv);
                    if (!mRotationAnim.isStarted()) {
                        mRotationAnim.start();
                    }
                    // Returning here skips the hide-and-detach below, which handles the cases of
                    // no task or any other task state.
                    return;
                }
            }

            mFlagCiv.setVisibility(View.INVISIBLE);
            mRotationAnim.setTarget(null);
        }
    }

    private void setFileIcon(FileResource fileResource) {
        // Kind 100 picks an icon by file extension, kind 300 shows a folder without the arrow, and
        // any other kind shows a folder with the arrow visible.
        int kind = fileResource.kind;
        if (100 == kind) {
            String name = fileResource.name;
            // Lower-casing makes the extension match case-insensitive; for example, "Report.PDF"
            // becomes "report.pdf" and gets the PDF icon. A non-null name is expected for kind
            // 100.
            name = name.toLowerCase();

            int resId;
            if (name.endsWith(".apk")) {
                resId = R.drawable.ic_file_apk;
            } else if (name.endsWith(".txt") || name.endsWith(".html") || name.endsWith(".xml")) {
                resId = R.drawable.ic_file_text;
            } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
                resId = R.drawable.ic_file_word;
            } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
                resId = R.drawable.ic_file_excel;
            } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
                resId = R.drawable.ic_file_ppt;
            } else if (name.endsWith(".pdf")) {
                resId = R.drawable.ic_file_pdf;
            } else if (name.endsWith(".zip")) {
                resId = R.drawable.ic_file_zip;
            } else if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg")) {
                // Images and videos get a thumbnail from the ImageLoader instead of a drawable and
                // return early, so the setImageResource call below is skipped.
                App app = (App) BaseApplication.instance;
                ImageLoader.getInstance(app).display(getTag(), fileResource.getResUriStr(), mFileIconIv);
                mMoreIv.setVisibility(View.INVISIBLE);
                return;
            } else if (name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".3gp") || name.endsWith(".wmv") ||
                    name.endsWith(".rmvb") || name.endsWith(".mov")) {
                App app = (App) BaseApplication.instance;
                ImageLoader.getInstance(app).display(getTag(), fileResource.getResUriStr(), mFileIconIv);
                mMoreIv.setVisibility(View.INVISIBLE);
                return;
            } else if (name.endsWith(".mp3") || name.endsWith(".wav") || name.endsWith(".flac") || name.endsWith(".wma") ||
                    name.endsWith(".ape") || name.endsWith(".aac")) {
                resId = R.drawable.ic_file_music;
            } else {
                resId = R.drawable.ic_file_unknown;
            }
            mFileIconIv.setImageResource(resId);
            mMoreIv.setVisibility(View.INVISIBLE);
        } else if (300 == kind) {
            mFileIconIv.setImageResource(R.drawable.ic_folder);
            mMoreIv.setVisibility(View.INVISIBLE);
        } else {
            mFileIconIv.setImageResource(R.drawable.ic_folder);
            mMoreIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getResId() {
        return R.layout.viewholder_file_item;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void initView(View rootView) {
        mFileNameTv = (TextView) rootView.findViewById(R.id.id_viewholder_file_item_label);
        mFileSubInfoTv = (TextView) rootView.findViewById(R.id.id_viewholder_file_item_subinfo);
        mFileIconIv = (ImageView) rootView.findViewById(R.id.id_viewholder_file_item_iv);
        mMoreIv = (ImageView) rootView.findViewById(R.id.id_viewholder_file_item_ext);
        mFlagCiv = (ClickImageView) rootView.findViewById(R.id.id_viewholder_file_item_flag_view);

        // Unlike the grid holders, the whole row takes clicks and long clicks, with the holder as
        // listener.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        // Built after mFlagCiv is found, because the SpinAnimatorListener is handed that view.
        mRotationAnim = createUploadingAnimator(new SpinAnimatorListener(mFlagCiv));
    }
}
