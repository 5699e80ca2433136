/*
 * Hooks a NoWifiTipsFragment into Hilt injection on top of BaseViewBindingFragment. On attach it
 * wraps the host context once and injects the fragment through the component from a lazily built
 * component manager. getContext and the layout inflater return the wrapped context, and the
 * default ViewModel factory goes through Hilt. Neither the wrapper nor the injected flag is ever
 * cleared, so a later attach to another activity fails the state check.
 */
package com.solnodex.symphony.speaker.setup.nowifi;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingFragment;

import unnamed.NoWifiTipsFragment_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_NoWifiTipsFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB> implements GeneratedComponentManagerHolder {
   /**
    * Created on the first attach or getContext call and reused afterwards, so lookups resolve
    * against this fragment's component.
    */
   private ContextWrapper componentContext;
   private volatile FragmentComponentManager componentManager;
   /**
    * Taken from the host context when the wrapper is created. When true, getContext still returns
    * the cached wrapper after the host context goes null.
    */
   private boolean disableGetContextFix = false;
   private final Object componentManagerLock = new Object();
   /**
    * Ensures the injector runs at most once per instance, whichever onAttach overload arrives
    * first.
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
      // The volatile field makes the unlocked check see a complete manager. Rechecking under the
      // lock stops two threads from each constructing one.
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
      // With the fix on, a detached fragment reports no context, matching plain fragment
      // behaviour.
      if (super.getContext() == null && !this.disableGetContextFix) {
         return null;
      } else {
         this.initComponentContext();
         return this.componentContext;
      }
   }

   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Wraps the base factory so Hilt can construct ViewModels requested by this fragment.
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   public void inject() {
      if (!this.injected) {
         this.injected = true;
         ((NoWifiTipsFragment_GeneratedInjector)this.generatedComponent()).inject((NoWifiTipsFragment)UnsafeCasts.unsafeCast(this));
      }

   }

   public void onAttach(Activity activity) {
      super.onAttach(activity);
      boolean sameActivity;
      // The wrapper is null on the first attach, so the check passes. Afterwards, findActivity
      // yields the original activity, and a different one fails the check.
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
      // Views inflated for this fragment see the Hilt wrapper as their context rather than the
      // unwrapped one.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   public GeneratedComponentManager generatedComponentManager() {
      return this.componentManager();
   }

   public void onAttach(Context context) {
      // onAttach(Context) may also pass through the Activity overload. The wrapper null check and
      // the injected flag make the repeated setup do nothing.
      super.onAttach(context);
      this.initComponentContext();
      this.inject();
   }
}
