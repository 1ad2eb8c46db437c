/*
 * Binds a FileItem to a function row: initView finds the label and makes the holder the row's
 * click listener, then refresh paints the row.
 */
package app.function;

import android.view.View;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;

import app.resource.FileItem;

public abstract class FunctionItemHolder extends ItemViewHolder<FileItem> {

    private TextView mFuncNameTv;

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void initView(View view) {
        mFuncNameTv = view.findViewById(R.id.id_viewholder_function_item_label);

        view.setOnClickListener(this);
    }

    public void refresh(FileItem data, int position, int dataType, Object... payloads) {
        super.refresh(data, position, dataType, payloads);

        // The item's flags value is used directly as a drawable resource id for the background.
        // The label must already have been found by initView.
        view.setBackgroundResource(data.flags);
        mFuncNameTv.setText(data.name);
    }
}
