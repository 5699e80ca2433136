/*
 * Throws RuntimeException with msg, value and field concatenated, keeping cause as its cause.
 */
package unnamed;

public final class RuntimeThrower {

    public static void throwRuntime(String msg, Object value, Object field, Throwable cause) {
        msg = msg + value + field;
        throw new RuntimeException(msg, cause);
    }
}
