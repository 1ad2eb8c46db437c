package app.imageload;

import com.melsabex.android.app.framework.base.assistant.configs.ComponentHolder;

/**
 * Memory-cache hits get one fixed strategy; every other source shares a lazily made holder.
 */
public final class StrategyProvider implements w4.e_2 {
  public ComponentHolder cachedStrategy;
  
  @Override
  public final w4.d_2 a(f4.a dataSource) {
    w4.d_2 strategy = cachedStrategy;
    if (dataSource == f4.a.MEMORY_CACHE) {// memory
      strategy = w4.b_2.a;
    } else {
      if (strategy == null) {
        // Made once and reused on later calls.
        this.cachedStrategy = new ComponentHolder(15, 500L);
      }
      strategy = cachedStrategy;
    }
    return strategy;
  }
}
