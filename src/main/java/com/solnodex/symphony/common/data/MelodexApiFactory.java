/*
 * Supplies the Melodex API by passing the network client to
 * DataModule.Companion.provideMelodexApi, with Dagger's provides check rejecting a null result.
 */
package com.solnodex.symphony.common.data;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.symphony.common.data.solnodex.MelodexApi;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public abstract class MelodexApiFactory implements Provider {
  public static MelodexApi provideMelodexApi(DynaNetworkClient dynaNetworkClient) {
    return Preconditions.checkNotNullFromProvides(DataModule.Companion.provideMelodexApi(dynaNetworkClient));
  }
}
