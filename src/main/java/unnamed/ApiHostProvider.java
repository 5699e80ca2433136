package unnamed;

import com.solnodex.symphony.inject.AppInfoModule;

import dagger.internal.Preconditions;

/**
 * Static proxy for AppInfoModule.provideApiHost, the "api_host" string every Retrofit API is built
 * on.
 */
public final class ApiHostProvider {
    public static String provideApiHost() {
        return Preconditions.checkNotNullFromProvides(AppInfoModule.INSTANCE.provideApiHost());
    }

    private ApiHostProvider() {}
}
