/*
 * Receives a button press from a ReflectiveAlertDialog, with which holding the DialogInterface
 * button constant.
 */
package app.permission;

public interface DialogButtonCallback {
    void onButtonClicked(ReflectiveAlertDialog reflectiveAlertDialog, int which);
}
