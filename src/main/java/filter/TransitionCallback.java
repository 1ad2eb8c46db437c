/*
 * A yes-or-no check on a host object and a Glide Transition.ViewAdapter target.
 */
package filter;

import com.bumptech.glide.request.transition.Transition;

public interface TransitionCallback {
    boolean test(Object host, Transition.ViewAdapter target);
}
