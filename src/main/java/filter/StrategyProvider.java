package filter;

import source.DataSource;

public interface StrategyProvider {
    /**
     * Builds the callback that applies to the given data source.
     */
    TransitionCallback create(DataSource dataSource);
}
