package app.fragment;

/**
 * The screen that hosts a tab indicator and is told of its taps (the task manager turns its pager).
 */
public interface IndicatorObserver {
}
