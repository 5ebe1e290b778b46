package gallalix;

/**
 * A feature the user unlocks by clicking an unlock ad. Its state is kept by UnlockPrefs.
 */
public enum UnlockFeature {
    AUTO_KILL_APP("autokill");

    private final String key;

    UnlockFeature(String key) {
        this.key = key;
    }

    /** The feature's name in prefs and reports. */
    public String getKey() {
        return key;
    }

    public boolean isUnlocked() {
        return UnlockPrefs.isUnlocked(AppContext.get(), this);
    }

    /** Whether the user has the unlocked feature switched on. */
    public boolean isEnable() {
        return UnlockPrefs.isFeatureEnabled(AppContext.get(), this);
    }
}
