package gallalix;

/**
 * Kind of one found item; each kind belongs to one TrashCategory.
 */
public enum TrashType {
    /** Cache folder of an installed app (AppCacheItem). */
    APP_TRASH_FILE(TrashCategory.APP_CACHE),
    /** Android/data folder of a package that is not installed. */
    RESIDUAL_FILE(TrashCategory.RESIDUAL),
    APK_FILE(TrashCategory.APK_FILE),
    AD_FILE(TrashCategory.AD_TRASH),
    /** A running app; its size is the memory it uses. */
    APP_MEMORY(TrashCategory.MEMORY),
    /** ImageBucket and ImageFile. */
    IMAGE_FILE(TrashCategory.IMAGE_FILE);

    public final TrashCategory category;

    TrashType(TrashCategory category) {
        this.category = category;
    }
}
