/*
 * Base activity that connects ReleaseScanActivity, a barcode camera scan screen, to Hilt.
 * Construction registers a context-available listener, and that listener performs a single member
 * injection through the activity component. The activity component is created lazily by
 * componentManager(). onCreate readies the saved-state-handle holder after the parent's setup, and
 * onDestroy clears it, so the holder lives only between those two callbacks. The default ViewModel
 * factory is wrapped so Hilt-provided ViewModels can be obtained.
 */
package com.solnodex.symphony.knowledge.scan;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.king.zxing.BarcodeCameraScanActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.ReleaseScanActivityInjector;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for ReleaseScanActivity; inject() treats this as that class.
 */
public abstract class Hilt_ReleaseScanActivity extends BarcodeCameraScanActivity
        implements GeneratedComponentManagerHolder {
  /**
   * Published through double-checked locking on componentManagerLock; volatile makes the
   * assignment visible to threads that skip the lock.
   */
  private volatile ActivityComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  /**
   * Once true, further calls to inject() return without touching the component.
   */
  private boolean injected = false;
  private void registerInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }
  private void ensureComponentReady() {
    componentManager().getSavedStateHandleHolder();
  }

  
  public Hilt_ReleaseScanActivity() {
    super();
    // The listener fires during onCreate, so injected fields are ready before the subclass's own
    // onCreate body continues.
    registerInjectionListener();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Called after super.onCreate so the component manager's saved-state-handle holder is set up
    // while the activity is being created.
    ensureComponentReady();
  }
  
  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          // createComponentManager() may be overridden, yet this path calls it at most once per
          // instance.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the {@link ActivityComponentManager} instance for this activity.
   *
   * <p>Subclasses can override this instead of {@code componentManager()} if they need to customize
   * the component manager behavior.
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
    return DefaultViewModelFactories.getActivityFactory(this,
        super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // The flag is raised first, so a repeated or failed attempt never injects a second time.
      injected = true;
      ((ReleaseScanActivityInjector) this.generatedComponent()).inject(UnsafeCasts.<ReleaseScanActivity>unsafeCast(this));
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the holder prepared in onCreate, after the parent has finished its own teardown.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
