/*
 * Abstract view-binding fragment base that connects MinePublishFragment to Hilt. On attach it
 * creates a context wrapper once, then uses the component from a lazily built
 * FragmentComponentManager, cast to MinePublishFragmentInjector, to inject the concrete fragment a
 * single time. After that, getContext, inflated views and default view models all resolve through
 * that component.
 */
package com.solnodex.symphony.mine.mine.publish;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingFragment;

import unnamed.MinePublishFragmentInjector;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_MinePublishFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB> implements GeneratedComponentManagerHolder {
  /**
   * Null until the first attach. Its non-null state is both the "already wrapped" marker for
   * ensureComponentContext and the evidence of a previous attach.
   */
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  /**
   * Paired with componentManagerLock for lazy, thread-safe creation; volatile makes the unlocked
   * first read in componentManager see a complete object.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void ensureComponentContext() {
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

  /**
   * Returns the wrapper, not the raw host context, so code calling getContext receives the
   * component-aware context.
   */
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
    // Passes the superclass factory as the delegate, so the returned factory wraps it with this
    // fragment's Hilt ViewModel support.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Requires attachment first, because it pulls the component through generatedComponent; the flag
   * keeps the overlapping attach callbacks from injecting twice.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((MinePublishFragmentInjector) this.generatedComponent())
          .inject((MinePublishFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Throws IllegalArgumentException when the existing wrapper belongs to another activity. On a
    // first attach the wrapper is null, so the check passes.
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
    // Ensures the wrapper exists before injection, so injected code calling getContext gets the
    // wrapped context.
    ensureComponentContext();
    inject();
  }
}
