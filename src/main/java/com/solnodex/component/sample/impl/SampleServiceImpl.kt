/*
 * Implements ISampleService as a process-wide singleton that reports each doSomething call in two
 * ways. The call returns a Result, emits an ActionCompleted event into a SharedFlow and overwrites
 * the current state in a StateFlow. observeEvents and observeState expose read-only views of those
 * two flows. getInstance creates the single instance lazily, and provideSampleService hands that
 * same instance to TheRouter through @ServiceProvider.
 */
package com.solnodex.component.sample.impl

import com.solnodex.component.sample.api.ISampleService
import com.solnodex.infra.log.DynaLog
import com.therouter.inject.ServiceProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 示例组件 Service 实现
 * 
 * 实现 ISampleService 接口中的业务逻辑。
 * 通过 getInstance()（双重检查加锁）确保只会创建一个实例。
 */
class SampleServiceImpl private constructor() : ISampleService {

    companion object {
        private const val TAG = "SampleService"
        private const val VERSION = "1.0.0"

        /**
         * Volatile makes an instance written inside the lock visible to threads that read it
         * without locking on the fast path.
         */
        @Volatile
        private var instance: SampleServiceImpl? = null

        fun getInstance(): SampleServiceImpl =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                instance ?: SampleServiceImpl().also { instance = it }
            }
    }

    // 状态流
    private val _state = MutableStateFlow(ISampleService.SampleState())
    
    // 事件流（使用 SharedFlow 支持多次发射）
    private val _events = MutableSharedFlow<ISampleService.SampleEvent>(
        replay = 0,
        extraBufferCapacity = 64
    )

    /**
     * Returns a success Result each time, and the call has no failure path.
     */
    override fun doSomething(param: String): ISampleService.Result {
        DynaLog.d(TAG, "doSomething($param) 被调用")
        
        // 执行业务逻辑
        val result = ISampleService.Result(
            success = true,
            message = "操作成功: $param",
            data = mapOf("timestamp" to System.currentTimeMillis())
        )
        
        // 发射事件
        _events.tryEmit(ISampleService.SampleEvent.ActionCompleted("doSomething", result))
        
        // 更新状态
        _state.value = _state.value.copy(true, "最后操作: $param")
        
        return result
    }

    override fun getVersion(): String = VERSION
    
    override fun getWelcomeMessage(): String {
        DynaLog.d(TAG, "getWelcomeMessage() 被调用")
        return "欢迎使用 Sample 组件！"
    }

    /**
     * Late subscribers only receive events emitted after they start collecting.
     */
    override fun observeEvents(): Flow<ISampleService.SampleEvent> = _events.asSharedFlow()
    
    override fun observeState(): Flow<ISampleService.SampleState> = _state.asStateFlow()
}

/**
 * Sample 组件的 Service 提供者
 */
@ServiceProvider
fun provideSampleService(): ISampleService = SampleServiceImpl.getInstance()
