/*
 * Supplies the foundation API by passing the network client to
 * DataModule.Companion.provideDynaApi; a null result fails Dagger's provides check instead of
 * being injected.
 */
package com.solnodex.symphony.common.data;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.symphony.common.data.solnodex.DynaFoundationApi;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public abstract class FoundationApiFactory implements Provider {
  public static DynaFoundationApi provideFoundationApi(DynaNetworkClient dynaNetworkClient) {
    return Preconditions.checkNotNullFromProvides(DataModule.Companion.provideDynaApi(dynaNetworkClient));
  }
}
