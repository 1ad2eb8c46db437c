/*
 * Binder stub that also carries the Context its creator assigns.
 */
package app.task;

import android.content.Context;

public final class RemoteCallStub extends app.remote.aidl.RemoteCallStub {
    public Context context;
}
