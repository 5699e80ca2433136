package com.solnodex.symphony;

import android.app.Application;

import androidx.annotation.NonNull;

import unnamed.MainAppInjector;
import unnamed.lob;
import unnamed.tg3;
import unnamed.un;
import unnamed.vn;
import unnamed.w01;

/**
 * Base application that owns the application-level component and injects {@link MainApp}
 * before the rest of {@link #onCreate()} runs.
 */
public abstract class Hilt_MainApp extends Application implements tg3 {

  private boolean injected = false;

  // The component is built lazily from the application context on first use.
  private final un componentManager =
      new un(
          new w01() {
            @NonNull
            @Override
            public Object get() {
              // Runs only when the component is first requested. The application itself is handed
              // to contextModule.
              return MainAppComponent.builder().contextModule(new vn(Hilt_MainApp.this)).build();
            }
          });

  @NonNull
  public final un componentManager() {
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
      ((MainAppInjector) generatedComponent()).injectMainApp((MainApp) lob.a(this));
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
