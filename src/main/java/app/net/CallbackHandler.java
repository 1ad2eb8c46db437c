/*
 * Handles network events on the thread of the looper it is given. Each Message's what code selects
 * a case, and its obj is read as an Object[] whose slots are cast to the types that case expects.
 * Codes 1 and 2 carry a listener, a Callback and either an Exception or a Response. Code 11
 * carries two Longs, code 13 a String and an Integer, and codes 10, 12 and 14 only a listener.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import okhttp3.Callback;
import okhttp3.Response;

public final class CallbackHandler extends Handler {

	public CallbackHandler(Looper looper) {
		super(looper);
	}

	// Each message carries its arguments in an Object[]; only their type checks are left here.
	@Override
	public final void handleMessage(Message message) {

		// Any other what value, such as 3 to 9, matches no branch and the message is dropped.
		if (1 == message.what) {
			// Slots 0 to 2 are read here, so a shorter array throws
			// ArrayIndexOutOfBoundsException; null slots are skipped.
			Object[] objects = (Object[]) message.obj;
			if (null != objects[0]) {
				Object listener = objects[0];
			}
			if (null != objects[1]) {
				Callback callback = (Callback) objects[1];
			}
			if (null != objects[2]) {
				Exception exception = (Exception) objects[2];
			}
		} else if (2 == message.what) {
			Object[] objects = (Object[]) message.obj;
			if (null != objects[0]) {
				Object listener = objects[0];
			}
			if (null != objects[1]) {
				Callback callback = (Callback) objects[1];
			}
			if (null != objects[2]) {
				Response response = (Response) objects[2];
			}
		} else if (10 == message.what) {
			Object[] objects = (Object[]) message.obj;
			if (null != objects[0]) {
				Object listener = objects[0];
			}
		} else if (11 == message.what) {
			Object[] objects = (Object[]) message.obj;
			if (null != objects[0]) {
				Object listener = objects[0];
			}
			// A slot holding another type makes its cast throw ClassCastException on the handler's
			// thread.
			if (null != objects[1]) {
				((Long) objects[1]).longValue();
			}
			if (null != objects[2]) {
				((Long) objects[2]).longValue();
			}
		} else if (12 == message.what) {
			Object[] objects = (Object[]) message.obj;
			if (null != objects[0]) {
				Object listener = objects[0];
			}
		} else if (13 == message.what) {
			Object[] objects = (Object[]) message.obj;
			if (null != objects[0]) {
				Object listener = objects[0];
			}
			if (null != objects[1]) {
				String response = (String) objects[1];
			}
			if (null != objects[2]) {
				((Integer) objects[2]).intValue();
			}
		} else if (14 == message.what) {
			Object[] objects = (Object[]) message.obj;
			if (null != objects[0]) {
				Object listener = objects[0];
			}
		}
	}
}
