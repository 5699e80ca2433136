/*
 * Adds Hilt field injection to RecordBoxFavoritesFragment on top of BaseViewBindingFragment. In
 * onAttach it first builds a ContextWrapper bound to this fragment, then calls inject(), which
 * gets the component from a lazily created FragmentComponentManager and injects the concrete
 * subclass once. getContext exposes the wrapper, onGetLayoutInflater clones the inflater into
 * another wrapper, and the default ViewModel factory passes through Hilt's fragment factory. The
 * wrapper must be built before injection, and attaching later to another activity trips a
 * precondition.
 */
package com.solnodex.symphony.mine.records;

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
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import unnamed.RecordBoxFavoritesFragmentInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_RecordBoxFavoritesFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB> implements GeneratedComponentManagerHolder {
    /**
     * Lazily assigned under componentManagerLock. It is volatile so the fast-path read without the
     * lock never observes a partly built manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * Set to true just before injecting, so both onAttach overloads together inject only once.
     */
    private boolean injected = false;

    /**
     * Obtained from the host context when the wrapper is first built. It controls whether
     * getContext returns null once the plain context is gone.
     */
    private boolean disableGetContextFix = false;

    public final FragmentComponentManager componentManager() {
        // The outer null check skips the lock after creation. The inner check keeps racing callers
        // from creating two managers.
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
    public void onAttach(Context context) {
        super.onAttach(context);
        initComponentContext();
        inject();
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // No plain context and an active fix means the result is null, not the cached wrapper.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initComponentContext();
        return componentContext;
    }

    private ContextWrapper componentContext;

    private void initComponentContext() {
        if (componentContext == null) {
            // Created only while the wrapper is null, so later attaches keep the wrapper and flag
            // from the first context.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((RecordBoxFavoritesFragmentInjector) generatedComponent()).inject((RecordBoxFavoritesFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper previousContext = componentContext;
        // On first attach the cached wrapper is null and the check passes. After that, the new
        // activity must equal the one behind the cached wrapper.
        Preconditions.checkState(previousContext == null || FragmentComponentManager.findActivity(previousContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentContext();
        inject();
    }

    public GeneratedComponentManager genericComponentManager() {
        return componentManager();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone uses a wrapped context so inflated views can resolve fragment-level
        // dependencies.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
