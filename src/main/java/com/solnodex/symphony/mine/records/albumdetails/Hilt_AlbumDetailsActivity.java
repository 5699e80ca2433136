/*
 * Hooks the album details activity into Hilt injection as an abstract base that the concrete
 * activity extends. A component manager is built lazily under a lock and supplies the generated
 * component. A listener registered in the constructor uses that component to inject the activity's
 * members once. onCreate sets up the manager's saved-state holder and onDestroy clears it, while
 * the default ViewModel factory is routed through Hilt's activity factory.
 */
package com.solnodex.symphony.mine.records.albumdetails;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import unnamed.AlbumDetailsComponent;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AlbumDetailsActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {
  /**
   * Volatile so a thread that skips the lock in componentManager() still sees a fully constructed
   * manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Not volatile, because injection is driven by lifecycle callbacks rather than by other threads.
   */
  private boolean injected = false;

  public Hilt_AlbumDetailsActivity() {
    // The listener is added during construction, before the activity can receive a context, so
    // injection happens as soon as one becomes available.
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initComponent() {
    componentManager().getSavedStateHandleHolder();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the unlocked read makes later calls cheap, and the second check
    // inside the lock stops two racing threads from each building a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Public and not final so a subclass can supply a different manager; componentManager() calls it
   * at most once per instance.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass default factory is handed to Hilt's activity factory as its fallback.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /** Injects the activity's members once, through the generated component. */
  public void inject() {
    if (!injected) {
      // The flag is set before the component call, so any later call does nothing, even one that
      // follows a failed injection.
      injected = true;
      ((AlbumDetailsComponent) generatedComponent()).inject((AlbumDetailsActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate and makes sure the saved-state holder exists while the activity is
    // being created; onDestroy later clears this same holder.
    initComponent();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    componentManager().getSavedStateHandleHolder().clear();
  }
}
