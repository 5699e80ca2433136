@file:JvmName("SampleServiceImplKt")

package com.solnodex.component.sample.impl

import com.solnodex.component.sample.api.ISampleService
import com.therouter.inject.ServiceProvider

/**
 * Sample 组件的 Service 提供者
 */
@ServiceProvider
fun provideSampleService(): ISampleService = SampleServiceImpl.getInstance()
