/*
 * Holds an optional tips message together with a count.
 */
package com.solnodex.symphony.note.feed

data class NoteOffline(val tips:String?,val count:Int)
