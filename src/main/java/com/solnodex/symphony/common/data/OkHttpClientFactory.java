/*
 * Exposes the OkHttp client from DataModule.Companion, built from the shared network client, and
 * fails through Dagger's provides check on null.
 */
package com.solnodex.symphony.common.data;

import com.solnodex.lib.network.DynaNetworkClient;

import okhttp3.OkHttpClient;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public abstract class OkHttpClientFactory implements Provider {
  public static OkHttpClient provideOkHttpClient(DynaNetworkClient dynaNetworkClient) {
    return Preconditions.checkNotNullFromProvides(DataModule.Companion.provideOkHttpClient(dynaNetworkClient));
  }
}
