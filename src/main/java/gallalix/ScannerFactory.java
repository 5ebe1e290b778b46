package gallalix;

/**
 * Starts trash scans; the last one started is TrashScanner.getInstance().
 */
public class ScannerFactory {
    private static final ScannerFactory INSTANCE = new ScannerFactory();

    public static ScannerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a scan of external storage and the running apps. A scan still running from an
     * earlier call is stopped silently.
     *
     * @param skipMemory leave out the running apps
     * @param skipImages leave out the large-image folders
     */
    public TrashScanner createScanner(TrashScanListener listener, boolean skipMemory, boolean skipImages) {
        TrashScanner old = TrashScanner.current;
        if (old != null) {
            old.stopScan(false);
        }
        TrashScanner scanner = new TrashScanner(AppContext.get(), listener, skipMemory, skipImages);
        TrashScanner.current = scanner;
        scanner.start();
        return scanner;
    }
}
