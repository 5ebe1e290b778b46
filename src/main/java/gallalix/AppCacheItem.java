package gallalix;

/**
 * Cache folder (Android/data/PKG/cache) of an installed app.
 */
public class AppCacheItem extends TrashItem {
    /** Name of the cache folder. */
    public String cacheName;

    public AppCacheItem(String packageName, String appName, String path, String cacheName, long size) {
        super(TrashType.APP_TRASH_FILE, path, size);
        this.packageName = packageName;
        this.appName = appName;
        this.cacheName = cacheName;
    }
}
