/*
 * Base for CoverSearchResultActivity that adds Hilt injection on top of the view-binding activity,
 * keeping the binding type VB open for the subclass. The constructor registers a context-available
 * listener whose inject() call runs once and hands the activity, cast to
 * CoverSearchResultActivity, to the component's CoverSearchResultActivityInjector. The component
 * comes from a manager built lazily and at most once. onCreate and onDestroy prepare and then
 * clear the manager's saved-state-handle holder, and ViewModel creation goes through a Hilt-aware
 * factory.
 */
package com.solnodex.symphony.knowledge.scan.result;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import unnamed.CoverSearchResultActivityInjector;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CoverSearchResultActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {
    /**
     * Null until the first componentManager() call; volatile pairs with the lock below for
     * double-checked locking.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Guards the one-time member injection in inject().
     */
    private boolean injected = false;

    /**
    * Creates the {@link ActivityComponentManager} instance for this activity.
    *
    * <p>Subclasses can override this instead of {@code componentManager()} if they need to customize
    * the component manager behavior.
    */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
    * Returns the {@link ActivityComponentManager} instance for this activity, creating it on first use.
    */
    @Override
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    // The second null check matters when two threads pass the outer check
                    // together: only the first to take the lock creates the manager.
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        // Every call after the first returns the same component, since the manager is cached in
        // the field above.
        return componentManager().generatedComponent();
    }

    private void ensureComponentReady() {
        // Called for its side effect only; the returned holder is dropped, and the call makes sure
        // it exists once onCreate has run.
        componentManager().getSavedStateHandleHolder();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context ctx) {
                // androidx calls this during onCreate, so members are injected before the
                // subclass's onCreate body uses them.
                inject();
            }
        });
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((CoverSearchResultActivityInjector) generatedComponent()).inject(UnsafeCasts.<CoverSearchResultActivity>unsafeCast(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent's onCreate, so injection through the listener has already happened
        // by this point.
        ensureComponentReady();
    }

    public Hilt_CoverSearchResultActivity() {
        super();
        // Registered here so it is in place before onCreate dispatches context availability.
        registerInjectionListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the saved-state-handle holder after the parent's onDestroy so it is not reused
        // past this instance.
        componentManager().getSavedStateHandleHolder().clear();
    }
}
