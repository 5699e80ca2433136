/*
 * Lists the three origins a note count change can carry; NoteNumberChangeEntity defaults to
 * NATIVE.
 */
package com.solnodex.symphony.note.helper

enum class NoteNumberChangeOrigin {
    NATIVE,
    FLUTTER,
    H5,
}
