package gallalix;

/**
 * Called on the main thread when TrashScanner.clean has deleted the items.
 */
public interface CleanCallback {
    void onCleanDone();
}
