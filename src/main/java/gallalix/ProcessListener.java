package gallalix;

import java.util.List;

/**
 * Receives the scanned running apps with the device's used and total memory.
 */
public interface ProcessListener<T> {
    void showScanResult(List<T> list, float used, float total);
}
