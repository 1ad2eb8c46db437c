package callback;

/**
 * Receives the choice made in a list dialog shown by SystemHelpers.showListDialog: the chosen
 * index, the dialog's tag and the data handed in with it.
 */
public interface NumberParser {
    /**
     * which is the chosen entry's position in the shown array, from 0.
     */
    void onDialogAction(int which, String tag, Object data);
}
