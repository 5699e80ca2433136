/*
 * Abstract Compose-based fragment base that wires MineLikedRecordBoxFragment into Hilt. Each
 * attach callback first makes sure a context wrapper exists, then injects the concrete fragment
 * once through the component held by a lazily created FragmentComponentManager. getContext, the
 * layout inflater and the default ViewModel factory all go through that same component, so these
 * only work as intended after attach.
 */
package com.solnodex.symphony.mine.mine.liked;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.solnodex.common.base.BaseComposeFragment;

import dagger.hilt.internal.UnsafeCasts;
import unnamed.MineLikedRecordBoxFragmentInjector;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_MineLikedRecordBoxFragment extends BaseComposeFragment implements GeneratedComponentManagerHolder {
  /**
   * Set on the first attach and never cleared, so later attaches reuse it and onAttach(Activity)
   * can compare its activity with the new host.
   */
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void ensureComponentContext() {
    // Both the wrapper and the flag are fixed by the first attached context; later calls change
    // nothing.
    if (componentContext  == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this );
  }

  @Override public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Not attached: return null unless the get-context fix is disabled.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed as the delegate, and the returned factory wraps it to add
    // Hilt's ViewModel support for this fragment.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // The flag is set before the component call, so a nested inject call made during injection
      // does nothing.
      injected = true;
      ((MineLikedRecordBoxFragmentInjector) this.generatedComponent())
          .inject((MineLikedRecordBoxFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // The check throws IllegalArgumentException when an earlier wrapper leads to an activity other
    // than the one attaching now.
    Preconditions.checkArgument(wrappedContext == null
        || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The wrapper comes first, then injection, so injected members are set before any code that
    // runs after super.onAttach in a subclass.
    ensureComponentContext();
    inject();
  }
}
