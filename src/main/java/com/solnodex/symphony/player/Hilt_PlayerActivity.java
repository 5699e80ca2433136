/*
 * Gives a view-binding activity a dependency component from a lazily created
 * ActivityComponentManager and injects the PlayerActivity subclass once. Injection runs from a
 * context-available listener added in the constructor. After super.onCreate, the saved-state
 * handle holder is given default creation extras if it is marked invalid. After super.onDestroy
 * the holder is cleared.
 */
package com.solnodex.symphony.player;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.PlayerActivityInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PlayerActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  public Hilt_PlayerActivity() {
    // Added during construction so the listener exists before the activity's context becomes
    // available during creation.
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

  private void initializeComponent() {
    // An invalid holder receives this activity's default ViewModel creation extras; a holder that
    // is still valid keeps what it already has.
    SavedStateHandleHolder savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
    if (savedStateHandleHolder.isInvalid()) {
      savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  /**
   * The volatile field with a re-check under the lock means only one manager is ever assigned,
   * while later reads skip locking.
   */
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

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this,
        super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    // Once set, the flag turns further calls into no-ops; the component must implement
    // PlayerActivityInjector and this must be a PlayerActivity, or the casts throw.
    if (!injected) {
      injected = true;
      PlayerActivityInjector injector = ((PlayerActivityInjector) generatedComponent());
      injector.inject((PlayerActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  private boolean injected = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initializeComponent();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Runs after super.onDestroy, so the holder is cleared only once the superclass teardown is
    // done.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
