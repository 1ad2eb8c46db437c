/*
 * Holds one shared BoundedScheduler, created once with argument 1, in a static constant.
 */
package app.util;

public abstract class Constants {
	public static final BoundedScheduler SCHEDULER = new BoundedScheduler(1);
}
