/*
 * Sealed base for every speaker network element, so that each element prints as its own JSON text.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.solnodex.infra.tool.extensions.toJson

sealed class DynaSpeakerNetElementEntity {
    override fun toString(): String {
        return this.toJson()
    }
}
