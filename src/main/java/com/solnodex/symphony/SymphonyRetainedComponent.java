package com.solnodex.symphony;

import dagger.BindsInstance;

import unnamed.ActivityComponentSource;
import unnamed.ComponentMarker;
import unnamed.RetainedGraphBuilder;
import unnamed.RetainedLifecycleSource;
import unnamed.RetainedScopeComponent;
import unnamed.RetainedStateHolder;

/**
 * 跨配置变更保留的依赖注入组件，提供 Activity 组件的构建入口。
 */
public abstract class SymphonyRetainedComponent implements
        RetainedScopeComponent,
        ActivityComponentSource.BuilderEntryPoint,
        RetainedLifecycleSource.LifecycleEntryPoint,
        ComponentMarker {

    /**
     * Builder for the retained graph. Activity graphs are built through the entry point this
     * component implements.
     */
    public interface Builder extends RetainedGraphBuilder {

        /**
         * Binds the state holder into the graph. A null argument is rejected because the parameter
         * is not marked nullable.
         */
        @Override
        RetainedGraphBuilder stateHolder(@BindsInstance RetainedStateHolder holder);
    }

}
