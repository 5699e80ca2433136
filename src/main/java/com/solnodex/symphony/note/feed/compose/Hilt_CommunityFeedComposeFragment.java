/*
 * Hooks the Compose-based community feed fragment into Hilt as an abstract base that the concrete
 * fragment extends. Attaching builds one component context wrapper around the host context and
 * injects the fragment's members a single time. The injection uses the generated component from a
 * lazily created FragmentComponentManager that is guarded by a lock. getContext and the cloned
 * layout inflater expose that wrapper, and ViewModel creation defaults to Hilt's fragment factory.
 * getContext depends on onAttach having built the wrapper.
 */
package com.solnodex.symphony.note.feed.compose;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.solnodex.common.base.BaseComposeFragment;

import unnamed.CommunityFeedComposeComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CommunityFeedComposeFragment extends BaseComposeFragment implements GeneratedComponentManagerHolder {
  /**
   * The host context wrapped for Hilt. Once built it is never cleared, so getContext can return it
   * after a detach.
   */
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager componentManager;

  /**
   * Starts false, so before the first attach getContext returns null when the superclass has no
   * context.
   */
  private boolean disableGetContextFix = false;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void ensureComponentContext() {
    // Built on the first call only; the same call also fixes the flag from that host context.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Once a manager exists the lock is never taken again; the inner check keeps racing callers
    // from replacing it.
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
    // Example: an unattached fragment has no superclass context and the flag is false, so null is
    // returned. If the flag is true, a wrapper from an earlier attach is returned instead.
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
      // The flag is flipped first, so both onAttach overloads running for one attach still lead to
      // only one injection.
      injected = true;
      ((CommunityFeedComposeComponent) generatedComponent()).inject((CommunityFeedComposeFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Rejects a second attach to a different activity while the old wrapper remains, by throwing
    // IllegalStateException.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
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
    // The clone carries a component wrapper, so views inflated for this fragment see a context
    // tied to the fragment.
    return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
  }
}
