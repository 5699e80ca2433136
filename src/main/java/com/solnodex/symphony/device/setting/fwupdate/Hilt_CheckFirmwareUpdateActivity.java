/*
 * Supplies dependencies to a view-binding activity through a single lazily built
 * ActivityComponentManager. The constructor registers a listener that injects the subclass when
 * the activity's context first becomes available. onCreate touches the manager's saved-state
 * holder after the superclass runs, and onDestroy clears that holder. Every member reaches the
 * same manager through componentManager(), so it is the state they all share.
 */
package com.solnodex.symphony.device.setting.fwupdate;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import unnamed.FirmwareUpdateActivityComponent;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;

/** Generated base class to inject dependencies into Hilt android classes. */
public abstract class Hilt_CheckFirmwareUpdateActivity<VB extends ViewBinding>
    extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {

  /**
   * Volatile, so a thread that sees a non-null value in the first, unlocked check also sees a
   * fully built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Stops a second context-available callback, or a direct call, from injecting the fields again.
   */
  private boolean injected = false;

  public Hilt_CheckFirmwareUpdateActivity() {
    addInjectListener();
  }

  private void addInjectListener() {
    // The listener fires inside the superclass onCreate. Fields are therefore already injected by
    // the time code after super.onCreate runs in the subclass.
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
    // Only the side effect matters here and the returned holder is dropped. It runs after
    // super.onCreate, so the manager and its holder are set up once the activity has been created.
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
      ((FirmwareUpdateActivityComponent) generatedComponent())
          .inject(UnsafeCasts.<CheckFirmwareUpdateActivity>unsafeCast(this));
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
    componentManager().getSavedStateHandleHolder().clear();
  }
}
