/*
 * Hilt base for an activity built on BaseViewBindingActivity. It lazily creates one
 * ActivityComponentManager per instance and uses it to inject the activity through
 * LoginSendSmsCodeActivityComponent. Injection is triggered by a context-available listener
 * registered in the constructor, so it runs during onCreate. onCreate then sets up the
 * SavedStateHandleHolder, and onDestroy clears it. ViewModels are created by Hilt's activity
 * factory wrapped around the default one.
 */
package com.solnodex.symphony.login.sendsms;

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
import unnamed.LoginSendSmsCodeActivityComponent;

public abstract class Hilt_LoginSendSmsCodeActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements GeneratedComponentManager {
    /**
     * Volatile so the unlocked first read in componentManagerInstance sees a fully published
     * manager.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();
    private SavedStateHandleHolder savedStateHandleHolder;
    private boolean injected = false;

    public Hilt_LoginSendSmsCodeActivity() {
        // Registering before any lifecycle callback lets the listener fire when ComponentActivity
        // dispatches context availability inside onCreate, so injected fields are set before
        // subclass onCreate code reads them.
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
        // Skipped when the Application is not a Hilt component manager, which leaves
        // savedStateHandleHolder null so onDestroy has nothing to clear.
        if (getApplication() instanceof GeneratedComponentManager) {
            savedStateHandleHolder = componentManagerInstance().getSavedStateHandleHolder();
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
        // Hilt's factory builds Hilt ViewModels and delegates any others to the default factory
        // passed in.
        return DefaultViewModelFactories.getActivityFactory(this, defaultViewModelProviderFactory);
    }

    public void inject() {
        if (!injected) {
            // Set before the component call, so any later call to inject, including one made
            // during injection, does nothing.
            injected = true;
            ((LoginSendSmsCodeActivityComponent) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
            // Double-checked locking: the lock is taken only while the manager is null, and the
            // second check stops two threads that both saw null from creating two managers.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
}
