/*
 * Connects the swipe-refresh demo activity to Hilt. The constructor registers a context-available
 * listener that calls inject(). inject() takes the activity component from a lazily created
 * ActivityComponentManager and injects the activity once, guarded by the injected flag. onCreate
 * touches the saved-state handle holder after super.onCreate, and onDestroy clears it after
 * super.onDestroy. The default ViewModel factory is wrapped by DefaultViewModelFactories around
 * the superclass factory.
 */
package com.solnodex.symphony.compose.refresh.demo;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.solnodex.common.base.BaseComposeActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import unnamed.SwipeRefreshDemoActivity_GeneratedInjector;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SwipeRefreshDemoActivity extends BaseComposeActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_SwipeRefreshDemoActivity() {
    // Registering in the constructor makes injection run as soon as the context is available,
    // before the activity's own onCreate work.
    registerContextListener();
  }


  private void initComponent() {
    // Called only for its effect on the component manager; the returned holder is discarded.
    componentManager().getSavedStateHandleHolder();
  }

  public final void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the volatile field lets the unlocked check see a fully built
    // manager, and the second check under componentManagerLock keeps two threads from each
    // creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager; subclasses may override this to supply their own.
   */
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

  // Injects the activity only once, on the first call.
  public void inject() {
    // The flag is set before the injection call, so a call made while injection is still running
    // does not inject a second time.
    if (!injected) {
      injected = true;
      ((SwipeRefreshDemoActivity_GeneratedInjector) generatedComponent()).inject(UnsafeCasts.<SwipeRefreshDemoActivity>unsafeCast(this));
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
    // Goes through componentManager() after super.onDestroy, so a manager is created here if none
    // existed yet.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
