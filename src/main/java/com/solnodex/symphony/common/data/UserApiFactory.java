/*
 * Supplies the user API by passing the network client to DataModule.Companion.provideDynaUserApi,
 * with Dagger's provides check rejecting a null result.
 */
package com.solnodex.symphony.common.data;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.symphony.common.data.solnodex.DynaUserApi;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public abstract class UserApiFactory implements Provider {
  public static DynaUserApi provideUserApi(DynaNetworkClient dynaNetworkClient) {
    return Preconditions.checkNotNullFromProvides(DataModule.Companion.provideDynaUserApi(dynaNetworkClient));
  }
}
