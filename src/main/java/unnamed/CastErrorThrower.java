package unnamed;

/**
 * Outlined throws of the view binding classes: a missing root or required view is reported as a
 * NullPointerException carrying the message, under each name the bindings call.
 */
public final class CastErrorThrower {
    public static void throwError(String msg) {
        throw new NullPointerException(msg);
    }

    public static void throwNullPointer(String msg) {
        throw new NullPointerException(msg);
    }

    public static void fail(String msg) {
        throw new NullPointerException(msg);
    }

    public static void raise(String msg) {
        throw new NullPointerException(msg);
    }

    public static void throwWithMessage(String msg) {
        throw new NullPointerException(msg);
    }

    public static void throwMissingView(String msg) {
        throw new NullPointerException(msg);
    }

    public static void throwException(String msg) {
        throw new NullPointerException(msg);
    }

    private CastErrorThrower() {}
}
