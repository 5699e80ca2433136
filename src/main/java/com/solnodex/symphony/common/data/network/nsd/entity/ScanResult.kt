/*
 * Immutable record of one scan hit: identifiers, name, IP, maker, optional model and type.
 */
package com.solnodex.symphony.common.data.network.nsd.entity

data class ScanResult(
    val uuid: String,
    val serviceName: String,
    val name: String,
    val ip: String,
    val manufacturer: String,
    val model: String?,
    val type: String?
)
