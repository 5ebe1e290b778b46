/*
 * Null checks that throw NullPointerException with a message; assertNotNull uses a fixed, generic
 * message.
 */
package gallalix;

public class ArgChecks {

    public static void assertNotNull(Object o) {
        checkNotNull(o, "argument is null");
    }

    public static void checkNotNull(Object o, String message) {
        if (o == null) {
            throw new NullPointerException(message);
        }
    }
}
