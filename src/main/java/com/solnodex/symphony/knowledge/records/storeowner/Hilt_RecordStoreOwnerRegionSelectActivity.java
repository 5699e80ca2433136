/*
 * Runs Hilt injection on this instance as a RecordStoreOwnerRegionSelectActivity. The constructor
 * registers a listener so that inject() runs when the context becomes available during onCreate,
 * taking the activity component from an ActivityComponentManager that is created lazily and then
 * cached. That same manager backs the default ViewModel factory and holds a saved-state handle
 * holder, which onCreate reaches and onDestroy clears.
 */
package com.solnodex.symphony.knowledge.records.storeowner;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.solnodex.common.base.BaseComposeActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.RecordStoreOwnerRegionSelectActivityComponent;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_RecordStoreOwnerRegionSelectActivity extends BaseComposeActivity implements GeneratedComponentManagerHolder {
  /**
   * Assigned once by componentManager(); volatile so the check before locking sees a complete
   * reference.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Turned on before injecting, so later calls to inject() skip the component.
   */
  private boolean injected = false;

  public Hilt_RecordStoreOwnerRegionSelectActivity() {
    // Done in the constructor so the listener exists before onCreate sends the event.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void startComponentManager() {
    // Result discarded; the call makes sure the manager is built right after super.onCreate.
    componentManager().getSavedStateHandleHolder();
  }

  /**
   * Returns a new component manager for this activity.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * Provides a component manager on-demand, either by calling
   * {@link #createComponentManager()} or by returning a cached (non-null) reference to one created
   * via that method.
   */
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Second check under the lock keeps two racing threads from each creating a manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass's default factory.
    ViewModelProvider.Factory delegateFactory = super.getDefaultViewModelProviderFactory();
    return DefaultViewModelFactories.getActivityFactory(this, delegateFactory);
  }

  /**
   * Inject this Activity instance if not already injected.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      RecordStoreOwnerRegionSelectActivityComponent component = ((RecordStoreOwnerRegionSelectActivityComponent) generatedComponent());
      // Unchecked cast; valid only when this instance is a RecordStoreOwnerRegionSelectActivity.
      RecordStoreOwnerRegionSelectActivity uncheckedActivity = UnsafeCasts.<RecordStoreOwnerRegionSelectActivity>unsafeCast(this);
      component.inject(uncheckedActivity);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    startComponentManager();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the holder on destroy, using the manager cached since onCreate.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
