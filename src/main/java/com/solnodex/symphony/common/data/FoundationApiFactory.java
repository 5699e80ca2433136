package com.solnodex.symphony.common.data;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.symphony.common.data.solnodex.DynaFoundationApi;

import unnamed.InjectProvider;
import unnamed.Preconditions2;

public abstract class FoundationApiFactory implements InjectProvider {
  public static DynaFoundationApi provideFoundationApi(DynaNetworkClient dynaNetworkClient) {
    // The matching DataModule method is provideDynaApi, not provideFoundationApi; the client
    // passes through unchanged.
    return Preconditions2.checkNonNullProvided(DataModule.Companion.provideDynaApi(dynaNetworkClient));
  }
}
