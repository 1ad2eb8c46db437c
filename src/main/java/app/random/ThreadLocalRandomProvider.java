/*
 * Returns the calling thread's ThreadLocalRandom after passing it to
 * ToastUtils.checkExpressionValue; that instance belongs to the calling thread and should not be
 * shared.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import rng.RandomSource;
import utils.ToastUtils;

public final class ThreadLocalRandomProvider extends RandomSource {

	@Override
	public Random getRandom() {
		final ThreadLocalRandom random = ThreadLocalRandom.current();
		ToastUtils.checkExpressionValue(random, "current()");
		return random;
	}
}
