/*
 * Abstract Compose fragment base that injects MinePostCategoryFragment with Hilt. Attaching builds
 * a wrapped context once and triggers a single injection through MinePostCategoryFragmentInjector,
 * which is obtained from a lazily created FragmentComponentManager. Later context lookups,
 * inflater creation and ViewModel factory requests reuse that component, so the attach callbacks
 * must run before they do.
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
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.MinePostCategoryFragmentInjector;

public abstract class Hilt_MinePostCategoryFragment extends BaseComposeFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  /**
   * Read without the lock once it is set; only the first creation takes componentManagerLock.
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

  /**
   * Public and not final, so a subclass may supply its own manager; componentManager calls it at
   * most once per instance.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this );
  }

  @Override public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Until the first attach, the flag is false and the wrapper is null, so a detached fragment
   * returns null rather than building a wrapper around a null base context.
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
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    // Injection runs once per instance even though both attach overloads and a possible second
    // attach all reach this method.
    if (!injected) {
      injected = true;
      ((MinePostCategoryFragmentInjector) this.generatedComponent())
          .inject((MinePostCategoryFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Reads the wrapper before ensureComponentContext runs, so the check sees only a wrapper left
    // over from an earlier attach.
    ContextWrapper wrappedContext = componentContext;
    Preconditions.checkArgument(wrappedContext == null
        || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // The inflater clone carries a component-aware wrapper, letting views inflated here look up
    // this fragment's component.
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }
}
