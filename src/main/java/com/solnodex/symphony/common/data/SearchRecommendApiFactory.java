package com.solnodex.symphony.common.data;

import com.solnodex.lib.network.DynaNetworkClient;
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi;

import unnamed.InjectProvider;
import unnamed.Preconditions2;

public abstract class SearchRecommendApiFactory implements InjectProvider {
  public static SearchRecommendApi provideSearchRecommendApi(DynaNetworkClient dynaNetworkClient
      ) {
    // Stateless like the other factories: every call goes back to DataModule.Companion.
    return Preconditions2.checkNonNullProvided(DataModule.Companion.provideSearchRecommendApi(dynaNetworkClient));
  }
}
