package com.solnodex.symphony.common.data;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi;

import unnamed.InjectProvider;
import unnamed.Preconditions2;

public abstract class CommunityApiFactory implements InjectProvider {
  public static DynaCommunityApi provideCommunityApi(DynaNetworkClient dynaNetworkClient) {
    // Building lives in DataModule.Companion; this only forwards the client and checks the result.
    return Preconditions2.checkNonNullProvided(DataModule.Companion.provideCommunityApi(dynaNetworkClient));
  }
}
