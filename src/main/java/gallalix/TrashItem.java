package gallalix;

import java.io.File;

/**
 * One thing a scan found: a file or folder (path) or, for APP_MEMORY, a running package.
 * isChecked is the cleaner list's selection, which starts at isDefaultChecked; selected is the
 * image screens' selection. cleaned is set by TrashScanner.clean.
 */
public class TrashItem {
    public TrashType type;
    public String path;
    public long size;
    public String packageName;
    public String appName;
    public boolean isDefaultChecked;
    public boolean isChecked;
    public boolean selected;
    public boolean cleaned;

    public TrashItem(TrashType type, String path, long size) {
        this.type = type;
        this.path = path;
        this.size = size;
    }

    /** The app name when known, else the file name. */
    public String getName() {
        return appName != null ? appName : new File(path).getName();
    }

    /** Sets both the default and the current check state. */
    void setDefaultChecked(boolean checked) {
        isDefaultChecked = checked;
        isChecked = checked;
    }
}
