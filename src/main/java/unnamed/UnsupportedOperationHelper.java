package unnamed;

/**
 * Outlined throw of the safe-args classes for an argument type that cannot be put in a Bundle.
 */
public final class UnsupportedOperationHelper {
    public static void fail(String msg) {
        throw new UnsupportedOperationException(msg);
    }

    private UnsupportedOperationHelper() {}
}
