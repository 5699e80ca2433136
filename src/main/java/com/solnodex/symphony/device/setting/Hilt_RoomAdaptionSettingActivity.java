/*
 * Supplies RoomAdaptionSettingActivity with its injected fields through a single
 * ActivityComponentManager built on first use. A listener added in the constructor calls inject
 * once a context is available, casting the manager's component to
 * RoomAdaptionSettingActivityComponent. The lifecycle overrides run the superclass first, then set
 * up the saved-state holder on create and clear it on destroy. The ViewModel factory lookup is
 * routed through the component.
 */
package com.solnodex.symphony.device.setting;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.RoomAdaptionSettingActivityComponent;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_RoomAdaptionSettingActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {
  /**
   * Volatile, so the manager assigned under the lock is seen fully built by threads that skip the
   * lock.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_RoomAdaptionSettingActivity() {
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_RoomAdaptionSettingActivity.this.inject();
      }
    });
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // This re-check under the lock ensures createComponentManager runs at most once per
        // instance, even with racing first calls.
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

  private void initComponentManager() {
    // The return value is unused; the call only forces the manager and its holder into existence
    // during creation.
    componentManager().getSavedStateHandleHolder();
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    initComponentManager();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    componentManager().getSavedStateHandleHolder().clear();
  }

  /**
   * @return The component to be used for injection.
   */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public void inject() {
    if (!injected) {
      // Guards repeat injection: once true, inject returns at once on every later call.
      injected = true;
      ((RoomAdaptionSettingActivityComponent) generatedComponent()).inject((RoomAdaptionSettingActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the activity's own default factory, which still serves view models the component does
    // not handle.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
