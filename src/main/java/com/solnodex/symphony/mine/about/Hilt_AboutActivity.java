/*
 * Hooks the About screen's activity into Dagger Hilt. A lazily built ActivityComponentManager
 * supplies the generated component, and inject() hands the concrete AboutActivity to that
 * component once the activity's context becomes available. onCreate fetches the saved-state handle
 * holder from the same manager, and onDestroy clears it. Every path reaches the manager through
 * componentManager(), so they all share one instance.
 */
package com.solnodex.symphony.mine.about;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import unnamed.AboutActivityComponent;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AboutActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that the unlocked null test in componentManager() sees a fully built manager
     * from any thread.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Keeps the component's inject call to at most one run per instance.
     */
    private boolean injected = false;

    public Hilt_AboutActivity() {
        // Registered in the constructor, so injection waits for the context-available callback
        // rather than running while the object is still being built.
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

    private void dispatchOnCreate() {
        componentManager().getSavedStateHandleHolder();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the lock is taken only while the field is still null, and the
        // inner test stops two racing threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory builds the view models it knows how to inject and falls back to the
        // inherited factory for any others.
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }

    public void inject() {
        if (!injected) {
            // Set before injecting, so a call to inject() made while injection is running does
            // nothing.
            injected = true;
            ((AboutActivityComponent) generatedComponent())
                    .inject(
                            UnsafeCasts.<AboutActivity>unsafeCast(this)
                    );
        }
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        dispatchOnCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class has finished its own teardown.
        componentManager().getSavedStateHandleHolder().clear();
    }
}
