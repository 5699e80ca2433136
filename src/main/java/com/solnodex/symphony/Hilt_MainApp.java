package com.solnodex.symphony;

import android.app.Application;

import androidx.annotation.NonNull;

import unnamed.MainAppInjector;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.managers.ComponentSupplier;

/**
 * Base application that owns the application-level component and injects {@link MainApp}
 * before the rest of {@link #onCreate()} runs.
 */
public abstract class Hilt_MainApp extends Application implements GeneratedComponentManagerHolder {

  private boolean injected = false;

  // The component is built lazily from the application context on first use.
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(
          new ComponentSupplier() {
            @NonNull
            @Override
            public Object get() {
              // Runs only when the component is first requested. The application itself is handed
              // to the builder's module.
              return AppGraph.builder().module(new ApplicationContextModule(Hilt_MainApp.this)).build2();
            }
          });

  @NonNull
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public void hiltInternalInject() {
    // The flag limits injection to a single run per application instance.
    if (!injected) {
      injected = true;
      ((MainAppInjector) generatedComponent()).inject((MainApp) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so MainApp's fields are set before any superclass
    // onCreate logic runs.
    hiltInternalInject();
    super.onCreate();
  }
}
