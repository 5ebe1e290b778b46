package gallalix;

import java.util.List;

/**
 * The booster's scan and boost state, as BoostFragment uses it.
 */
public interface BoostStateStore {
    /** True within a short window after the last boost: no scan runs then. */
    boolean isProtectedTime();

    /** Loads the running apps and the memory they hold. */
    void startScan();

    /** Kills the checked apps of the list. */
    void startBoost(List<ProcessItem> items);

    /** Drops the callbacks; results that arrive later are ignored. */
    void release();
}
