/*
 * Private constructor plus one static Dagger @Provides method that yields constant true.
 */
package unnamed;

import dagger.Provides;

public final class ConstantTrueModuleC {

    @Provides
    public static boolean provideTrue() {
        return true;
    }

    private ConstantTrueModuleC() {}
}
