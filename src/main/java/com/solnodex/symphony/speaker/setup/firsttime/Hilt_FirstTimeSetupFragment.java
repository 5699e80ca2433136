/*
 * Hooks a FirstTimeSetupFragment into Hilt injection on top of BaseViewBindingFragment. On attach
 * it wraps the host context once and injects the fragment through the component from a lazily
 * built component manager. getContext and the layout inflater hand out the wrapped context, and
 * the default ViewModel factory is routed through Hilt. The wrapper and the injected flag are set
 * once and never reset, so a later attach to a different activity fails the state check.
 */
package com.solnodex.symphony.speaker.setup.firsttime;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingFragment;

import unnamed.FirstTimeSetupFragment_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_FirstTimeSetupFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB> implements GeneratedComponentManagerHolder {
   /**
    * Built on the first attach or getContext call and kept afterwards, so later lookups resolve
    * against this fragment's component.
    */
   private ContextWrapper componentContext;
   private volatile FragmentComponentManager componentManager;
   /**
    * Read from the host context when the wrapper is built. When true, getContext keeps returning
    * the cached wrapper even after the host context becomes null.
    */
   private boolean disableGetContextFix = false;
   private final Object componentManagerLock = new Object();
   /**
    * Guards inject, so the injector runs at most once per instance across both onAttach overloads.
    */
   private boolean injected = false;

   private void initComponentContext() {
      if (this.componentContext == null) {
         this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   // Lazily creates the component manager with double-checked locking.
   public final FragmentComponentManager componentManager() {
      // Because the field is volatile, the unlocked first check sees a fully built manager. The
      // second check inside the lock stops two threads from each creating one.
      if (this.componentManager == null) {
         synchronized (this.componentManagerLock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }
      return this.componentManager;
   }

   public FragmentComponentManager createComponentManager() {
      return new FragmentComponentManager(this);
   }

   public final Object generatedComponent() {
      return this.componentManager().generatedComponent();
   }

   public Context getContext() {
      // With the fix on, a detached fragment reports no context, as a plain fragment would.
      if (super.getContext() == null && !this.disableGetContextFix) {
         return null;
      } else {
         this.initComponentContext();
         return this.componentContext;
      }
   }

   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Wraps the base factory so ViewModels requested by this fragment can be built by Hilt.
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   public void inject() {
      if (!this.injected) {
         this.injected = true;
         ((FirstTimeSetupFragment_GeneratedInjector)this.generatedComponent()).inject((FirstTimeSetupFragment)UnsafeCasts.unsafeCast(this));
      }

   }

   public void onAttach(Activity activity) {
      super.onAttach(activity);
      boolean sameActivity;
      // On the first attach the wrapper is still null and the check passes. Later, findActivity
      // recovers the first activity, and any other activity fails the check.
      if (this.componentContext != null && FragmentComponentManager.findActivity(this.componentContext) != activity) {
         sameActivity = false;
      } else {
         sameActivity = true;
      }

      Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initComponentContext();
      this.inject();
   }

   public LayoutInflater onGetLayoutInflater(Bundle savedState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedState);
      // Views inflated for this fragment get the Hilt wrapper as their context instead of the bare
      // one.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   public GeneratedComponentManager generatedComponentManager() {
      return this.componentManager();
   }

   public void onAttach(Context context) {
      // The framework's onAttach(Context) may also reach the Activity overload. The null check in
      // initComponentContext and the injected flag turn that second pass into a no-op.
      super.onAttach(context);
      this.initComponentContext();
      this.inject();
   }
}
