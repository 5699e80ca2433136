package unnamed;

public final class Preconditions2 {
    /**
     * Throws IllegalStateException naming the type. Anonymous or local types have no canonical
     * name, so the message starts with null.
     */
    public static void checkNotNull(Object instance, Class<?> type) {
        if (instance == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    /**
     * Checks that the provided @Provides method never returns null.
     */
    public static Object checkNonNullProvided(Object provided) {
        if (provided == null) {
            NullValueErrors.fail(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Object requireNonNullValue(Object ref) {
        // Implicit null check.
        ref.getClass();
        return ref;
    }

    private Preconditions2() {}
}
