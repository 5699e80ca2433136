/*
 * Provides dependency injection for a view-binding activity using an ActivityComponentManager
 * created on first access. A listener registered in the constructor triggers inject when the
 * context is available, handing this activity, cast to PresetsManageActivity, to the
 * PresetsManageActivityComponent once. onCreate touches the saved-state handle holder, which
 * onDestroy clears. The default ViewModel factory is wrapped so ViewModels are served from the
 * same component.
 */
package com.solnodex.symphony.device.presets;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.PresetsManageActivityComponent;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PresetsManageActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_PresetsManageActivity() {
    this._initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initComponentManager() {
    componentManager().getSavedStateHandleHolder();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Lazy creation with double-checked locking: the volatile read is cheap after the first call,
    // and the inner recheck prevents a second manager when threads race.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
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
      // Guard set first, so the listener firing again or a manual call cannot inject twice.
      injected = true;
      ((PresetsManageActivityComponent) this.generatedComponent()).inject(UnsafeCasts.<PresetsManageActivity>unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Touching the holder after super.onCreate guarantees it exists for the clear in onDestroy.
    initComponentManager();
  }

  @CallSuper
  @Override
  public void onDestroy() {
    super.onDestroy();
    componentManager().getSavedStateHandleHolder().clear();
  }
}
