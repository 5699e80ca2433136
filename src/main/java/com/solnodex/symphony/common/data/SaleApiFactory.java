/*
 * Supplies the goods sale API by passing the network client to
 * DataModule.Companion.provideSaleApi, with Dagger's provides check rejecting a null result.
 */
package com.solnodex.symphony.common.data;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.symphony.common.data.solnodex.GoodsSaleApi;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public abstract class SaleApiFactory implements Provider {
  public static GoodsSaleApi provideSaleApi(DynaNetworkClient dynaNetworkClient) {
    return Preconditions.checkNotNullFromProvides(DataModule.Companion.provideSaleApi(dynaNetworkClient));
  }
}
