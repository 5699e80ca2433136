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
import unnamed.lob;
import unnamed.qk7;
import unnamed.sc3;
import unnamed.tc3;
import unnamed.tg3;
import unnamed.w92;

/**
 * Base fragment that owns the fragment-level component and injects {@link MainFragment}
 * when it is attached.
 */
public abstract class Hilt_MainFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB> implements tg3 {
  // Wrapped context handed out by getContext() once the fragment is attached.
  private ContextWrapper componentContext;

  /**
   * volatile for the double-checked creation in componentManager.
   */
  private volatile sc3 componentManager;

  private boolean disableGetContextFix;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void ensureComponentContext() {
    // The wrapper is built once per fragment instance from the first attached context, and later
    // attaches reuse it.
    if (componentContext == null) {
      componentContext = sc3.b(super.getContext(), this);
      disableGetContextFix = tc3.a(super.getContext());
    }
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((MainFragmentInjector) generatedComponent()).injectMainFragment((MainFragment) lob.a(this));
    }
  }

  @CallSuper
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = componentContext;
    // Passes on the first attach or when reattaching to the same activity the wrapper was built
    // from.
    qk7.c(contextWrapper == null || sc3.d(contextWrapper) == activity,
                    "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    // super.onAttach can route to onAttach(Activity), which already injects. The injected flag
    // makes the call below a no-op in that case.
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated for this fragment get an inflater whose context comes from sc3.c, built from
    // this inflater and this fragment.
    return inflater.cloneInContext(sc3.c(inflater, this));
  }

  @Override
  public Context getContext() {
    // disableGetContextFix stays false until the first attach. While detached this returns null
    // unless that flag was set, in which case the wrapper is returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return w92.b(this, super.getDefaultViewModelProviderFactory());
  }

  @NonNull
  public final sc3 componentManager() {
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
  public sc3 createComponentManager() {
    return new sc3(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
