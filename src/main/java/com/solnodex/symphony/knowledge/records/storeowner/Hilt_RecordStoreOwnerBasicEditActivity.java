/*
 * Connects this BaseRecordStoreOwnerEditActivity subclass to Hilt, injecting it as a
 * RecordStoreOwnerBasicEditActivity. The constructor registers a listener whose callback, fired
 * during onCreate once the context is available, runs inject() against the component from a lazily
 * built ActivityComponentManager. The manager also backs the default ViewModel factory, and its
 * saved-state handle holder is reached in onCreate and cleared in onDestroy.
 */
package com.solnodex.symphony.knowledge.records.storeowner;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.RecordStoreOwnerBasicEditActivityComponent;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_RecordStoreOwnerBasicEditActivity extends BaseRecordStoreOwnerEditActivity implements GeneratedComponentManagerHolder {
  /**
   * Set at most once under componentManagerLock; volatile makes the lock-free first check
   * reliable.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Becomes true before injecting, so repeated callbacks inject the activity only once.
   */
  private boolean injected = false;

  public Hilt_RecordStoreOwnerBasicEditActivity() {
    // Registered in the constructor so it is in place before onCreate dispatches the event.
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
    // The holder is not used here; the call sets up the manager just after super.onCreate.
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
        // Rechecked under the lock so racing threads end up sharing one manager.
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
      RecordStoreOwnerBasicEditActivityComponent component = ((RecordStoreOwnerBasicEditActivityComponent) generatedComponent());
      // Unchecked cast; works only when this instance really is a
      // RecordStoreOwnerBasicEditActivity.
      RecordStoreOwnerBasicEditActivity uncheckedActivity = UnsafeCasts.<RecordStoreOwnerBasicEditActivity>unsafeCast(this);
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
    // Clears the holder as the activity is destroyed, via the manager cached since onCreate.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
