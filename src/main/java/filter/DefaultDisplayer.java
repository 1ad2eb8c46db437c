/*
 * A TransitionCallback whose test always returns false, shared as INSTANCE, with FACTORY handing
 * out that same instance.
 */
package filter;

import com.bumptech.glide.request.transition.Transition;

public final class DefaultDisplayer implements TransitionCallback {
    public static final DefaultDisplayer INSTANCE = new DefaultDisplayer();
    public static final RejectAllFactory FACTORY = new RejectAllFactory();

    @Override
    public final boolean test(Object instance, Transition.ViewAdapter target) {
        return false;
    }
}
