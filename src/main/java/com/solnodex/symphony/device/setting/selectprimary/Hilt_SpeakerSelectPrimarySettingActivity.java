/*
 * Wires dependency injection into a view-binding settings activity. A listener added in the
 * constructor calls inject() once a context is attached. inject() asks the activity component,
 * obtained from a lazily created manager, to fill the subclass. The same manager supplies the
 * saved-state holder: onCreate sets it up and onDestroy clears it. The view-model factory is
 * routed through this class as well.
 */
package com.solnodex.symphony.device.setting.selectprimary;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.SpeakerSelectPrimarySettingComponent;
import dagger.hilt.internal.UnsafeCasts;

/** Generated base class to inject dependencies into Hilt android classes. */
public abstract class Hilt_SpeakerSelectPrimarySettingActivity<VB extends ViewBinding>
    extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {

  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before injecting and never reset, so the whole object graph is requested at most once per
   * activity instance.
   */
  private boolean injected = false;

  public Hilt_SpeakerSelectPrimarySettingActivity() {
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
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          // This second null check, inside the lock, stops two threads that both passed the first
          // check from each creating their own manager.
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
    // Each call goes through componentManager(). Whichever caller comes first, normally inject(),
    // therefore triggers creation of the manager.
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass's default factory is passed in as the fallback the returned factory can use.
    return DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((SpeakerSelectPrimarySettingComponent) generatedComponent())
          .inject(UnsafeCasts.<SpeakerSelectPrimarySettingActivity>unsafeCast(this));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This runs after super.onCreate has returned, by which point the context listener has already
    // injected the fields.
    initComponent();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    componentManager().getSavedStateHandleHolder().clear();
  }
}
