/*
 * Supplies the network client for dependency injection by delegating to the shared NetworkModule
 * instance with the given config and application context.
 */
package unnamed;

import android.content.Context;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.lib.network.config.NetworkConfig;
import com.solnodex.symphony.inject.NetworkModule;

import dagger.internal.Preconditions;

public final class NetworkClientProvider {

    /**
     * Calls NetworkModule.provideNetworkClient and passes the result through checkNotNullFromProvides.
     */
    public static DynaNetworkClient provideClient(NetworkConfig config, Context appContext) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(
            NetworkModule.INSTANCE.provideNetworkClient(config, appContext)
        );
    }
}
