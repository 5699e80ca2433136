/*
 * Gives this BaseRecordStoreOwnerEditActivity subclass Hilt injection, as a
 * RecordStoreOwnerRecommendEditActivity. A listener added in the constructor calls inject() when
 * the context becomes available during onCreate, and inject() uses the component from an
 * ActivityComponentManager that componentManager() builds on first call. The manager also backs
 * the default ViewModel factory, and its saved-state handle holder is reached in onCreate and
 * cleared in onDestroy.
 */
package com.solnodex.symphony.knowledge.records.storeowner;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.RecordStoreOwnerRecommendEditActivityComponent;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_RecordStoreOwnerRecommendEditActivity extends BaseRecordStoreOwnerEditActivity implements GeneratedComponentManagerHolder {
  /**
   * Cached after the first componentManager() call; volatile so readers outside the lock see a
   * fully set reference.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before injection so a repeated callback or direct call does not inject again.
   */
  private boolean injected = false;

  public Hilt_RecordStoreOwnerRecommendEditActivity() {
    // Must be registered before onCreate, where the context-available event fires.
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
          // Only the first thread through the lock creates the manager; the rest reuse it.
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
    // Hilt's activity factory delegates to the superclass default for ViewModels it does not
    // provide.
    return DefaultViewModelFactories.getActivityFactory(this, delegateFactory);
  }

  /**
   * Inject this Activity instance if not already injected.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      RecordStoreOwnerRecommendEditActivityComponent component = ((RecordStoreOwnerRecommendEditActivityComponent) generatedComponent());
      // Unchecked cast; succeeds only if this object is a RecordStoreOwnerRecommendEditActivity.
      RecordStoreOwnerRecommendEditActivity uncheckedActivity = UnsafeCasts.<RecordStoreOwnerRecommendEditActivity>unsafeCast(this);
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
    // Clears the saved-state handle holder on destroy, through the manager cached since onCreate.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
