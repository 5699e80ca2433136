package com.solnodex.symphony.common.data;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.symphony.common.data.solnodex.MelodexApi;

import unnamed.InjectProvider;
import unnamed.Preconditions2;

public abstract class MelodexApiFactory implements InjectProvider {
  public static MelodexApi provideMelodexApi(DynaNetworkClient dynaNetworkClient) {
    // Nothing is cached here; each call goes to DataModule.Companion.provideMelodexApi again.
    return Preconditions2.checkNonNullProvided(DataModule.Companion.provideMelodexApi(dynaNetworkClient));
  }
}
