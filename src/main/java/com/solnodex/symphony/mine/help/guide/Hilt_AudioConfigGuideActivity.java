/*
 * Performs Hilt dependency injection for the audio configuration guide activity. A
 * context-available listener added in the constructor calls inject(). inject() asks the lazily
 * created ActivityComponentManager for its generated component and injects the concrete
 * AudioConfigGuideActivity exactly once. The same manager's saved-state handle holder is fetched
 * during onCreate and cleared in onDestroy, so the holder's use spans the activity's lifetime.
 */
package com.solnodex.symphony.mine.help.guide;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import unnamed.AudioConfigGuideActivityComponent;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AudioConfigGuideActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {
  /**
   * Null until componentManager() is first called; after that it always holds the same manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_AudioConfigGuideActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    // The anonymous listener keeps a reference to this activity and is never removed here.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void dispatchOnCreate() {
    // Asking for the holder during onCreate ties it to creation; its value is not stored.
    componentManager().getSavedStateHandleHolder();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          // createComponentManager() is called only here, under the lock, so it runs at most once
          // per activity.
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
    // Every call goes through componentManager(), which creates the manager on demand even if
    // nothing has asked for it yet.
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
      // Flag first, inject second: an exception from the component still leaves the flag set, so
      // the injection is not retried.
      injected = true;
      ((AudioConfigGuideActivityComponent) generatedComponent()).inject(UnsafeCasts.<AudioConfigGuideActivity>unsafeCast(this));
    }
  }

  @Override
  public void onCreate(Bundle b) {
    super.onCreate(b);
    dispatchOnCreate();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clear is the counterpart of the fetch in dispatchOnCreate().
    componentManager().getSavedStateHandleHolder().clear();
  }
}
