/*
 * Chooses a TransitionCallback for the Glide DataSource an image came from.
 */
package filter;

import com.bumptech.glide.load.DataSource;

public interface StrategyProvider {
    TransitionCallback create(DataSource dataSource);
}
