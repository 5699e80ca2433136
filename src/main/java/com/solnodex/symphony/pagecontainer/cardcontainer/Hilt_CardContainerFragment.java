/*
 * Connects a view-binding fragment to a dependency component and fills the CardContainerFragment
 * subclass exactly once. A lazily created FragmentComponentManager supplies the component. Both
 * onAttach overloads first wrap the host context and then call inject(), so fields are set by the
 * time attach returns. getContext and onGetLayoutInflater hand out contexts wrapped with this
 * fragment, so lookups and inflated views resolve against it. The default ViewModel factory is
 * built by DefaultViewModelFactories from the superclass's own factory.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingFragment;

import unnamed.CardContainerFragmentInjector;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CardContainerFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB> implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager componentManager;

  private boolean disableGetContextFix;

  /**
   * Runs its body only while no wrapper exists, so later attach or getContext calls keep the first
   * wrapper and the flag value read with it.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Double-checked locking: the volatile field lets the unlocked read see a fully built manager,
   * and the lock keeps concurrent first callers from creating two.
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
   * Not final, so a subclass can return another manager; here it is reached only through
   * componentManager(), at most once per instance.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  private final Object componentManagerLock = new Object();

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before attach there is no context to wrap, unless the fix is disabled.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    // disableGetContextFix stays false until the first wrapper is built, so before any attach a
    // null base context always yields null; once the flag reads as disabled, the cached wrapper is
    // returned even when the base context is null.
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this,
        super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    // The flag turns a second call, such as from the other onAttach overload, into a no-op; the
    // casts throw ClassCastException unless the component implements CardContainerFragmentInjector
    // and this is a CardContainerFragment.
    if (!injected) {
      injected = true;
      CardContainerFragmentInjector injector = ((CardContainerFragmentInjector) generatedComponent());
      injector.inject((CardContainerFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // A wrapper left from an earlier attach must resolve to this same activity, because the
    // wrapper and injected fields would still belong to the first host.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone carries a wrapper holding this fragment, so views inflated through it see that
    // wrapper rather than the bare host context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Context context) {
    // Same steps as the Activity overload but without the reattach check; if both overloads run,
    // the null check and the injected flag keep wrapper creation and injection to one each.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  /**
   * Set before the injector runs, so repeated or nested calls skip injection.
   */
  private boolean injected = false;
}
