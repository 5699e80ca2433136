/*
 * A span that can show a pressed state and handle a click on its view.
 */
package com.solnodex.symphony.note.feed

import android.view.View

interface IPressedSpan {
    fun setPressed(pressed: Boolean)
    fun onClick(widget: View)
}
