/*
 * Dagger provider of the constant true; the private constructor prevents instances.
 */
package unnamed;

import dagger.Provides;

public final class BooleanProvidesModule {
    private BooleanProvidesModule() {
        // Intentionally does nothing
    }

    @Provides
    public static boolean provideTrue() {
        return true;
    }
}
