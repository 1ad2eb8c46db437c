package app.log;

/**
 * The logging level.
 */
public enum LogLevel
{
    /**
     * Constants run from most verbose down to LevelNone, which sits last.
     */
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
