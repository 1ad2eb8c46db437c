/*
 * Wraps an IBinder field that is set from outside and returns it unchanged from asBinder.
 */
package app.remote.aidl;

import android.os.IBinder;

public final class RemoteCallProxy implements RemoteCallInterface {
    public IBinder binder;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.binder;
    }
}
