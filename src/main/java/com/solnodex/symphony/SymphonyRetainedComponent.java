/*
 * Besides building activity components, the retained scope exposes its ActivityRetainedLifecycle
 * through the lifecycle entry point. Hilt fires that lifecycle's clear callbacks when the retained
 * scope ends.
 */
package com.solnodex.symphony;

import dagger.BindsInstance;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponent;

/**
 * 跨配置变更保留的依赖注入组件，提供 Activity 组件的构建入口。
 */
public abstract class SymphonyRetainedComponent implements
        ActivityRetainedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        GeneratedComponent {

    /**
     * The builder must get a SavedStateHandleHolder before build(), and that holder becomes a
     * binding available throughout the retained scope.
     */
    public interface Builder extends ActivityRetainedComponentBuilder {

        @Override
        ActivityRetainedComponentBuilder savedStateHandleHolder(@BindsInstance SavedStateHandleHolder holder);
    }

}
