package gallalix;

/**
 * Listener of a cleaning result; it declares no callbacks of its own, so an empty instance
 * stands for "nothing to tell".
 */
public interface ResultListener {
}
