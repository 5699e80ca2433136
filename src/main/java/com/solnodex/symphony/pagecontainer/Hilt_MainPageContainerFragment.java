/*
 * Adds Hilt field injection to MainPageContainerFragment and makes its context carry the fragment
 * component. Both onAttach overloads wrap the host context once through ensureComponentContext()
 * and then call inject(). inject() obtains the component from a lazily created
 * FragmentComponentManager. getContext() returns that wrapped context after attach, and
 * onGetLayoutInflater clones the inflater onto a fresh wrapper, so views inflated by the fragment
 * see the fragment's component. The Activity overload also rejects reattachment to a different
 * activity.
 */
package com.solnodex.symphony.pagecontainer;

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
import unnamed.MainPageContainerFragment_GeneratedInjector;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MainPageContainerFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB> implements
        GeneratedComponentManagerHolder {
  /**
   * Wrapper around the host context, built once on the first attach and then reused by
   * getContext().
   */
  private ContextWrapper componentContext;

  /**
   * Read from the host context alongside the wrapper. When true, getContext() keeps returning the
   * wrapper even after super.getContext() becomes null.
   */
  private boolean disableGetContextFix = false;

  /**
   * Lazily created with double-checked locking; volatile so the published manager is seen fully
   * built.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void ensureComponentContext() {
    // Only the first call builds the wrapper and reads the flag; later attaches reuse both.
    if (componentContext == null) {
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
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before attach there is no context, unless the fix is disabled.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    // After attach, callers receive the wrapper, not the raw host context.
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
            this,
            super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      injected = true;
      MainPageContainerFragment_GeneratedInjector injector = ((MainPageContainerFragment_GeneratedInjector) generatedComponent());
      MainPageContainerFragment mainPageContainerFragment = UnsafeCasts.<MainPageContainerFragment>unsafeCast(this);
      injector.inject(mainPageContainerFragment);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = componentContext;
    // A wrapper that is left over from an earlier attach must point at the same activity.
    // Otherwise a retained fragment would keep a component tied to the old activity, so the check
    // throws.
    Preconditions.checkArgument(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    // Injection follows wrapper creation, and the injected flag makes repeated attaches a no-op.
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
    // The clone uses a wrapper around the original inflater's context, so views inflated through
    // it can resolve the fragment's Hilt component.
    return original.cloneInContext(FragmentComponentManager.createContextWrapper(original, this));
  }
}
