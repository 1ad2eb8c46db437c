/*
 * A StrategyProvider that ignores the data source and always returns DefaultDisplayer.INSTANCE.
 */
package filter;

import com.bumptech.glide.load.DataSource;

public final class RejectAllFactory implements StrategyProvider {
    @Override
    public final TransitionCallback create(DataSource dataSource) {
        return DefaultDisplayer.INSTANCE;
    }
}
