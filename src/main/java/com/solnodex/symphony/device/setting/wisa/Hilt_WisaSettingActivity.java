/*
 * Gives a view-binding settings activity its injected fields by building one component manager on
 * demand. The context-available listener registered at construction calls inject(). inject() casts
 * the component to this activity's component type and injects the subclass once. The manager's
 * saved-state holder is prepared in onCreate and cleared in onDestroy, and the default view-model
 * factory wraps the superclass one.
 */
package com.solnodex.symphony.device.setting.wisa;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;
import unnamed.WisaSettingComponent;

/** Generated base class to inject dependencies into Hilt android classes. */
public abstract class Hilt_WisaSettingActivity<VB extends ViewBinding>
    extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {

  private volatile ActivityComponentManager componentManager;

  /**
   * Guards only the creation of the manager; reads after that do not lock.
   */
  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_WisaSettingActivity() {
    addInjectListener();
  }

  private void addInjectListener() {
    // Injection is deferred to this callback because the component cannot be created until the
    // activity has a context.
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  /** Calls component manager for registering lifecycle and initialization. */
  private void initComponent() {
    componentManager().getSavedStateHandleHolder();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Create the ActivityComponentManager instance. */
  public ActivityComponentManager createComponentManager() {
    // Called at most once per activity, from inside the lock in componentManager(). An override
    // would replace the manager used for injection, view models and the saved-state holder.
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
      // Flipped before injecting, so a repeat call skips straight past.
      injected = true;
      ((WisaSettingComponent) generatedComponent())
          .inject(UnsafeCasts.<WisaSettingActivity>unsafeCast(this));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initComponent();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the same holder that initComponent set up in onCreate.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
