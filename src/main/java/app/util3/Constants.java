package app.util3;

public abstract class Constants {
	public static final BoundedScheduler SCHEDULER = new BoundedScheduler(1);
}
