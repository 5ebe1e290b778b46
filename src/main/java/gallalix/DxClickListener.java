/*
 * Callback with one no-argument click method; AdCard uses it for ad clicks.
 */
package gallalix;

public interface DxClickListener {
    void onClick();
}
