/*
 * Builds the NetworkConfig from an API host string and an application Context through
 * NetworkModule's shared INSTANCE, and returns it only when it is non-null.
 */
package unnamed;

import android.content.Context;

import com.solnodex.lib.network.config.NetworkConfig;
import com.solnodex.symphony.inject.NetworkModule;

import dagger.internal.Preconditions;

/**
 * Static proxy for NetworkModule.provideNetworkConfig; a null result is rejected.
 */
public final class NetworkConfigProvider {
    public static NetworkConfig provideNetworkConfig(String apiHost, Context appContext) {
        // A null result throws NullPointerException rather than being returned.
        return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideNetworkConfig(apiHost, appContext));
    }

    private NetworkConfigProvider() {}
}
