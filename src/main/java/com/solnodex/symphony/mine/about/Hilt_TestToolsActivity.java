/*
 * Gives the test tools activity its Hilt wiring. The constructor registers a listener that calls
 * inject() when the context arrives. inject() casts the generated component to
 * TestToolsActivityComponent and passes this instance in as a TestToolsActivity. The component
 * comes from an ActivityComponentManager created on first use, and the lifecycle overrides touch
 * its saved-state handle holder on create and clear it on destroy.
 */
package com.solnodex.symphony.mine.about;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import unnamed.TestToolsActivityComponent;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TestToolsActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {
  /**
   * Written once under the lock and read without it, which is why it is volatile.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_TestToolsActivity() {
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
    // The returned holder is discarded, so only what this call does inside the manager matters.
    componentManager().getSavedStateHandleHolder();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Fast path: once the manager exists, no lock is taken.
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
   * Public and not final, so a subclass may supply its own manager; componentManager() calls this
   * at most once.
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
    return DefaultViewModelFactories.getActivityFactory(
            this,
            super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((TestToolsActivityComponent) generatedComponent()).inject(UnsafeCasts.<TestToolsActivity>unsafeCast(this));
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
    // Clears the holder obtained in onCreate, after super.onDestroy() has finished.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
