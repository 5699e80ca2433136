/*
 * Adds Hilt field injection to TopicDetailActivity, a Compose-based activity. A listener
 * registered in the constructor calls inject() when the context becomes available. inject() casts
 * the activity component from the lazily created ActivityComponentManager to
 * TopicDetailActivity_GeneratedInjector and injects the subclass once. On create the saved-state
 * holder is only fetched, not given extras, and onDestroy clears it.
 */
package com.solnodex.symphony.note.topic;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.solnodex.common.base.BaseComposeActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.TopicDetailActivity_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TopicDetailActivity extends BaseComposeActivity implements GeneratedComponentManagerHolder {
  /**
   * Created lazily under componentManagerLock. It is volatile so that the unlocked null check is
   * reliable across threads.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Ensures that the injector runs at most once per instance.
   */
  private boolean injected = false;

  public Hilt_TopicDetailActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Deferring injection to this callback ties it to the moment the activity first has a context,
    // rather than to construction.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initComponentOnCreate() {
    // Fetching the holder forces the component manager to be created at onCreate; unlike the
    // view-binding activities, no creation extras are set here.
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
    // ViewModel requests go through Hilt's activity factory first, and the superclass factory is
    // the fallback.
    return DefaultViewModelFactories.getActivityFactory(
            this,
            super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // The flag is raised before the injector call, so nested or repeated calls skip injection.
      injected = true;
      TopicDetailActivity_GeneratedInjector injector = ((TopicDetailActivity_GeneratedInjector) generatedComponent());
      TopicDetailActivity topicDetailActivity = UnsafeCasts.<TopicDetailActivity>unsafeCast(this);
      injector.inject(topicDetailActivity);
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
    // Clears the holder once the base class's onDestroy has completed.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
