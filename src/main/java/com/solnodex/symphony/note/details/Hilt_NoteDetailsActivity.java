package com.solnodex.symphony.note.details;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.solnodex.common.base.BaseComposeActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.NoteDetailsComponent;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_NoteDetailsActivity extends BaseComposeActivity implements GeneratedComponentManagerHolder {
  /**
   * Read without the lock on the fast path, so it must be volatile for a newly assigned manager to
   * be safely visible.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards against running member injection more than once for this activity instance.
   */
  private boolean injected = false;

  public Hilt_NoteDetailsActivity() {
    // Hooked up in the constructor so the listener is in place before any context is delivered.
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initComponent() {
    componentManager().getSavedStateHandleHolder();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The outer check avoids locking once the manager exists. The inner check covers a second
    // thread that waited on the lock while the first created the manager.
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
   * Can be overridden to return another manager; componentManager() calls it once and caches the
   * result.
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
    // Hilt's factory wraps the superclass default, which stays available as the delegate.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /** Injects the activity's members once, through the generated component. */
  public void inject() {
    if (!injected) {
      // Flipping the flag first means a repeat call is ignored, whether the earlier injection
      // finished or threw.
      injected = true;
      ((NoteDetailsComponent) generatedComponent()).inject((NoteDetailsActivity) UnsafeCasts.unsafeCast(this));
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
    // Clears the holder that initComponent set up, after the superclass has finished its own
    // teardown.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
