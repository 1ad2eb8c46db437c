/*
 * Pairs a MessageDigest with its own PoolState, and provide returns that same instance on every
 * call.
 */
package cache;

import java.security.MessageDigest;

import app.util.PoolState;
import app.util.ProviderHolder;

public final class KeyDigest implements ProviderHolder {
    public final PoolState buffer = new PoolState();
    public final MessageDigest digest;

    public KeyDigest(MessageDigest messageDigest) {
        this.digest = messageDigest;
    }

    @Override
    public final PoolState provide() {
        return this.buffer;
    }
}
