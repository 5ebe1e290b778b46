package gallalix;

public class AppConstants {
    /** The app's package (the manifest's). */
    public static final String PACKAGE_NAME = "com.soltavex.cleaner";
}
