/*
 * Returns the Gson instance built by DataModule.Companion, failing on null; get() forwards to the
 * static method, so both paths behave the same.
 */
package com.solnodex.symphony.common.data;

import com.google.gson.Gson;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class GsonFactory implements Provider {
  public static Gson provideGson() {
    return Preconditions.checkNotNullFromProvides(DataModule.Companion.gsonProvider());
  }

  @Override
  public Gson get() {
    return provideGson();
  }
}
