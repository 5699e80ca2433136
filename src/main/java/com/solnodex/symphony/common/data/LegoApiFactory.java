/*
 * Supplies the Lego API service by passing the network client to
 * DataModule.Companion.provideDynaLegoApi, with Dagger's provides check rejecting a null result.
 */
package com.solnodex.symphony.common.data;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.symphony.common.data.solnodex.LegoApiService;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public abstract class LegoApiFactory implements Provider {
  public static LegoApiService provideLegoApi(DynaNetworkClient dynaNetworkClient) {
    return Preconditions.checkNotNullFromProvides(DataModule.Companion.provideDynaLegoApi(dynaNetworkClient));
  }
}
