/*
 * Dagger Hilt base for the help activity. It injects the subclass into HelpActivityComponent once,
 * when the activity's context becomes available. It also keeps one ActivityComponentManager per
 * activity, built under a lock on first use. That manager feeds generatedComponent(), the
 * saved-state handle holder read in onCreate and cleared in onDestroy, and the Hilt-wrapped
 * default view-model factory.
 */
package com.solnodex.symphony.mine.help;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import unnamed.HelpActivityComponent;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_HelpActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  /**
   * Dedicated lock object for building the manager, kept separate from the activity's own monitor.
   */
  private final Object componentManagerLock = new Object();

  /**
   * A plain boolean checked and set in inject(); it prevents a second injection of the same
   * instance.
   */
  private boolean injected = false;

  public Hilt_HelpActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        // This is the normal trigger for injection; inject() stays public, so other callers are
        // guarded by the injected flag.
        inject();
      }
    });
  }

  private void dispatchOnCreate() {
    componentManager().getSavedStateHandleHolder();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // On the first call the field is null; two threads may both pass this test, but only the one
    // that wins the lock and sees null again creates the manager.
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
    // The inherited factory is passed in so that view models Hilt does not provide are still
    // created the usual way.
    return DefaultViewModelFactories.getActivityFactory(
            this,
            super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((HelpActivityComponent) generatedComponent()).inject(UnsafeCasts.<HelpActivity>unsafeCast(this));
    }
  }

  @Override
  public void onCreate(Bundle b) {
    super.onCreate(b);
    // Called after super.onCreate, so the base class's creation work has already run.
    dispatchOnCreate();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    componentManager().getSavedStateHandleHolder().clear();
  }
}
