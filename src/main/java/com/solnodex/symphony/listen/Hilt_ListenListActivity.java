/*
 * Base activity that wires ListenListActivity, a view-binding screen with binding type VB, into
 * Hilt. The constructor registers a listener that performs a single injection through the lazily
 * built activity component, cast to ListenListActivityInjector. onCreate readies the component
 * manager's saved-state-handle holder and onDestroy clears it, so the holder spans exactly that
 * window. The default ViewModel factory is replaced by a Hilt-aware one that falls back to the
 * parent's factory.
 */
package com.solnodex.symphony.listen;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.ListenListActivityInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ListenListActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB>
        implements GeneratedComponentManagerHolder {
  /**
   * Written under componentManagerLock; volatile so lock-free readers see the finished instance.
   */
  private volatile ActivityComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  /**
   * True after the first inject() call, whatever that call's outcome.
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

  
  public Hilt_ListenListActivity() {
    super();
    // Registering here, not in onCreate, ensures the listener exists when context availability is
    // dispatched.
    registerInjectionListener();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must follow super.onCreate; the holder it prepares is what onDestroy clears.
    ensureComponentReady();
  }
  
  @Override
  public final ActivityComponentManager componentManager() {
    // First check avoids locking on every call; the inner check prevents a second manager when
    // threads race.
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
    // Hilt answers requests for its ViewModels and passes others to the parent's factory.
    return DefaultViewModelFactories.getActivityFactory(this,
        super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // Raised before the injector call, so re-entry or a later call skips injection.
      injected = true;
      ((ListenListActivityInjector) this.generatedComponent()).inject(UnsafeCasts.<ListenListActivity>unsafeCast(this));
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the holder only after the parent's onDestroy has run.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
