/*
 * Adds dependency injection to a Compose-based activity, which takes no view-binding type
 * parameter. The constructor registers a listener that injects the concrete subclass once a
 * context exists. The component comes from a manager that is created lazily and only once under a
 * lock. That manager's saved-state holder is initialized after onCreate and cleared in onDestroy.
 */
package com.solnodex.symphony.download;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.solnodex.common.base.BaseComposeActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import unnamed.DownloadComponent;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;

/** Generated base class to inject dependencies into Hilt android classes. */
public abstract class Hilt_DownloadActivity extends BaseComposeActivity implements
    GeneratedComponentManagerHolder {

  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_DownloadActivity() {
    // Called from the constructor, so the listener is in place before any context-available event
    // is dispatched.
    addInjectListener();
  }

  private void addInjectListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  /** Calls component manager for registering lifecycle and initialization. */
  private void initComponent() {
    // The return value is ignored because the call only needs to make the manager create its
    // holder.
    componentManager().getSavedStateHandleHolder();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Create the ActivityComponentManager instance. */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    // The flag ensures the component's inject is invoked once per instance, whichever caller comes
    // first.
    if (!injected) {
      injected = true;
      ((DownloadComponent) generatedComponent())
          .inject(UnsafeCasts.<DownloadActivity>unsafeCast(this));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This runs after super.onCreate, by which point injection has already happened through the
    // listener.
    initComponent();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // super.onDestroy runs before the saved-state holder is cleared.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
