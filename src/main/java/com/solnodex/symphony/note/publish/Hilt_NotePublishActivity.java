/*
 * Supplies Hilt field injection for NotePublishActivity by hooking it into the activity lifecycle.
 * The constructor registers a context-available listener that calls inject(). inject() takes the
 * activity component from a lazily built ActivityComponentManager and injects the
 * NotePublishActivity subclass once. onCreate gives the manager's SavedStateHandleHolder default
 * ViewModel creation extras when the holder is invalid, and onDestroy clears that holder again.
 */
package com.solnodex.symphony.note.publish;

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
import unnamed.NotePublishActivity_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_NotePublishActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements
        GeneratedComponentManagerHolder {
  /**
   * Built on first use by componentManager(). It is volatile so that a thread seeing a non-null
   * value also sees a fully constructed manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject() so that a repeated context-available callback cannot inject the same instance
   * twice.
   */
  private boolean injected = false;

  public Hilt_NotePublishActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Injection waits for this callback so that fields are filled once the activity has a context,
    // early in creation.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initComponentOnCreate() {
    SavedStateHandleHolder savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
    // Extras are supplied only when the holder reports itself invalid; an already valid holder is
    // left untouched.
    if (savedStateHandleHolder.isInvalid()) {
      savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the unsynchronized read is the fast path, and the second check
    // inside the lock stops two threads from each creating a manager.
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
    // Hilt's factory builds the ViewModels it knows about and hands every other request to the
    // superclass factory.
    return DefaultViewModelFactories.getActivityFactory(
            this,
            super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // The flag is set before injecting, so a re-entrant call during injection returns without
      // injecting again.
      injected = true;
      NotePublishActivity_GeneratedInjector injector = ((NotePublishActivity_GeneratedInjector) generatedComponent());
      NotePublishActivity notePublishActivity = UnsafeCasts.<NotePublishActivity>unsafeCast(this);
      injector.inject(notePublishActivity);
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
    // This runs after super.onDestroy, so the holder is cleared only once the base class has
    // finished its teardown.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
