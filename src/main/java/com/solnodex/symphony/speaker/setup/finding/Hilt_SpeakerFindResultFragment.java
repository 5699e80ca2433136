/*
 * Wires SpeakerFindResultFragment into Hilt. The first attach builds a context wrapper bound to
 * this fragment and injects the fragment's dependencies, and after that getContext returns the
 * wrapper. The component manager is created lazily under a lock and is shared by injection,
 * generatedComponent and the view-model factory. The layout inflater is cloned onto a
 * fragment-bound context as well.
 */
package com.solnodex.symphony.speaker.setup.finding;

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
import dagger.hilt.internal.Preconditions;
import unnamed.SpeakerFindResultFragment_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SpeakerFindResultFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB> implements GeneratedComponentManagerHolder {
    /**
     * Created from the host context the first time attachComponentContext runs; nothing here
     * clears it, so it survives detach and re-attach.
     */
    private ContextWrapper componentContext;
    private boolean disableGetContextFix;
    private boolean injected;
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    private void attachComponentContext() {
        // Guarded so a second attach keeps the first wrapper; the flag is read from the same host
        // context at that moment.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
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

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before the first attach the flag is still false, so an unattached fragment gets null
        // here, as a plain Fragment would.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        } else {
            this.attachComponentContext();
            return this.componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Passes the fragment's own default factory, together with this fragment, to
        // DefaultViewModelFactories, so the returned factory can draw on the fragment's component.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!this.injected) {
            // Flag first, then injection. The cast to the injector interface assumes this object
            // is a SpeakerFindResultFragment.
            this.injected = true;
            ((SpeakerFindResultFragment_GeneratedInjector)this.generatedComponent()).inject((SpeakerFindResultFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // The wrapper exists only after an earlier attach; this check rejects attaching the same
        // instance to a second activity.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.attachComponentContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflater contexts are wrapped apart from componentContext, and each call builds a new
        // wrapper around the inflater.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attachComponentContext();
        this.inject();
    }
}
