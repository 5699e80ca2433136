/*
 * Supplies the fragment-level dependency component for MainFragment and injects it on attach. Both
 * onAttach overloads build a context wrapper around the host context once and then call inject.
 * inject casts the lazily created component to MainFragmentInjector and passes this fragment in.
 * getContext and onGetLayoutInflater hand out wrapped contexts, so code and views under this
 * fragment see a wrapper instead of the raw host context. componentContext and
 * disableGetContextFix are set together on the first attach.
 */
package com.solnodex.symphony;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingFragment;

import unnamed.MainFragmentInjector;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base fragment that owns the fragment-level component and injects {@link MainFragment}
 * when it is attached.
 */
public abstract class Hilt_MainFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB> implements GeneratedComponentManagerHolder {
  // Wrapped context handed out by getContext() once the fragment is attached.
  private ContextWrapper componentContext;

  /**
   * Created on first use by the double-checked block in componentManager, which is guarded by
   * componentManagerLock.
   */
  private volatile FragmentComponentManager componentManager;

  /**
   * Read from the host context once, at the same time componentContext is built. When true,
   * getContext returns the wrapper even after the host context is gone.
   */
  private boolean disableGetContextFix;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void ensureComponentContext() {
    // The wrapper is built only once per instance. A later attach keeps the first wrapper, which
    // is why onAttach(Activity) checks that it points at the same activity.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public void inject() {
    // Both onAttach overloads call inject, and both may run in one attach, so the flag limits
    // injection to one time per instance.
    if (!injected) {
      injected = true;
      ((MainFragmentInjector) generatedComponent()).inject((MainFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = componentContext;
    // On the first attach componentContext is still null, so this check passes. A second attach is
    // allowed only when the old wrapper resolves to the same activity.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                    "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated for this fragment get an inflater whose context comes from FragmentComponentManager.createContextWrapper, built from
    // this inflater and this fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public Context getContext() {
    // With no host context, null is returned unless the flag turned the fix off. In that case the
    // wrapper built at an earlier attach is returned.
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

  @NonNull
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

  @NonNull
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
