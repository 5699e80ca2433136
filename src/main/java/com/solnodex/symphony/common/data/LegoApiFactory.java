package com.solnodex.symphony.common.data;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.symphony.common.data.solnodex.LegoApiService;

import unnamed.InjectProvider;
import unnamed.Preconditions2;

public abstract class LegoApiFactory implements InjectProvider {
  public static LegoApiService provideLegoApi(DynaNetworkClient dynaNetworkClient) {
    // The matching DataModule method is provideDynaLegoApi; the client is passed through
    // unchanged.
    return Preconditions2.checkNonNullProvided(DataModule.Companion.provideDynaLegoApi(dynaNetworkClient));
  }
}
