package app.ui.callbacks;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import app.util3.FormatUtils;
import app.textfield.ClearTextDelegate;
import app.textfield.CloudResource;
import app.textfield.PasswordToggleDelegate;

import com.melsabex.android.app.aifm.ui.fragments.web.WebExplorerFragment;
import com.google.android.material.datepicker.m_2;

public final class ClickDispatcher implements View.OnClickListener {

    public final Object target;
    public final int mode;

    public ClickDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // The mode fixes how the target is cast. Mode 0 ignores the target, and any unknown mode
        // is treated as a password toggle.
        switch (mode) {
            case 0:
                FormatUtils.openFragment(null, WebExplorerFragment.class, WebExplorerFragment.class.getName());
                break;
            case 1:
                m_2 dp = (m_2) target;
                dp.o0();
                throw null;
            case 2:
                ClearTextDelegate rp = (ClearTextDelegate) target;
                if (rp.editText != null) {
                    Editable editable = rp.editText.getText();
                    if (editable != null) {
                        editable.clear();
                    }
                    // The state is refreshed only when an edit text exists, even if its text was
                    // already null.
                    rp.refreshState();
                }
                break;
            case 3:
                CloudResource cloudResource = (CloudResource) target;
                cloudResource.performAction();
                break;
            default:
            case 4:
                PasswordToggleDelegate qp = (PasswordToggleDelegate) target;
                TextView pwdTv = qp.textView;
                if (pwdTv != null) {
                    // The cursor is read before the transformation is swapped, because swapping
                    // can reset the selection.
                    int start = pwdTv.getSelectionEnd();
                    if (qp.textView != null && qp.textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        qp.textView.setTransformationMethod(null);
                    } else {
                        qp.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // A negative value means there was no selection, so none is restored.
                    if (start >= 0) {
                        // 保持光标处于原来的位置
                        qp.textView.setSelection(start);
                    }
                    qp.refreshState();
                }
                break;
        }
    }
}
