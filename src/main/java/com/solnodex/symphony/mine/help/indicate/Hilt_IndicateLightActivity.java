/*
 * Sets up Hilt for the indicator light activity. inject() passes the concrete
 * IndicateLightActivity to IndicateLightActivityComponent when the context becomes available and
 * is guarded so it runs once. Component access goes through a single ActivityComponentManager,
 * created lazily with double-checked locking. The lifecycle overrides read the manager's
 * saved-state handle holder after creation and clear it after destruction. The default view-model
 * factory is replaced by Hilt's wrapper around the inherited one.
 */
package com.solnodex.symphony.mine.help.indicate;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import unnamed.IndicateLightActivityComponent;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_IndicateLightActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {
  /**
   * Volatile field read in componentManager(); the lock is needed only when it is still null.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_IndicateLightActivity() {
    // The listener fires later in the lifecycle, so no injected field is set while constructors
    // are still running.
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

  private void dispatchOnCreate() {
    componentManager().getSavedStateHandleHolder();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Re-checked under the lock because another thread may have created the manager after the
        // first test.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    // The caller inject() casts the result to IndicateLightActivityComponent.
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt wraps the default factory so view models it can inject are built with their
    // dependencies.
    return DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // Without this guard, a second call would inject the same fields again.
      injected = true;
      ((IndicateLightActivityComponent) generatedComponent()).inject(UnsafeCasts.<IndicateLightActivity>unsafeCast(this));
    }
  }

  @Override
  public void onCreate(Bundle b) {
    super.onCreate(b);
    dispatchOnCreate();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Called after super.onDestroy(); componentManager() would even create a manager here if none
    // existed yet.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
