/*
 * Base fragment that lets Hilt inject ListenFragment while keeping the view-binding type VB open.
 * No injection happens at construction. On attach, either onAttach overload wraps the host context
 * in a component context and calls inject(), which runs once. Within the fragment, getContext()
 * and the layout inflater expose that wrapped context rather than the raw one. The fragment
 * component is created lazily through componentManager(). onAttach(Activity) refuses re-attachment
 * to a different activity, so the fragment must not be retained across activities.
 */
package com.solnodex.symphony.listen;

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
import unnamed.ListenFragmentInjector;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ListenFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB>
        implements GeneratedComponentManagerHolder {
  /**
   * Wrapper around the host context created on first attach and kept for the fragment's lifetime;
   * null before that.
   */
  private ContextWrapper componentContext;
  private volatile FragmentComponentManager componentManager;
  /**
   * Read from the host context when componentContext is first built; until then it stays false, so
   * getContext() returns null while detached.
   */
  private boolean disableGetContextFix;
  private final Object componentManagerLock = new Object();
  private boolean injected = false;
  private void ensureComponentContext() {
    // Creates the wrapper only once, so repeated attaches reuse the same wrapped context.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  
  public Hilt_ListenFragment() {
    super();
    disableGetContextFix = false;
  }
  
  @Override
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
   * Creates the {@link FragmentComponentManager} instance for this fragment.
   *
   * <p>Subclasses can override this instead of {@code componentManager()} if they need to customize
   * the component manager behavior.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }
  
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
  
  @Override
  public Context getContext() {
    // Not attached yet: report no context unless the fix is disabled
    if (super.getContext() == null && !disableGetContextFix) {
      // Example: after detach, super.getContext() is null; with the fix enabled this returns null,
      // but with it disabled the method falls through and returns the wrapper kept from the last
      // attach.
      return null;
    }
    // Covers a call that arrives before onAttach has built the wrapper.
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this,
        super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // Both onAttach overloads call this, and the flag keeps the second call from injecting
      // again.
      injected = true;
      ((ListenFragmentInjector) this.generatedComponent()).inject(UnsafeCasts.<ListenFragment>unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The value is read before ensureComponentContext(), so the check compares the activity from
    // an earlier attach with the new one.
    ContextWrapper wrappedContext = componentContext;
    // A null wrapper means first attach; otherwise the earlier wrapper must belong to this same
    // activity, or the check throws.
    Preconditions.checkState(wrappedContext == null
            || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater see the Hilt component context, so Hilt-enabled views
    // inside the fragment can be injected.
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    // Injection happens after super.onAttach so the host context is available for building the
    // component.
    inject();
  }
}
