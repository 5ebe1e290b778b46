package gallalix;

/**
 * What one scan found. While the scan runs it grows; after stopScan it keeps the partial result.
 */
public class ScanResult {
    private final TrashData trashData = new TrashData();

    public TrashData getTrashData() {
        return trashData;
    }

    /** Bytes of junk held (image buckets not counted: the image screens review those). */
    public long getTotalSize() {
        return trashData.getJunkSize();
    }

    /** Drops the items TrashScanner.clean has cleaned. */
    public void removeCleaned() {
        trashData.removeCleaned();
    }

    public boolean isAllCleaned() {
        return trashData.isAllCleaned();
    }
}
