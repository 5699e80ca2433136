package unnamed;

import android.content.Context;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.lib.network.config.NetworkConfig;
import com.solnodex.symphony.inject.NetworkModule;

public abstract class NetworkClientProvider implements ProviderFactory {

    /**
     * Calls NetworkModule.provideNetworkClient, passes the result through checkNonNullProvided,
     * then casts it to DynaNetworkClient.
     */
    public static DynaNetworkClient provideClient(NetworkConfig config, Context appContext) {
        return (DynaNetworkClient) ProvisionChecks.checkNonNullProvided(
            NetworkModule.INSTANCE.provideNetworkClient(config, appContext)
        );
    }
}
