/*
 * Sets up ChannelsFragment for injection through a Dagger/Hilt fragment component and assigns its
 * speakerManager from the app component's provider. Each attach creates the shared context wrapper
 * once, then calls inject. The component manager is built on first use under a private lock.
 * Context lookups, layout inflation and the default ViewModel factory all pass through the
 * component. A reattach to a different activity fails a state check in onAttach(Activity).
 */
package com.solnodex.symphony.channels.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.symphony.AppGraph;
import com.solnodex.symphony.base.BaseViewBindingFragment;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_ChannelsFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB> implements GeneratedComponentManager {
    /**
     * Created a single time from the first host context; once set, it is never replaced, so later
     * attaches reuse it and are checked against its activity.
     */
    private ContextWrapper componentContext;
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Captured together with the wrapper; it decides whether getContext yields null after detach
     * (false) or keeps returning the cached wrapper (true).
     */
    private boolean disableGetContextFix;
    /**
     * Both onAttach overloads call inject, and the Context overload can trigger the Activity one
     * through the superclass, so this flag keeps the field assignment to once per instance.
     */
    private boolean injected = false;

    public final void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public GeneratedComponentManager componentManager() {
        return fragmentComponentManager();
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return fragmentComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // If there is no longer a host context and the fix is enabled, null is returned as with a
        // plain fragment; otherwise the cached wrapper is returned.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        ensureComponentContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed in as the fallback, and the injection layer decorates
        // it for ViewModel creation.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!this.injected) {
            this.injected = true;
            // The component is created on first use; the cast to AppGraph.FragmentComponentImpl
            // reaches the app component, whose provider supplies the SpeakerManager.
            Object component = generatedComponent();
            ((ChannelsFragment) this).speakerManager = (SpeakerManager) ((AppGraph.FragmentComponentImpl) component).appComponent.speakerManagerProvider.get();
        }
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views receive a context that wraps this fragment, so view-level lookups can
        // find the fragment's component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    public final FragmentComponentManager fragmentComponentManager() {
        // The outer check avoids locking once the manager exists; the inner check under the lock
        // lets only one thread create it, and the volatile field publishes it.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        boolean valid = true;
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // The check passes when no wrapper exists yet, or when the wrapper's activity is the same
        // instance being attached; if the activity differs, checkState throws
        // IllegalStateException before inject runs.
        if (!(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity)) {
            valid = false;
        }
        Preconditions.checkState(valid, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }
}
