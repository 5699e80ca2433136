/*
 * A single suspending call that returns the service fee configuration.
 */
package com.solnodex.component.mall.impl.data

interface MallServiceFeeRepository {
    suspend fun loadConfiguration(): MallServiceFeeConfiguration
}
