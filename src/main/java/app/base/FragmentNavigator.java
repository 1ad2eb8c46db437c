package app.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Puts a requested fragment into its container, replacing what is shown there.
 */
public final class FragmentNavigator {

    /**
     * Mode 1 commits the transaction, mode 2 commits it allowing state loss. Without a tag the
     * fragment is tagged with its class name, the name it receives task replies under.
     */
    public static void commit(FragmentRequest request, int mode) {
        // The supplier is asked once per commit.
        Fragment fragment = request.target.get();
        String tag = request.tag != null ? request.tag : fragment.getClass().getName();
        FragmentTransaction transaction = request.fragmentManager.beginTransaction();
        // Animations are set only when at least one is nonzero.
        if (request.enterAnim != 0 || request.exitAnim != 0 || request.popEnterAnim != 0 || request.popExitAnim != 0) {
            transaction.setCustomAnimations(request.enterAnim, request.exitAnim, request.popEnterAnim, request.popExitAnim);
        }
        transaction.replace(request.containerId, fragment, tag);
        if (request.addToBackStack) {
            // The back stack entry takes the same name, so it can be popped by tag.
            transaction.addToBackStack(tag);
        }
        if (mode == 1) {
            transaction.commit();
        } else {
            // Any mode other than 1 lands here: a commit after the state is saved does not throw,
            // but the change can be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }
}
