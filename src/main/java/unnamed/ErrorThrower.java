package unnamed;

/**
 * Outlined throw of the data binding mapper for a view without a tag.
 */
public final class ErrorThrower {
    public static void raise(String msg) {
        throw new RuntimeException(msg);
    }

    private ErrorThrower() {}
}
