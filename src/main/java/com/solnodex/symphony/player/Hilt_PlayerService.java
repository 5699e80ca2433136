/*
 * Injects the PlayerService subclass from a service component supplied by a lazily created
 * ServiceComponentManager. onCreate injects before calling Service.onCreate, so a subclass that
 * calls super.onCreate() first finds its fields already set.
 */
package com.solnodex.symphony.player;

import android.app.Service;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import unnamed.PlayerServiceConsumer;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PlayerService extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Double-checked locking on the volatile field yields a single manager across threads.
   */
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public void inject() {
    // The flag stops a second call from injecting twice; the component must implement
    // PlayerServiceConsumer and this must be a PlayerService, or the casts throw.
    if (!injected) {
      injected = true;
      PlayerServiceConsumer injector = ((PlayerServiceConsumer) generatedComponent());
      injector.inject((PlayerService) UnsafeCasts.unsafeCast(this));
    }
  }

  private boolean injected = false;

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }
}
