package app.zalriro.viewer;

/**
 * Owner of an OriginalImageView that decides whether it shows the day or the night style.
 */
public interface DayModeListener {
}
