/*
 * Wires Hilt injection into this instance as a RecordsRankCollectionActivity. The constructor
 * registers a listener, so inject() runs when the context becomes available inside onCreate,
 * pulling the component from an ActivityComponentManager that componentManager() creates on first
 * call. That manager also feeds the default ViewModel factory, and the saved-state handle holder
 * it exposes is touched in onCreate and cleared in onDestroy.
 */
package com.solnodex.symphony.knowledge.records.rank;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.solnodex.common.base.BaseComposeActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.RecordsRankCollectionActivityComponent;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_RecordsRankCollectionActivity extends BaseComposeActivity implements GeneratedComponentManagerHolder {
  /**
   * Assigned once under componentManagerLock; volatile lets readers skip the lock after that.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject() so the component injects this activity a single time even if called again.
   */
  private boolean injected = false;

  public Hilt_RecordsRankCollectionActivity() {
    // Must happen before onCreate, where the context-available event is dispatched.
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
        // Rechecked inside the lock so only one of several threads racing past the first check
        // creates the manager.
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
    // Non-Hilt ViewModels fall through to the superclass default passed here as the delegate.
    return DefaultViewModelFactories.getActivityFactory(this, delegateFactory);
  }

  /**
   * Inject this Activity instance if not already injected.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      RecordsRankCollectionActivityComponent component = ((RecordsRankCollectionActivityComponent) generatedComponent());
      // Unchecked cast; valid only when this instance is a RecordsRankCollectionActivity.
      RecordsRankCollectionActivity uncheckedActivity = UnsafeCasts.<RecordsRankCollectionActivity>unsafeCast(this);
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
    // Clears the holder reached in onCreate, using the manager already cached by then.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
