/*
 * Supplies the community API for injection by passing the shared network client to
 * DataModule.Companion and rejecting a null result with Dagger's not-null check.
 */
package com.solnodex.symphony.common.data;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public abstract class CommunityApiFactory implements Provider {
  public static DynaCommunityApi provideCommunityApi(DynaNetworkClient dynaNetworkClient) {
    return Preconditions.checkNotNullFromProvides(DataModule.Companion.provideCommunityApi(dynaNetworkClient));
  }
}
