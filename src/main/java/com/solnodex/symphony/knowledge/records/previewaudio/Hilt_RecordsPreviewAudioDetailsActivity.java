/*
 * Performs Hilt injection for this instance as a RecordsPreviewAudioDetailsActivity. A listener
 * registered in the constructor calls inject() once the context is available during onCreate, and
 * inject() takes the component from an ActivityComponentManager created lazily on first use. The
 * same manager supplies the default ViewModel factory and owns a saved-state handle holder that
 * onCreate reaches and onDestroy clears.
 */
package com.solnodex.symphony.knowledge.records.previewaudio;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.solnodex.common.base.BaseComposeActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.RecordsPreviewAudioDetailsActivityComponent;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_RecordsPreviewAudioDetailsActivity extends BaseComposeActivity implements GeneratedComponentManagerHolder {
  /**
   * Lazily set by componentManager() and then reused; volatile keeps the unsynchronized read from
   * seeing a half-published reference.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Flipped to true before injecting, so any repeat of the context-available callback skips
   * injection.
   */
  private boolean injected = false;

  public Hilt_RecordsPreviewAudioDetailsActivity() {
    // Done in the constructor so the listener is in place before onCreate dispatches the event.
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

  private void startComponentManager() {
    // The returned holder is unused; the call builds the manager right after super.onCreate.
    componentManager().getSavedStateHandleHolder();
  }

  /**
   * Returns a new component manager for this activity.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * Provides a component manager on-demand, either by calling
   * {@link #createComponentManager()} or by returning a cached (non-null) reference to one created
   * via that method.
   */
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          // Runs only for the first thread through the lock; later callers get the cached manager.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass's default factory.
    ViewModelProvider.Factory delegateFactory = super.getDefaultViewModelProviderFactory();
    return DefaultViewModelFactories.getActivityFactory(this, delegateFactory);
  }

  /**
   * Inject this Activity instance if not already injected.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      RecordsPreviewAudioDetailsActivityComponent component = ((RecordsPreviewAudioDetailsActivityComponent) generatedComponent());
      // Unchecked: succeeds only if this object really is a RecordsPreviewAudioDetailsActivity.
      RecordsPreviewAudioDetailsActivity uncheckedActivity = UnsafeCasts.<RecordsPreviewAudioDetailsActivity>unsafeCast(this);
      component.inject(uncheckedActivity);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    startComponentManager();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the holder on destroy, through the same manager cached since onCreate.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
