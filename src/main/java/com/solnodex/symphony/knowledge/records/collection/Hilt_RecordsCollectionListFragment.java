/*
 * Injects a RecordsCollectionListFragment from a Hilt fragment component and routes the fragment's
 * context, layout inflater and default ViewModel factory through that component. The component
 * manager is built lazily, once. Attaching the fragment first builds the context wrapper in
 * componentContext and then calls inject(), which acts only on its first call. getContext() and
 * onGetLayoutInflater hand out wrappers around the host context instead of the raw context.
 */
package com.solnodex.symphony.knowledge.records.collection;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingFragment;

import unnamed.RecordsCollectionListFragment_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_RecordsCollectionListFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB> implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private boolean disableGetContextFix = false;

  private ContextWrapper componentContext;

  /**
   * Volatile so that the unlocked null check in componentManager() sees a fully built manager,
   * while componentManagerLock lets only one thread create it.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Lazily creates the component manager for the fragment.
   */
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

  /**
   * This can be overridden if the component manager is customized.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  private void initComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Whichever of onAttach or getContext() runs first sets both the wrapper and this flag, and
      // later calls keep them unchanged.
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // When the fragment is detached and the flag is false, this returns null as a plain fragment
    // would. When the flag is true, the wrapper is still returned; it was already built when the
    // flag was read.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedParent = componentContext;
    // A second attach to a different activity fails here, because the wrapper and the injected
    // objects stay tied to the first activity.
    Preconditions.checkState(wrappedParent == null || FragmentComponentManager.findActivity(wrappedParent) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // If both onAttach overloads run for one attach, the null guard and the injected flag make the
    // second pass a no-op.
    initComponentContext();
    inject();
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((RecordsCollectionListFragment_GeneratedInjector) generatedComponent()).inject(UnsafeCasts.<RecordsCollectionListFragment>unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    // Cloning leaves the parent's inflater unchanged, while views inflated through the clone get a
    // context that can reach the fragment's component.
    return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public GeneratedComponentManager generatedComponentManager() {
    return componentManager();
  }
}
