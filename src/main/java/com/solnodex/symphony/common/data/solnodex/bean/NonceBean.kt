/*
 * Wraps one non-null nonce string in a Serializable data class.
 */
package com.solnodex.symphony.common.data.solnodex.bean

import java.io.Serializable

data class NonceBean(
    val nonce: String,
) : Serializable
