package gallalix;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One trash scan (ScannerFactory.createScanner starts it) on its own thread: app caches and
 * leftovers under Android/data, then a walk of all external storage for .apk files, ad cache
 * folders and large images, then the running apps. Listener calls go to the main thread.
 */
public class TrashScanner implements Runnable {
    /** Images of at least this many bytes are large. */
    static final long LARGE_IMAGE_SIZE = 512 * 1024;
    /** Folder names ad SDKs keep their caches under. */
    static final List<String> AD_DIRS = Arrays.asList("adcache", ".adcache", "ad_cache", "ads_cache", ".ads");
    static final List<String> IMAGE_EXTS = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp");

    private static final int PROGRESS = 0, FOUND = 1, DONE = 2;

    static volatile TrashScanner current;

    private final Context context;
    private final TrashScanListener listener;
    private final boolean skipMemory;
    private final boolean skipImages;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Folders already taken as items whole; the walk does not enter them. */
    private final Set<String> taken = new HashSet<>();
    /** Large images by folder. */
    private final Map<String, List<ImageFile>> images = new LinkedHashMap<>();
    private ScanResult result;
    private volatile boolean stopped;
    private volatile boolean notifyOnStop;
    private volatile boolean finished;
    private int percent;
    private long found;

    TrashScanner(Context context, TrashScanListener listener, boolean skipMemory, boolean skipImages) {
        this.context = context;
        this.listener = listener;
        this.skipMemory = skipMemory;
        this.skipImages = skipImages;
    }

    /** The current scanner: the last one started, else an idle one with no result. */
    public static TrashScanner getInstance() {
        TrashScanner s = current;
        return s != null ? s : new TrashScanner(null, null, true, true);
    }

    void start() {
        result = new ScanResult();
        new Thread(this, "trash-scan").start();
    }

    /** The result so far (partial while scanning or after a stop); null before any scan. */
    public ScanResult getScanResult() {
        return result;
    }

    /** @param finishedOnly return null while the scan is still running */
    public ScanResult getScanResult(boolean finishedOnly) {
        return finishedOnly && !finished ? null : result;
    }

    /**
     * Stops the scan; the result keeps what was found so far.
     *
     * @param notify still tell the listener onScanDoneCallback when the scan thread ends
     */
    public void stopScan(boolean notify) {
        notifyOnStop = notify;
        stopped = true;
    }

    /**
     * Marks the items cleaned at once (so getScanResult().isAllCleaned() tells at return), then on
     * a background thread deletes their files and kills the APP_MEMORY packages, and calls back
     * on the main thread.
     */
    public void clean(final CleanCallback callback, final List<TrashItem> items) {
        for (TrashItem item : items) {
            item.cleaned = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (TrashItem item : items) {
                    if (item.type == TrashType.APP_MEMORY) {
                        am.killBackgroundProcesses(item.packageName);
                    } else {
                        delete(new File(item.path));
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCleanDone();
                    }
                });
            }
        }, "trash-clean").start();
    }

    @Override
    public void run() {
        PackageManager pm = context.getPackageManager();
        int span = skipMemory ? 100 : 90;
        scanAppData(new File(Environment.getExternalStorageDirectory(), "Android/data"), pm);
        String[] paths = ScanPathProvider.getScanPaths(context);
        for (int i = 0; i < paths.length && !stopped; i++) {
            percent = i * span / paths.length;
            walk(new File(paths[i]), pm);
        }
        if (!images.isEmpty()) {
            Map<String, String> thumbs = thumbnails();
            for (Map.Entry<String, List<ImageFile>> e : images.entrySet()) {
                for (ImageFile f : e.getValue()) {
                    f.thumbPath = thumbs.get(f.path);
                }
                add(new ImageBucket(e.getKey(), e.getValue()));
            }
        }
        if (!skipMemory && !stopped) {
            percent = span;
            for (ProcessItem p : RunningAppScanner.scan(context, true)) {
                TrashItem item = new TrashItem(TrashType.APP_MEMORY, null, p.memory);
                item.packageName = p.packageName;
                item.appName = p.appName;
                item.setDefaultChecked(true);
                add(item);
            }
        }
        finished = true;
        if (!stopped) {
            percent = 100;
            post(PROGRESS, null, null);
        }
        if (!stopped || notifyOnStop) {
            post(DONE, null, null);
        }
    }

    /** Android/data/PKG: the cache folder of an installed package, the whole folder otherwise. */
    private void scanAppData(File dataDir, PackageManager pm) {
        File[] dirs = dataDir.listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            if (stopped) {
                return;
            }
            if (!dir.isDirectory()) {
                continue;
            }
            post(PROGRESS, dir.getPath(), null);
            String pkg = dir.getName();
            String label = labelOf(pm, pkg);
            TrashItem item;
            if (label != null) {
                File cache = new File(dir, "cache");
                item = new AppCacheItem(pkg, label, cache.getPath(), cache.getName(), sizeOf(cache));
            } else {
                item = new TrashItem(TrashType.RESIDUAL_FILE, dir.getPath(), sizeOf(dir));
                item.packageName = pkg;
                item.appName = pkg;
            }
            taken.add(item.path);
            if (item.size > 0) {
                item.setDefaultChecked(true);
                add(item);
            }
        }
    }

    private void walk(File f, PackageManager pm) {
        if (stopped || taken.contains(f.getPath())) {
            return;
        }
        String name = f.getName().toLowerCase();
        if (f.isDirectory()) {
            if (AD_DIRS.contains(name)) {
                TrashItem item = new TrashItem(TrashType.AD_FILE, f.getPath(), sizeOf(f));
                if (item.size > 0) {
                    item.setDefaultChecked(true);
                    add(item);
                }
                return;
            }
            post(PROGRESS, f.getPath(), null);
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) {
                    walk(c, pm);
                }
            }
        } else if (name.endsWith(".apk")) {
            add(apkItem(f, pm));
        } else if (!skipImages && f.length() >= LARGE_IMAGE_SIZE
                && IMAGE_EXTS.contains(name.substring(name.lastIndexOf('.') + 1))) {
            String dir = f.getParent();
            List<ImageFile> list = images.get(dir);
            if (list == null) {
                list = new ArrayList<>();
                images.put(dir, list);
            }
            list.add(new ImageFile(f.getPath(), f.length(), null));
        }
    }

    /**
     * An APK is checked by default when its package is installed or it can't be read; an APK of
     * an app not installed is left unchecked.
     */
    private TrashItem apkItem(File f, PackageManager pm) {
        TrashItem item = new TrashItem(TrashType.APK_FILE, f.getPath(), f.length());
        PackageInfo info = pm.getPackageArchiveInfo(f.getPath(), 0);
        boolean junk = true;
        if (info != null && info.applicationInfo != null) {
            ApplicationInfo ai = info.applicationInfo;
            ai.sourceDir = ai.publicSourceDir = f.getPath();
            item.packageName = info.packageName;
            item.appName = ai.loadLabel(pm).toString();
            junk = AppInstallChecker.isInstalled(context, info.packageName);
        }
        item.setDefaultChecked(junk);
        return item;
    }

    /** MediaStore thumbnail files by image path. */
    private Map<String, String> thumbnails() {
        Map<String, String> thumbs = new HashMap<>();
        Map<Long, String> byId = new HashMap<>();
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                byId.put(c.getLong(0), c.getString(1));
            }
            c.close();
        }
        if (!byId.isEmpty()) {
            c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    thumbs.put(c.getString(1), byId.get(c.getLong(0)));
                }
                c.close();
            }
        }
        return thumbs;
    }

    private void add(TrashItem item) {
        result.getTrashData().add(item);
        if (item.type != TrashType.IMAGE_FILE) {
            found += item.size;
            post(FOUND, null, item);
        }
    }

    /** Hands one listener call to the main thread, with the progress as it is now. */
    private void post(final int what, final String path, final TrashItem item) {
        if (listener == null) {
            return;
        }
        final int p = percent;
        final long size = found;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (what == PROGRESS) {
                    listener.onScanProgress(path, p, size);
                } else if (what == FOUND) {
                    listener.onItemFound(item.type, item.size);
                } else {
                    listener.onScanDoneCallback();
                }
            }
        });
    }

    /** The label of an installed package; null when it is not installed. */
    static String labelOf(PackageManager pm, String pkg) {
        try {
            return pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static long sizeOf(File f) {
        File[] children = f.listFiles();
        if (children == null) {
            return f.length();
        }
        long size = 0;
        for (File c : children) {
            size += sizeOf(c);
        }
        return size;
    }

    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
