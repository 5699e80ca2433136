/*
 * Sets a badge's radius through reflection. It writes the private badgeRadius field of the
 * BadgeState held in BadgeDrawable's private state field. Both fields are looked up once, lazily,
 * on first use.
 */
package com.solnodex.infra.tool.extensions

import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeState
import java.lang.reflect.Field

fun findBadgeRadiusField(): Field = BadgeState::class.java.getDeclaredField("badgeRadius").apply {
    isAccessible = true
}

fun findBadgeStateField(): Field = BadgeDrawable::class.java.getDeclaredField("state").apply {
    isAccessible = true
}

private val badgeStateField: Field by lazy {
    findBadgeStateField()
}
private val badgeRadiusField: Field by lazy {
    findBadgeRadiusField()
}


fun BadgeDrawable.setBadgeRadius(radius: Float) {
    val stateInstance = badgeStateField.get(this)
    if (stateInstance != null) {
        badgeRadiusField.set(stateInstance, radius)
    }
}
