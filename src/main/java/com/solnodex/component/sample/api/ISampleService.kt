/*
 * Declares the contract a sample component offers to other modules: synchronous getters, an action
 * that returns a Result, and Flow streams of state and events. The nested types carry those
 * values. SampleEvent is sealed, so a when over it needs to cover only its two subclasses.
 */
package com.solnodex.component.sample.api

import kotlinx.coroutines.flow.Flow

/**
 * 示例组件服务接口
 */
interface ISampleService {

    /**
     * 获取欢迎消息
     */
    fun getWelcomeMessage(): String

    /**
     * 获取组件版本
     */
    fun getVersion(): String

    /**
     * 执行某个操作
     *
     * @param param 参数
     * @return 操作结果
     */
    fun doSomething(param: String): Result

    /**
     * 观察组件状态
     */
    fun observeState(): Flow<SampleState>

    /**
     * 观察组件事件
     */
    fun observeEvents(): Flow<SampleEvent>

    /**
     * 操作结果
     */
    data class Result(
        val success: Boolean,
        val message: String,
        val data: Any? = null
    )

    /**
     * 组件状态数据类（示例）
     */
    data class SampleState(
        val isReady: Boolean = false,
        val message: String = ""
    )

    /**
     * 事件（示例）
     */
    sealed class SampleEvent {
        // Carries the Result produced by the named action.
        data class ActionCompleted(val action: String, val result: Result) : SampleEvent()
        // throwable is optional, so an error can be reported with a message alone.
        data class Error(val message: String, val throwable: Throwable? = null) : SampleEvent()
    }
}
