/*
 * Injects a CrateDiggingDetailsActivity from a Hilt activity component. The constructor registers
 * a context-available listener that calls inject(), so injection happens once, when the activity's
 * context becomes available during creation. The component manager is created lazily under a lock.
 * onCreate touches its saved-state holder after super.onCreate, and onDestroy clears that holder.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.solnodex.common.base.BaseComposeActivity;

import unnamed.CrateDiggingDetailsActivity_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base class that injects {@link CrateDiggingDetailsActivity} through its generated component.
 */
public abstract class Hilt_CrateDiggingDetailsActivity extends BaseComposeActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_CrateDiggingDetailsActivity() {
    super();
    // The listener is registered in the constructor so it already exists when the activity
    // dispatches context availability.
    registerContextListener();
  }

  private void initComponentManager() {
    componentManager().getSavedStateHandleHolder();
  }

  /**
   * Lazily creates the component manager.
   */
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          // Checked again inside the lock, so two threads that both saw null still build only one
          // manager.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * This can be overridden if the component manager is customized.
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

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public void inject() {
    if (!injected) {
      // Set before the injector runs, so repeated context callbacks inject this instance only
      // once.
      injected = true;
      ((CrateDiggingDetailsActivity_GeneratedInjector) generatedComponent()).inject(UnsafeCasts.<CrateDiggingDetailsActivity>unsafeCast(this));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // super.onCreate runs first, so the listener, and with it inject(), has already fired.
    // initComponentManager then fetches the saved-state holder and discards the return value.
    super.onCreate(savedInstanceState);
    initComponentManager();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the holder fetched in onCreate once the activity is destroyed.
    componentManager().getSavedStateHandleHolder().clear();
  }

  public GeneratedComponentManager generatedComponentManager() {
    return componentManager();
  }
}
