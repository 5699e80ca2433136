/*
 * Extension functions that wrap a String, Int or Boolean in the matching typed request element, so
 * a plain value becomes a tagged network element in one call.
 */
package com.solnodex.symphony.common.data.network.dyna

fun String.toSpeakerRequestEntity(): DynaSpeakerRequestStringEntity {
    return DynaSpeakerRequestStringEntity(this)
}

fun Int.toSpeakerRequestEntity(): DynaSpeakerRequestIntEntity {
    return DynaSpeakerRequestIntEntity(this)
}

fun Boolean.toSpeakerRequestEntity(): DynaSpeakerRequestBooleanEntity {
    return DynaSpeakerRequestBooleanEntity(this)
}
