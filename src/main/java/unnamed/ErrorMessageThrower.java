package unnamed;

/**
 * Outlined throw of the data binding mapper for a layout tag it does not know.
 */
public final class ErrorMessageThrower {
    public static void raise(String msg, Object tag) {
        throw new IllegalArgumentException(msg + tag);
    }

    private ErrorMessageThrower() {}
}
