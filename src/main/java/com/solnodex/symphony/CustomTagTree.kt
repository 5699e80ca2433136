/*
 * Timber debug tree that adds the prefix "da:" to each generated log tag.
 */
package com.solnodex.symphony

import timber.log.Timber

internal class CustomTagTree : Timber.DebugTree() {
    public override fun createStackElementTag(element: StackTraceElement): String {
        return "da:${super.createStackElementTag(element)}"
    }
}
