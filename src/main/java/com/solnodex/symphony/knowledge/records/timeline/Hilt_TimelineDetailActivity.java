/*
 * Base activity that lets Hilt inject TimelineDetailActivity. The constructor registers a listener
 * that calls inject() once the context is available. inject() then asks the lazily built activity
 * component, cast to TimelineDetailActivityInjector, to fill the subclass's members. onCreate
 * prepares the saved-state-handle holder and onDestroy clears it. ViewModels created through the
 * default factory are resolved by Hilt.
 */
package com.solnodex.symphony.knowledge.records.timeline;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.solnodex.common.base.BaseComposeActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.TimelineDetailActivityInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TimelineDetailActivity extends BaseComposeActivity
        implements GeneratedComponentManagerHolder {
  /**
   * Assigned once under componentManagerLock; volatile so the unlocked null check in
   * componentManager() never sees a half-built manager.
   */
  private volatile ActivityComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  /**
   * Makes inject() run its work at most once per instance, even when more than one callback
   * reaches it.
   */
  private boolean injected = false;
  private void registerInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }
  private void ensureComponentReady() {
    componentManager().getSavedStateHandleHolder();
  }

  
  public Hilt_TimelineDetailActivity() {
    super();
    // Registered in the constructor so the listener already exists when androidx dispatches
    // context availability at the start of onCreate, before any subclass code runs.
    registerInjectionListener();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ensureComponentReady();
  }
  
  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the outer check skips the lock once the manager exists, and the
    // inner check stops two threads that both saw null from creating two managers.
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
   * Creates the {@link ActivityComponentManager} instance for this activity.
   *
   * <p>Subclasses can override this instead of {@code componentManager()} if they need to customize
   * the component manager behavior.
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
    return DefaultViewModelFactories.getActivityFactory(this,
        super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // Set before the injector call, so a later call does nothing even if this injection throws.
      injected = true;
      ((TimelineDetailActivityInjector) this.generatedComponent()).inject(UnsafeCasts.<TimelineDetailActivity>unsafeCast(this));
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Undoes what ensureComponentReady() prepared in onCreate, and runs after super.onDestroy().
    componentManager().getSavedStateHandleHolder().clear();
  }
}
