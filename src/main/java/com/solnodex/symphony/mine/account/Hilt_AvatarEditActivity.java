/*
 * Hilt base for an activity built on BaseViewBindingActivity. It creates its
 * ActivityComponentManager on first use and injects the activity through
 * AvatarEditActivityComponent. A listener registered in the constructor does this once a context
 * is available, which happens during onCreate. onCreate follows with SavedStateHandleHolder setup,
 * and onDestroy clears the holder. ViewModels come from Hilt's activity factory wrapping the
 * default factory.
 */
package com.solnodex.symphony.mine.account;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.symphony.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import unnamed.AvatarEditActivityComponent;

public abstract class Hilt_AvatarEditActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements GeneratedComponentManager {
    /**
     * Volatile so the first, unlocked check in componentManagerInstance reads a safely published
     * reference.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();
    private SavedStateHandleHolder savedStateHandleHolder;
    /**
     * Makes inject idempotent: only the first call reaches the component.
     */
    private boolean injected = false;

    public Hilt_AvatarEditActivity() {
        // Early registration guarantees the listener is present when ComponentActivity signals
        // that its context is available in onCreate, so fields are injected before the subclass
        // uses them.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void initSavedStateHandle() {
        // Holder setup is skipped entirely unless the Application is a Hilt component manager.
        if (getApplication() instanceof GeneratedComponentManager) {
            savedStateHandleHolder = componentManagerInstance().getSavedStateHandleHolder();
            // Extras are supplied only to an invalid holder, so a holder that already has them
            // keeps its existing values.
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    public GeneratedComponentManager componentManager() {
        return componentManagerInstance();
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManagerInstance().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory defaultViewModelProviderFactory = super.getDefaultViewModelProviderFactory();
        return DefaultViewModelFactories.getActivityFactory(this, defaultViewModelProviderFactory);
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((AvatarEditActivityComponent) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which is where the context listener has already run
        // inject.
        initSavedStateHandle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }

    public final ActivityComponentManager componentManagerInstance() {
        if (componentManager == null) {
            // Double-checked locking: synchronisation is paid only until the manager exists, and
            // the recheck keeps it unique.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
}
