package gallalix;

/**
 * A screen that the title bar's back button can leave.
 */
public interface BackNavigable {
    void goBack();
}
