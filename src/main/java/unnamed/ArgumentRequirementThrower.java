/*
 * Two static helpers that throw IllegalArgumentException carrying the caller's message; raise
 * behaves exactly like throwIllegalArgument.
 */
package unnamed;

public final class ArgumentRequirementThrower {
    /**
     * Always throws and never returns normally.
     */
    public static void throwIllegalArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }

    public static void raise(String msg) {
        throw new IllegalArgumentException(msg);
    }
}
