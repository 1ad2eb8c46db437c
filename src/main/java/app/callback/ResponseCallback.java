package app.callback;

import java.io.IOException;
import java.util.Map;

import app.net.NetworkClient;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Ends an asynchronous call of the shared client: the call leaves the client's table of running
 * calls under its tag, and the response is closed.
 */
public final class ResponseCallback implements Callback {
    public final NetworkClient client;
    public final String tag;

    public ResponseCallback(NetworkClient client, String tag) {
        this.client = client;
        this.tag = tag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ((Map) client.table).remove(tag);
    }

    @Override
    public void onResponse(Call call, Response response) {
        ((Map) client.table).remove(tag);
        // Closed unread, which frees the connection; nothing here reads the body.
        response.close();
    }
}
