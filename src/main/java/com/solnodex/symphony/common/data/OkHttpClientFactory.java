package com.solnodex.symphony.common.data;

import com.solnodex.lib.network.DynaNetworkClient;

import okhttp3.OkHttpClient;

import unnamed.InjectProvider;
import unnamed.Preconditions2;

public abstract class OkHttpClientFactory implements InjectProvider {
  public static OkHttpClient provideOkHttpClient(DynaNetworkClient dynaNetworkClient) {
    // Nothing is cached here; each call asks DataModule.Companion for the client's OkHttpClient
    // again.
    return Preconditions2.checkNonNullProvided(DataModule.Companion.provideOkHttpClient(dynaNetworkClient));
  }
}
