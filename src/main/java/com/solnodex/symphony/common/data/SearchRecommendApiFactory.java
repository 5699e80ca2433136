/*
 * Supplies the search recommendation API by passing the network client to
 * DataModule.Companion.provideSearchRecommendApi, with Dagger's provides check rejecting a null
 * result before injection.
 */
package com.solnodex.symphony.common.data;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public abstract class SearchRecommendApiFactory implements Provider {
  public static SearchRecommendApi provideSearchRecommendApi(DynaNetworkClient dynaNetworkClient
      ) {
    return Preconditions.checkNotNullFromProvides(DataModule.Companion.provideSearchRecommendApi(dynaNetworkClient));
  }
}
