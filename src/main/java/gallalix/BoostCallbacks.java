package gallalix;

/**
 * Receives the memory the running apps hold, the amount a boost releases.
 */
public interface BoostCallbacks {
    void onMemoryBoosted(int releasedMemory);
}
