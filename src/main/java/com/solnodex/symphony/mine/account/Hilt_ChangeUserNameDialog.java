/*
 * Hilt base for the ChangeUserNameDialog fragment built on SymphonyFullDialog. On attach it wraps
 * the host context in a Hilt context wrapper, lazily creates a FragmentComponentManager and
 * injects the fragment through ChangeUserNameDialogComponent. getContext and the layout inflater
 * both hand out the wrapped context, so code inside the dialog sees Hilt's context. ViewModels
 * come from Hilt's fragment factory wrapped around the default one.
 */
package com.solnodex.symphony.mine.account;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.solnodex.symphony.helper.SymphonyFullDialog;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import unnamed.ChangeUserNameDialogComponent;

public abstract class Hilt_ChangeUserNameDialog extends SymphonyFullDialog implements GeneratedComponentManager {
    /**
     * Built once on the first attach and kept afterwards; getContext returns it instead of the raw
     * host context.
     */
    private ContextWrapper componentContext;

    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();
    private boolean disableGetContextFix;
    private boolean injected = false;

    public final void attachComponentContext() {
        if (componentContext == null) {
            componentContext =
                    FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment= */ this);
            // Read once together with the wrapper; when the fix is disabled, getContext no longer
            // returns null for a detached fragment.
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public GeneratedComponentManager componentManager() {
        return componentManagerInstance();
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(/* fragment= */ this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManagerInstance().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null while the fragment has no host context, as Fragment.getContext does, unless
        // the fix flag was disabled.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        attachComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory defaultViewModelProviderFactory = super.getDefaultViewModelProviderFactory();
        // Hilt's fragment factory builds Hilt ViewModels and delegates any others to the default
        // factory passed in.
        return DefaultViewModelFactories.getFragmentFactory(this, defaultViewModelProviderFactory);
    }

    public void inject() {
        if (!injected) {
            // Both onAttach overloads call inject, and the framework's onAttach(Context) can
            // itself call onAttach(Activity); the flag limits injection to one run.
            injected = true;
            ((ChangeUserNameDialogComponent) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        attachComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater parentInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater with a wrapped context gives views inflated by this dialog the Hilt
        // context rather than the plain host one.
        return parentInflater.cloneInContext(FragmentComponentManager.createContextWrapper(parentInflater, this));
    }

    public final FragmentComponentManager componentManagerInstance() {
        if (componentManager == null) {
            // Double-checked locking on the volatile field creates exactly one manager even under
            // concurrent first calls.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = componentContext;
        // Passes on the first attach, when no wrapper exists yet. It fails if an existing wrapper
        // belongs to a different activity, which happens when a retained fragment is re-attached
        // to a new host.
        Preconditions.checkState(
                wrappedContext == null
                        || FragmentComponentManager.findActivity(wrappedContext)
                        == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        attachComponentContext();
        inject();
    }
}
