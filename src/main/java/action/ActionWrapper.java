package action;

import callback.CallbackListener;

import io.reactivex.functions.Consumer;

/**
 * Consumer whose work is picked by kind. Kind 9: the result code of a local delete (0 deleted,
 * -1 not), handed on the main thread to the screen that asked for it.
 */
public final class ActionWrapper implements Consumer {
    public final int kind;
    public final Object target;

    public ActionWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        // Only kind 9 does anything, and its target must be a CallbackListener or the cast throws.
        // Every other kind ignores the value.
        switch (kind) {
            case 9:
                ((CallbackListener) target).onCallback(9, null, value);
                return;
            default:
                return;
        }
    }
}
