/*
 * Provides Hilt field injection for UserProfileActivity, a view-binding activity. The constructor
 * registers a listener so that inject() runs when the context becomes available. inject() obtains
 * the activity component from the lazily built ActivityComponentManager and injects the subclass
 * exactly once. After super.onCreate, an invalid SavedStateHandleHolder receives the default
 * ViewModel creation extras, and onDestroy clears the holder so that the creation and teardown
 * steps pair up.
 */
package com.solnodex.symphony.note.user.profile;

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
import dagger.hilt.internal.UnsafeCasts;
import unnamed.UserProfileActivity_GeneratedInjector;

public abstract class Hilt_UserProfileActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements
        GeneratedComponentManagerHolder {
  /**
   * Initialized on first access by componentManager(). It is volatile for safe double-checked
   * locking.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Tracks whether the injector has already run for this instance.
   */
  private boolean injected = false;

  public Hilt_UserProfileActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Tying inject() to context availability fills fields early, before the subclass's code that
    // follows super.onCreate.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initComponentOnCreate() {
    SavedStateHandleHolder savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
    // Only an invalid holder is given extras, taken from the activity's default ViewModel creation
    // extras; a valid holder is kept as is.
    if (savedStateHandleHolder.isInvalid()) {
      savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: cheap when the manager already exists, and the locked check prevents
    // duplicate creation.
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
    // Hilt's activity factory handles ViewModels it provides and otherwise falls back to the
    // superclass factory.
    return DefaultViewModelFactories.getActivityFactory(
            this,
            super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // The flag is set before injection so that injection is never repeated.
      injected = true;
      UserProfileActivity_GeneratedInjector injector = ((UserProfileActivity_GeneratedInjector) generatedComponent());
      UserProfileActivity userProfileActivity = UnsafeCasts.<UserProfileActivity>unsafeCast(this);
      injector.inject(userProfileActivity);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initComponentOnCreate();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the holder after the base class's destroy logic has run.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
