/*
 * Hooks a SpeakerSetupSelectPrimaryFragment into Hilt injection on top of BaseViewBindingFragment.
 * Attaching wraps the host context once, then injects the fragment through the component of a
 * lazily created component manager. getContext and the layout inflater hand out the wrapped
 * context, and the default ViewModel factory is routed through Hilt. The wrapper and injected flag
 * are assigned once and never reset, so reattaching to a different activity fails the state check.
 */
package com.solnodex.symphony.speaker.setup.primary;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingFragment;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import unnamed.SpeakerSetupSelectPrimaryFragment_GeneratedInjector;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_SpeakerSetupSelectPrimaryFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB> implements GeneratedComponentManagerHolder {
   /**
    * Built lazily on the first attach or getContext call and kept, so lookups resolve against this
    * fragment's component.
    */
   private ContextWrapper componentContext;
   private volatile FragmentComponentManager componentManager;
   /**
    * Read from the host context when the wrapper is built. When true, getContext continues to
    * return the cached wrapper once the host context is null.
    */
   private boolean disableGetContextFix = false;
   private final Object componentManagerLock = new Object();
   /**
    * Keeps the injector from running more than once per instance, even though both onAttach
    * overloads call inject.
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
      // Declaring the field volatile lets the unlocked check see a fully built manager. The second
      // check under the lock stops two threads from both creating one.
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
      // With the fix on, a detached fragment reports no context, the same as an ordinary fragment.
      if (super.getContext() == null && !this.disableGetContextFix) {
         return null;
      } else {
         this.initComponentContext();
         return this.componentContext;
      }
   }

   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Wraps the base factory so ViewModels requested by this fragment can be supplied by Hilt.
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   public void inject() {
      if (!this.injected) {
         this.injected = true;
         ((SpeakerSetupSelectPrimaryFragment_GeneratedInjector)this.generatedComponent()).inject((SpeakerSetupSelectPrimaryFragment)UnsafeCasts.unsafeCast(this));
      }

   }

   public void onAttach(Activity activity) {
      super.onAttach(activity);
      boolean sameActivity;
      // On the first attach the wrapper is null and the check passes. On any later attach,
      // findActivity returns the first activity, and a different activity fails the check.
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
      // Cloning with the wrapper makes views inflated for this fragment use the Hilt context
      // instead of the bare host context.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   public GeneratedComponentManager generatedComponentManager() {
      return this.componentManager();
   }

   public void onAttach(Context context) {
      // The framework's onAttach(Context) may also invoke the Activity overload. The wrapper null
      // check and the injected flag make the second setup pass a no-op.
      super.onAttach(context);
      this.initComponentContext();
      this.inject();
   }
}
