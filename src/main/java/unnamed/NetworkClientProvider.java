package unnamed;

import android.content.Context;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.lib.network.config.NetworkConfig;
import com.solnodex.symphony.inject.NetworkModule;

import dagger.internal.Preconditions;

public final class NetworkClientProvider {

    /**
     * Calls NetworkModule.provideNetworkClient, passes the result through checkNotNullFromProvides,
     * then casts it to DynaNetworkClient.
     */
    public static DynaNetworkClient provideClient(NetworkConfig config, Context appContext) {
        return (DynaNetworkClient) Preconditions.checkNotNullFromProvides(
            NetworkModule.INSTANCE.provideNetworkClient(config, appContext)
        );
    }
}
