/*
 * Provides Hilt field injection for TopicSquareActivity, which builds on BaseComposeActivity. A
 * context-available listener set in the constructor triggers inject(). inject() pulls the
 * component from a lazily created ActivityComponentManager, casts it to
 * TopicSquareActivity_GeneratedInjector and injects the subclass once. During onCreate the
 * saved-state holder is only looked up, and during onDestroy it is cleared.
 */
package com.solnodex.symphony.note.topic.square;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.solnodex.common.base.BaseComposeActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.TopicSquareActivity_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TopicSquareActivity extends BaseComposeActivity implements
        GeneratedComponentManagerHolder {
  /**
   * Set once by componentManager() under componentManagerLock. Volatile publication makes the
   * completed manager visible to every thread.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Prevents a second injection of the same activity.
   */
  private boolean injected = false;

  public Hilt_TopicSquareActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Injection happens in this callback, once the activity has a context, rather than in the
    // constructor.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initComponentOnCreate() {
    // Only obtains the holder, which guarantees the component manager exists by the time onCreate
    // finishes; no extras are set here.
    componentManager().getSavedStateHandleHolder();
  }

  @Override
  public final ActivityComponentManager componentManager() {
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
    // The returned factory creates Hilt ViewModels itself and delegates other types to the
    // superclass default.
    return DefaultViewModelFactories.getActivityFactory(
            this,
            super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // The flag flips before injecting, so a repeat call returns immediately.
      injected = true;
      TopicSquareActivity_GeneratedInjector injector = ((TopicSquareActivity_GeneratedInjector) generatedComponent());
      TopicSquareActivity topicSquareActivity = UnsafeCasts.<TopicSquareActivity>unsafeCast(this);
      injector.inject(topicSquareActivity);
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
    // Releases the holder after super.onDestroy has run.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
