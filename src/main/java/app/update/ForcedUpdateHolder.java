package app.update;

/**
 * The app's own holder. Kind 5 keeps the activity and the APK of a forced update.
 */
public final class ForcedUpdateHolder {
    public final int kind;
    public final Object target;
    /**
     * activity and apk start null and are filled in later.
     */
    public Object activity;
    public Object apk;

    public ForcedUpdateHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
