/*
 * Static helpers that unconditionally throw IllegalArgumentException.
 */
package unnamed;

public final class IllegalArgumentThrower {

    public static void throwWithMessage(String msg, Object value, int field) {
        // The int is cast and appended as a character: 65 appends A, not 65.
        msg = msg + value + (char) field;
        throw new IllegalArgumentException(msg);
    }

    public static void throwIllegalArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }
}
