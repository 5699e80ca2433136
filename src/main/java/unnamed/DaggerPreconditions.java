/*
 * Thin static wrappers over Dagger's internal Preconditions, each forwarding one argument to one
 * check and returning the checked value where the delegate returns it.
 */
package unnamed;

import dagger.internal.Preconditions;

public final class DaggerPreconditions {
    /**
     * Forwards to checkBuilderRequirement, which fails when instance is null and names the type.
     */
    public static <T> void checkNotNull(T instance, Class<T> type) {
        Preconditions.checkBuilderRequirement(instance, type);
    }

    /**
     * Checks that the provided @Provides method never returns null.
     */
    public static <T> T checkNonNullProvided(T provided) {
        return Preconditions.checkNotNullFromProvides(provided);
    }

    public static <T> T requireNonNullValue(T ref) {
        return Preconditions.checkNotNull(ref);
    }

    private DaggerPreconditions() {}
}
