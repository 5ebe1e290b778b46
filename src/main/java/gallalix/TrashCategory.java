package gallalix;

/**
 * The groups a scan result is kept in (TrashData.getItems). IMAGE_FILE holds ImageBucket items,
 * which the image screens review; the others are the junk the cleaner list offers.
 */
public enum TrashCategory {
    APP_CACHE,
    RESIDUAL,
    APK_FILE,
    AD_TRASH,
    MEMORY,
    IMAGE_FILE
}
