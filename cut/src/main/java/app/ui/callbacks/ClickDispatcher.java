// Cut from src/main/java/app/ui/callbacks/ClickDispatcher.java (ClickDispatcher) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import app.textfield.ClearTextDelegate;
import app.textfield.CloudResource;
import app.textfield.PasswordToggleDelegate;

import com.google.android.material.datepicker.m_2;

            case 1:
                m_2 dp = (m_2) target;
                dp.o0();
                /**
                 * This case never returns normally: after o0() runs, throw null raises a
                 * NullPointerException.
                 */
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
            /**
             * Any unlisted case is handled like case 4, so the target must then be a
             * PasswordToggleDelegate, or the cast throws ClassCastException.
             */
            case 4:
                PasswordToggleDelegate qp = (PasswordToggleDelegate) target;
                TextView pwdTv = qp.textView;
                if (pwdTv != null) {
                    // The cursor is read before the transformation is swapped, because swapping
                    // can reset the selection.
                    int start = pwdTv.getSelectionEnd();
                    // Toggles visibility: a masked field is shown as plain text, and any other
                    // field is masked with the shared PasswordTransformationMethod instance.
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
                    // Runs only when a text view exists, after the toggle and the cursor restore.
                    qp.refreshState();
                }
                break;
