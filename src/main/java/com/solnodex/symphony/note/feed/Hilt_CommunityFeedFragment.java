/*
 * Lets Hilt inject the community feed fragment as an abstract base that the concrete fragment
 * extends. On attach, the host context is wrapped once in a component context. The members are
 * then injected one time through the component that a lazily built, lock-guarded
 * FragmentComponentManager supplies. getContext and the layout inflater hand out that wrapper
 * rather than the raw host context, and the default ViewModel factory goes through Hilt's fragment
 * factory. Anything that expects getContext to return the wrapper needs onAttach to have run
 * first.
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

import unnamed.CommunityFeedComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CommunityFeedFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB> implements GeneratedComponentManagerHolder {
  /**
   * Wraps the host context for this fragment's component; it is built on first attach and kept
   * afterwards, and getContext returns it.
   */
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager componentManager;

  /**
   * Taken from the host context when the wrapper is built. While it is false, getContext returns
   * null whenever the superclass has no context.
   */
  private boolean disableGetContextFix = false;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void ensureComponentContext() {
    // Only the first call builds the wrapper and reads the flag. Later calls keep both even if the
    // host changes, which is why onAttach(Activity) checks the activity.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking on a volatile field: at most one manager is created, and later reads
    // take no lock.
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
    // Example: before attach, super.getContext() is null and the flag is still false, so null
    // comes back and no wrapper is built. With the flag true, a wrapper built earlier is still
    // returned after the fragment detaches.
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
    if (!injected) {
      injected = true;
      ((CommunityFeedComponent) generatedComponent()).inject((CommunityFeedFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails with IllegalStateException when a wrapper already exists for a different activity, as
    // happens when a retained fragment is attached to a new host.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    // Both onAttach overloads can run for one attach; the injected flag keeps injection to a
    // single pass.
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
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater carries a component wrapper, so views inflated for this fragment get a
    // context tied to the fragment.
    return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
  }
}
