/*
 * Connects CodiPlayerFragment to Hilt: on attach it wraps the host context, then casts the
 * fragment component to PlayerFragmentConsumer and injects the fragment through it. Every path to
 * the component goes through componentManager(), which builds one manager lazily. getContext,
 * onGetLayoutInflater and the default ViewModel factory hand out Hilt-aware objects, so views and
 * view models created here reach the same component. Both onAttach overloads call
 * initComponentContext and then inject, and the injected flag limits injection to once per
 * instance.
 */
package com.solnodex.symphony.player.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.PlayerFragmentConsumer;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CodiPlayerFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB> implements GeneratedComponentManagerHolder {
    /**
     * Built on first attach and kept afterwards; onAttach(Activity) compares its activity with the
     * new one to detect reattachment elsewhere.
     */
    private ContextWrapper componentContext;
    private boolean disableGetContextFix = false;
    private final Object componentManagerLock = new Object();
    private volatile FragmentComponentManager componentManager;
    private boolean injected = false;

    private void initComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    /**
     * Double-checked locking over the volatile field: only the first caller past the lock creates
     * the manager, and later callers read it without locking.
     */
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

    /**
     * Before the first attach the fix flag is still false, so a missing host context yields null;
     * otherwise the wrapper is returned, built on demand.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        } else {
            this.initComponentContext();
            return this.componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }

    public void inject() {
        if (!this.injected) {
            // Set before injecting, so a second onAttach path skips injection rather than
            // repeating it.
            this.injected = true;
            PlayerFragmentConsumer generatedInjector = (PlayerFragmentConsumer) this.generatedComponent();
            ((PlayerFragmentConsumer) generatedInjector).inject((CodiPlayerFragment) UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.componentContext;
        boolean sameActivity;
        sameActivity = wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity;

        // Throws when a kept instance is attached to a different activity, because its wrapper
        // still points at the old one.
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initComponentContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public GeneratedComponentManager generatedComponentManager() {
        return this.componentManager();
    }

    @Override
    public void onAttach(Context context) {
        // If super.onAttach(context) forwards to onAttach(Activity), that call has already done
        // this work; the null check and the flag make these calls no-ops.
        super.onAttach(context);
        this.initComponentContext();
        this.inject();
    }
}
