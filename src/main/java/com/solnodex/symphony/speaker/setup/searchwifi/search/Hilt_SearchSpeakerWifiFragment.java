/*
 * Sets up Hilt dependency injection for the Wi-Fi search fragment when it attaches. Attaching
 * wraps the host context in a Hilt component context. It then takes the component from a lazily
 * built FragmentComponentManager and injects the fragment once. getContext and onGetLayoutInflater
 * return wrapped contexts so views and lookups reach the fragment's component. The default
 * ViewModel factory is wrapped as well so Hilt view models can be created.
 */
package com.solnodex.symphony.speaker.setup.searchwifi.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import unnamed.SearchSpeakerWifiFragmentInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SearchSpeakerWifiFragment<VB extends ViewBinding> extends BaseViewBindingFragment<VB> implements GeneratedComponentManagerHolder {
    /**
     * Null until initComponentContext first runs with the host context, and kept from then on.
     */
    private ContextWrapper componentContext;
    /**
     * Marked volatile so the unlocked null check in componentManager sees a manager fully built by
     * another thread.
     */
    private volatile FragmentComponentManager componentManager;
    private boolean disableGetContextFix;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    /**
     * The wrapper is created only on the first call. Later calls keep both the first wrapper and
     * the first flag value, even if the fragment is attached again.
     */
    private void initComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override // unnamed.GeneratedComponentOwner
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    @Nullable
    public Context getContext() {
        // Until the first attach, disableGetContextFix is false, so a detached fragment gets null.
        // When the fix is disabled, the cached wrapper is returned even though the base context is
        // gone.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        initComponentContext();
        return this.componentContext;
    }

    @Override
    @NonNull
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * The injected flag makes every call after the first do nothing, including calls from the
     * second onAttach overload or a re-attach.
     */
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((SearchSpeakerWifiFragmentInjector) generatedComponent()).inject((SearchSpeakerWifiFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    @CallSuper
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // Re-attaching to a different activity would leave a wrapper bound to the old one, so this
        // check fails with the message then. A first attach, or a re-attach to the same activity,
        // passes.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentContext();
        inject();
    }

    @Override
    @NonNull
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The inflater is cloned with a Hilt wrapper so views inflated for this fragment can reach
        // its component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    @CallSuper
    public void onAttach(@NonNull Context context) {
        // super.onAttach must come first because initComponentContext reads super.getContext(),
        // which is set only once the fragment is attached.
        super.onAttach(context);
        initComponentContext();
        inject();
    }
}
