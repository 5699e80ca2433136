/*
 * Injects Hilt dependencies into this instance, treated as a RecordsGoodsListActivity. A listener
 * registered in the constructor calls inject() when the context becomes available during onCreate,
 * and inject() takes the activity component from an ActivityComponentManager built lazily on first
 * use. The same manager backs the default ViewModel factory, and its saved-state handle holder is
 * reached in onCreate and cleared in onDestroy.
 */
package com.solnodex.symphony.knowledge.records.goods;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.solnodex.common.base.BaseComposeActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.RecordsGoodsListActivityComponent;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_RecordsGoodsListActivity extends BaseComposeActivity implements GeneratedComponentManagerHolder {
  /**
   * Built at most once by componentManager(); volatile so the unlocked first check sees a fully
   * assigned reference.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before the injection call, so a later context-available callback does nothing.
   */
  private boolean injected = false;

  public Hilt_RecordsGoodsListActivity() {
    // Registered here so the listener exists before onCreate fires the context-available event.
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
        // The second check under the lock keeps two racing threads from each building a manager.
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
      RecordsGoodsListActivityComponent component = ((RecordsGoodsListActivityComponent) generatedComponent());
      // Unchecked cast; it only succeeds when this instance is in fact a RecordsGoodsListActivity.
      RecordsGoodsListActivity uncheckedActivity = UnsafeCasts.<RecordsGoodsListActivity>unsafeCast(this);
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
    // Releases the holder reached in onCreate; componentManager() returns the manager cached since
    // then rather than building a new one.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
