package com.solnodex.symphony.common.data;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.symphony.common.data.solnodex.DynaUserApi;

import unnamed.InjectProvider;
import unnamed.Preconditions2;

public abstract class UserApiFactory implements InjectProvider {
  public static DynaUserApi provideUserApi(DynaNetworkClient dynaNetworkClient) {
    // The matching DataModule method is provideDynaUserApi; the client is passed through
    // unchanged.
    return Preconditions2.checkNonNullProvided(DataModule.Companion.provideDynaUserApi(dynaNetworkClient));
  }
}
