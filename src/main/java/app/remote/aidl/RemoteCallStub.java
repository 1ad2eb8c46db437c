/*
 * A binder stub that answers three transaction codes under one interface descriptor. Code 1 reads
 * an optional PooledMessage and hands it to the listener registered under the message's key. Code
 * 2 replies with the name of the process this binder runs in. The standard interface transaction
 * code replies with the descriptor string. Every other code goes to Binder's default handling.
 */
package app.remote.aidl;

import android.app.ActivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.task.ActionAdapter;
import app.task.Keyed;
import task.TaskResultListener;

import java.util.Map;

public abstract class RemoteCallStub extends Binder implements IInterface {
    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        String activityProcessName = null;
        PooledMessage message = null;
        if (i != 1) {
            if (i != 2) {
                if (i == 1598968902) {
                    parcel2.writeString("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromService");
                    return true;
                }
                return super.onTransact(i, parcel, parcel2, i2);
            }
            parcel.enforceInterface("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromService");
            // The stub must be the app.task subclass to reach its context; any other subclass
            // fails here with a ClassCastException.
            app.task.RemoteCallStub stub = (app.task.RemoteCallStub) this;
            int myPid = android.os.Process.myPid();
            // Look up the name of the process this binder runs in
            for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) stub.context.getSystemService("activity"))
                    .getRunningAppProcesses()) {
                try {
                    if (info.pid == myPid) {
                        activityProcessName = info.processName;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // If no running process matches this pid, the reply carries a null name.
            parcel2.writeNoException();
            parcel2.writeString(activityProcessName);
            return true;
        }
        parcel.enforceInterface("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromService");
        // A nonzero int flag precedes the message; zero means no message, which is still answered
        // with a success reply.
        if (parcel.readInt() != 0) {
            message = (PooledMessage) PooledMessage.CREATOR.createFromParcel(parcel);
        }
        if (message == null) {
            parcel2.writeNoException();
            return true;
        }
        ActionAdapter adapter = ActionAdapter.getInstance();
        String tag = message.key;
        // The listener is looked up by the message key in the adapter's target map; if none is
        // registered, the message is dropped and the caller still gets a success reply.
        TaskResultListener listener = (TaskResultListener) (Keyed) ((Map) adapter.target).get(tag);
        if (listener != null) {
            listener.onTaskResult(message);
        }
        parcel2.writeNoException();
        return true;
    }
}
