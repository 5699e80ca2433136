package com.solnodex.symphony.common.data;

import com.google.gson.Gson;

import unnamed.InjectProvider;
import unnamed.Preconditions2;

public final class GsonFactory implements InjectProvider {
  public static Gson provideGson() {
    // Unlike the API factories, Gson needs no network client to build.
    return Preconditions2.checkNonNullProvided(DataModule.Companion.gsonProvider());
  }

  @Override
  public Gson get() {
    return provideGson();
  }
}
