/*
 * Base for SpeakerSetupActivity that lets Hilt inject it. The constructor registers a context
 * listener, so inject runs as soon as the activity has a context, through the activity component
 * cast to SpeakerSetupActivityComponent. One lazily built ActivityComponentManager is shared by
 * generatedComponent, inject and the saved-state holder, which onCreate touches and onDestroy
 * clears. ViewModels requested from the activity go through Hilt's activity factory.
 */
package com.solnodex.symphony.speaker.setup;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.SpeakerSetupActivityComponent;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SpeakerSetupActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_SpeakerSetupActivity() {
    super();
    // Registering here, in the constructor, puts the listener in place before the framework
    // reports a context.
    addContextListener();
  }

  // Injects as soon as the activity has a context.
  private void addContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initComponent() {
    // Called only for its effect on the component manager; the returned holder is discarded.
    componentManager().getSavedStateHandleHolder();
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking on componentManagerLock. The volatile field makes a manager built on
    // one thread visible to the others.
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
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    // If the context listener fires more than once, the flag keeps the activity from being
    // injected a second time.
    if (!injected) {
      injected = true;
      ((SpeakerSetupActivityComponent) generatedComponent()).inject((SpeakerSetupActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, by which point the context listener has already injected the
    // activity.
    initComponent();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the holder only after the superclass has finished its own teardown.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
