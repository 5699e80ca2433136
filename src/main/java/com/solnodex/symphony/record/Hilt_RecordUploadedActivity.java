/*
 * Hooks RecordUploadedActivity into Hilt: a listener added in the constructor injects the activity
 * once its context is available, through the component cast to
 * RecordUploadedActivity_GeneratedInjector. onCreate checks the saved-state holder from the
 * component manager and fills in its extras, and onDestroy clears that holder. componentManager()
 * creates the single ActivityComponentManager on first use.
 */
package com.solnodex.symphony.record;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.solnodex.common.base.BaseComposeActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.RecordUploadedActivity_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_RecordUploadedActivity extends BaseComposeActivity implements GeneratedComponentManagerHolder {
    private final Object componentManagerLock = new Object();
    private volatile ActivityComponentManager componentManager;
    private boolean injected = false;

    public Hilt_RecordUploadedActivity() {
        this.registerContextListener();
    }

    private void registerContextListener() {
        // The listener fires when the context becomes available during super.onCreate, so injected
        // fields are ready by the time onCreate's own code continues.
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_RecordUploadedActivity.this.inject();
            }
        });
    }

    private void initComponent() {
        // Fetched once into a local and used for both the check and the update.
        SavedStateHandleHolder holder = this.componentManager().getSavedStateHandleHolder();
        // When the holder is invalid it receives the default ViewModel creation extras; otherwise
        // it keeps its current state.
        if (holder.isInvalid()) {
            holder.setExtras(this.getDefaultViewModelCreationExtras());
        }
    }

    public final ActivityComponentManager componentManager() {
        // The fast path reads the volatile field without locking; the second null check inside the
        // lock stops two threads from each creating a manager.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Uses Hilt's activity factory, backed by the superclass's default factory.
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }

    public void inject() {
        if (!this.injected) {
            // Marking the activity as injected before the call prevents a repeat injection.
            this.injected = true;
            ((RecordUploadedActivity_GeneratedInjector) this.generatedComponent()).inject((RecordUploadedActivity) UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initComponent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases the holder's state for this activity instance.
        this.componentManager().getSavedStateHandleHolder().clear();
    }

    public GeneratedComponentManager generatedComponentManager() {
        return this.componentManager();
    }
}
