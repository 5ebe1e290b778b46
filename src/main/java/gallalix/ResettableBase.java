/*
 * Base class with an empty onReset hook for subclasses to override.
 */
package gallalix;

public abstract class ResettableBase {
    protected void onReset() {
    }
}
