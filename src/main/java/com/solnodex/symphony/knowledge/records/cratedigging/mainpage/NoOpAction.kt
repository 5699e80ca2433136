/*
 * Provides one shared callback that does nothing when invoked, for slots that require an action.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

object NoOpAction : () -> Unit {

    override fun invoke() = Unit
}
