/*
 * TransitionFactory that returns NoTransition for memory-cache hits and otherwise a
 * ComponentHolder cast to Transition, created on the first non-memory call and reused for every
 * later one; isFirstResource does not affect the choice.
 */
package app.imageload;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;
import com.melsabex.android.app.framework.base.assistant.configs.ComponentHolder;

public final class StrategyProvider implements TransitionFactory {
  public ComponentHolder cachedStrategy;
  
  @Override
  public final Transition build(DataSource dataSource, boolean isFirstResource) {
    // May be null before the first non-memory load.
    Transition strategy = (Transition) cachedStrategy;
    if (dataSource == DataSource.MEMORY_CACHE) {// memory
      strategy = NoTransition.get();
    } else {
      if (strategy == null) {
        this.cachedStrategy = new ComponentHolder(15, 500L);
      }
      strategy = (Transition) cachedStrategy;
    }
    return strategy;
  }
}
