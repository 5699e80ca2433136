/*
 * Adds Hilt injection to the note feed fragment through an abstract base that the concrete
 * fragment extends. On first attach, a component context wrapper is created around the host
 * context, and the fragment's members are injected once. The injection uses the generated
 * component from a FragmentComponentManager that is created lazily under a lock. getContext
 * returns that wrapper, layout inflation is cloned around a similar wrapper, and ViewModel
 * defaults come from Hilt's fragment factory. onAttach must come before code that relies on
 * getContext returning the wrapper.
 */
package com.solnodex.symphony.note.feed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.NoteFeedComponent;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_NoteFeedFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB> implements GeneratedComponentManagerHolder {
  /**
   * Set once by ensureComponentContext and never reset, so it outlives a detach.
   */
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager componentManager;

  /**
   * False until the first wrapper is built; it then holds whatever FragmentGetContextFix reports
   * for the host context.
   */
  private boolean disableGetContextFix = false;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void ensureComponentContext() {
    // The null check makes the wrapper and the flag fixed after the first attach; re-attaching to
    // another host does not rebuild them.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // The volatile read skips the lock once a manager exists, and the re-check under the lock
    // makes sure only one manager is ever assigned.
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
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // A null superclass context with the flag false (the state before the first attach) yields
    // null. With the flag true, an existing wrapper is returned even while detached.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /** Injects the fragment's members once, through the generated component. */
  public void inject() {
    // Setting the flag before the component call makes a second call from the other onAttach
    // overload, or a retry after a failure, do nothing.
    if (!injected) {
      injected = true;
      ((NoteFeedComponent) generatedComponent()).inject((NoteFeedFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The check passes on the first attach, or when the wrapper already points at this same
    // activity; otherwise it throws IllegalStateException.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    // The wrapper is built before injection, so getContext returns it from the moment members are
    // injected.
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    // Inflating through a clone that carries a component wrapper gives this fragment's views a
    // context tied to the fragment rather than only to the activity.
    return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
  }
}
