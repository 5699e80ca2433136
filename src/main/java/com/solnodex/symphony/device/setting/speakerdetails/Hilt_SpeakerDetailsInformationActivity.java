/*
 * Injects dependencies into a view-binding activity and manages the component that does so. The
 * constructor only registers a context-available listener, and that listener performs the actual
 * inject(). componentManager() creates the manager once using double-checked locking. Every other
 * method reaches the component or the saved-state holder through that manager. The lifecycle
 * overrides set up the holder after creation and clear it on destruction.
 */
package com.solnodex.symphony.device.setting.speakerdetails;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.SpeakerDetailsInformationComponent;
import dagger.hilt.internal.UnsafeCasts;

/** Generated base class to inject dependencies into Hilt android classes. */
public abstract class Hilt_SpeakerDetailsInformationActivity<VB extends ViewBinding>
    extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {

  private volatile ActivityComponentManager componentManager;

  /**
   * A private lock rather than this, so outside code that synchronizes on the activity cannot
   * block manager creation.
   */
  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_SpeakerDetailsInformationActivity() {
    // Registration has to happen in the constructor, before the activity is attached, or the first
    // context-available event would be missed.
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
      // The flag is set before the call, so any later or re-entrant call returns at once, even if
      // the injection call throws.
      injected = true;
      ((SpeakerDetailsInformationComponent) generatedComponent())
          .inject(UnsafeCasts.<SpeakerDetailsInformationActivity>unsafeCast(this));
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
    // Clears the saved-state holder only after the superclass has finished destroying.
    // componentManager() returns the instance built during creation.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
