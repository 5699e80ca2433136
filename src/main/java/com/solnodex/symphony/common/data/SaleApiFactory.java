package com.solnodex.symphony.common.data;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.symphony.common.data.solnodex.GoodsSaleApi;

import unnamed.InjectProvider;
import unnamed.Preconditions2;

public abstract class SaleApiFactory implements InjectProvider {
  public static GoodsSaleApi provideSaleApi(DynaNetworkClient dynaNetworkClient) {
    // No state is kept in this class, so every call delegates to DataModule.Companion again.
    return Preconditions2.checkNonNullProvided(DataModule.Companion.provideSaleApi(dynaNetworkClient));
  }
}
