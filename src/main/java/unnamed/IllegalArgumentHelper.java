package unnamed;

/**
 * Outlined throw of the safe-args classes for a missing or null required argument.
 */
public final class IllegalArgumentHelper {
    public static void fail(String msg) {
        throw new IllegalArgumentException(msg);
    }

    private IllegalArgumentHelper() {}
}
