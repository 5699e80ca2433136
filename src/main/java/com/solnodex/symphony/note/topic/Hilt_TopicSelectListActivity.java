/*
 * Gives TopicSelectListActivity Hilt field injection on top of BaseComposeActivity. The
 * constructor adds a context-available listener whose only job is to call inject(). That in turn
 * obtains the component through a double-checked, lazily created ActivityComponentManager and
 * injects the subclass a single time. onCreate merely touches the manager's
 * SavedStateHandleHolder, and onDestroy clears it.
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
import unnamed.TopicSelectListActivity_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TopicSelectListActivity extends BaseComposeActivity implements
        GeneratedComponentManagerHolder {
  /**
   * Null until componentManager() first runs. Being volatile, a fully built manager is visible to
   * other threads.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Keeps injection to a single pass even if inject() is called again.
   */
  private boolean injected = false;

  public Hilt_TopicSelectListActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Field injection is tied to context availability, so dependencies are in place early in the
    // activity's creation.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initComponentOnCreate() {
    // Accessing the holder makes sure the component manager exists once onCreate runs; it sets no
    // ViewModel extras.
    componentManager().getSavedStateHandleHolder();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The second null check under the lock keeps concurrent callers from creating two managers.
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
    // Wraps the default factory so that Hilt-provided ViewModels are created by Hilt and all
    // others by the superclass factory.
    return DefaultViewModelFactories.getActivityFactory(
            this,
            super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // Marking the instance injected first makes any later call a no-op.
      injected = true;
      TopicSelectListActivity_GeneratedInjector injector = ((TopicSelectListActivity_GeneratedInjector) generatedComponent());
      TopicSelectListActivity topicSelectListActivity = UnsafeCasts.<TopicSelectListActivity>unsafeCast(this);
      injector.inject(topicSelectListActivity);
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
    // The holder is cleared after the base teardown.
    componentManager().getSavedStateHandleHolder().clear();
  }
}
