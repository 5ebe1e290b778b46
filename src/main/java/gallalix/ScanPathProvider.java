package gallalix;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

/**
 * The paths a storage scan starts from: the entries at the top of external storage, by name.
 * TrashScanner walks them in this order; CleanerMainActivity replays them instead of a rescan.
 */
public class ScanPathProvider {

    public static String[] getScanPaths(Context context) {
        File[] files = Environment.getExternalStorageDirectory().listFiles();
        if (files == null) {
            return new String[0];
        }
        Arrays.sort(files);
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getPath();
        }
        return paths;
    }
}
