/*
 * A Binder base for the remote call interface, with a static version constant fixed at 0.
 */
package app.remote.aidl;

import android.os.Binder;

public abstract class RemoteCallBase extends Binder implements RemoteCallInterface {
    public static final int version;

    static {
        version = 0;
    }
}
