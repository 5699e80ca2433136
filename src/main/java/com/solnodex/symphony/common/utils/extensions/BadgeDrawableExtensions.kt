/*
 * Sets the badge radius by reflection, writing the private badgeRadius field of the
 * BadgeDrawable's internal state object. Both fields are looked up once, lazily, and made
 * accessible.
 */
package com.solnodex.symphony.common.utils.extensions

import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeState
import java.lang.reflect.Field

private val badgeStateField: Field by lazy {
    BadgeDrawable::class.java.getDeclaredField("state").apply { isAccessible = true }
}

private val badgeRadiusField: Field by lazy {
    BadgeState::class.java.getDeclaredField("badgeRadius").apply { isAccessible = true }
}

fun BadgeDrawable.setBadgeRadius(radius: Float) {
    // Does nothing if the state object is null.
    val state = badgeStateField.get(this) ?: return
    badgeRadiusField.set(state, radius)
}
