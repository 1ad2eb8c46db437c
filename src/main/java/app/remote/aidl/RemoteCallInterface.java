package app.remote.aidl;

import android.os.IInterface;

/**
 * The task service's remote interface, "com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient".
 */
public interface RemoteCallInterface extends IInterface {
}
