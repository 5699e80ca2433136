/*
 * Adds Hilt injection to this BaseRecordStoreOwnerEditActivity subclass, injecting it as a
 * RecordStoreOwnerActivityEditActivity. When the context becomes available during onCreate, the
 * listener set up in the constructor calls inject(), which gets the component from an
 * ActivityComponentManager created on first use. That manager also provides the default ViewModel
 * factory, and its saved-state handle holder is reached in onCreate and cleared in onDestroy.
 */
package com.solnodex.symphony.knowledge.records.storeowner;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.RecordStoreOwnerActivityEditActivityComponent;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_RecordStoreOwnerActivityEditActivity extends BaseRecordStoreOwnerEditActivity implements GeneratedComponentManagerHolder {
  /**
   * Created lazily by componentManager() and cached; volatile keeps the unlocked read from seeing
   * a partly published reference.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Flipped before the injection call, so a second call to inject() does nothing.
   */
  private boolean injected = false;

  public Hilt_RecordStoreOwnerActivityEditActivity() {
    // Needs to run before onCreate, which is where the context-available event is sent.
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
        if (componentManager == null) {
          // Reached only by the first thread holding the lock; later callers return the cached
          // manager.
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
    // The superclass factory passed in handles ViewModels that Hilt's activity factory does not
    // provide.
    return DefaultViewModelFactories.getActivityFactory(this, delegateFactory);
  }

  /**
   * Inject this Activity instance if not already injected.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      RecordStoreOwnerActivityEditActivityComponent component = ((RecordStoreOwnerActivityEditActivityComponent) generatedComponent());
      // Unchecked cast; succeeds only if this object is in fact a
      // RecordStoreOwnerActivityEditActivity.
      RecordStoreOwnerActivityEditActivity uncheckedActivity = UnsafeCasts.<RecordStoreOwnerActivityEditActivity>unsafeCast(this);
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
    // Releases the holder on destroy using the manager cached since onCreate.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
