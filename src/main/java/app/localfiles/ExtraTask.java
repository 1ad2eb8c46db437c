/*
 * A BaseLoader whose behaviour is chosen by kind. Kind 0 names itself "disk_cleanup" and does
 * nothing in process or handle. Kind 1 copies the message bundle into its extras and posts the
 * message in process. Any non-zero kind does the same in handle and also echoes args as results.
 */
package app.localfiles;

import android.os.Bundle;

import com.melsabex.android.app.aifm.App;
import loader.BaseLoader;
import app.remote.aidl.PooledMessage;

public final class ExtraTask extends BaseLoader {
    public ExtraTask(App app, int kind) {
        super(app);
        this.kind = kind;
    }

    @Override
	public final void process(PooledMessage msg) {
        switch(this.kind) {
            case 1: {
                Bundle bundle = msg.bundle;
                msg.getExtras().putAll(bundle);
                this.post(msg);
                return;
            }
        }
    }

    @Override
	public final String taskName() {
        return this.kind == 0 ? "disk_cleanup" : "message";
    }

    @Override
	public final PooledMessage obtainMessage(int requestId) {
        PooledMessage message;
        switch(this.kind) {
            case 1: {
                // Kind 1 messages start with index 0, the value that loaders here use for success.
                message = super.obtainMessage(requestId);
                message.index = 0;
                return message;
            }
            default:
                return super.obtainMessage(requestId);
        }
    }

    @Override
	public final boolean handle(PooledMessage msg) {
        if(this.kind != 0) {
            Bundle bundle = msg.bundle;
            msg.getExtras().putAll(bundle);
            msg.results = msg.args;
            this.post(msg);
        }

        // Returns false whether or not the message was posted.
        return false;
    }

    public final int kind;
}
