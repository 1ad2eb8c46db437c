/*
 * Receives a dialog result: tag data, the extras map and the index of the pressed button.
 */
package app.dialog;

import java.util.HashMap;

public interface ResultCallback {
    void onResult(Object data, HashMap result, int which);
}
