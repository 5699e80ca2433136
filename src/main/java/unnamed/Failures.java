package unnamed;

/**
 * Outlined throw for a state the caller cannot continue from.
 */
public final class Failures {
    public static void fail(String msg) {
        throw new IllegalStateException(msg);
    }

    private Failures() {}
}
