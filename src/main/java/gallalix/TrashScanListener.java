package gallalix;

/**
 * Scan events of TrashScanner, delivered on the main thread.
 */
public interface TrashScanListener {
    /** path being scanned, percent done (0-100), size of the junk found so far in bytes. */
    void onScanProgress(String path, int progress, long size);

    void onItemFound(TrashType itemType, long size);

    /** The scan ended (finished, or stopped with notify); getScanResult() holds what it found. */
    void onScanDoneCallback();
}
