package app.loader;

import java.util.HashMap;

/**
 * The share platforms' settings, by platform name. Nothing puts any in, so every lookup gives
 * null.
 */
public final class ShareInfoStore {

    /**
     * Null until assigned; the constructor does not set it.
     */
    public static ShareInfoStore instance;

    public final HashMap infos = new HashMap();

    public ShareInfoStore(int kind) {
    }
}
