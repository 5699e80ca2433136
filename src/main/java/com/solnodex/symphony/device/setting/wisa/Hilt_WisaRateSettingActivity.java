/*
 * Hooks a view-binding activity into dependency injection through a component manager it creates
 * on first use. Construction registers a callback that calls inject() as soon as a context exists.
 * inject() fetches the component and fills the concrete subclass exactly once. The saved-state
 * holder from the same manager is set up in onCreate and released in onDestroy.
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
import unnamed.WisaRateSettingComponent;

/** Generated base class to inject dependencies into Hilt android classes. */
public abstract class Hilt_WisaRateSettingActivity<VB extends ViewBinding>
    extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {

  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Plain boolean checked and set only from inject(), which the context-available callback
   * triggers on the main thread.
   */
  private boolean injected = false;

  public Hilt_WisaRateSettingActivity() {
    addInjectListener();
  }

  private void addInjectListener() {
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
    // This fast path reads the volatile field without locking once the manager exists. The lock is
    // taken only while the field is still null.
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
    // Delegates to the manager, so the component is shared by inject() and any later callers.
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
      ((WisaRateSettingComponent) generatedComponent())
          .inject(UnsafeCasts.<WisaRateSettingActivity>unsafeCast(this));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The holder is touched here, after the superclass's onCreate, so it exists for the rest of
    // the activity's life.
    initComponent();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // super.onDestroy runs first and the holder is cleared afterwards.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
