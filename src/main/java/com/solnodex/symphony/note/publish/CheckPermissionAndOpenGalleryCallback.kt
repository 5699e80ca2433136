/*
 * Forwards the gallery's picked image Uris to the activity for compression and adding.
 */
package com.solnodex.symphony.note.publish

import android.net.Uri

private class CheckPermissionAndOpenGalleryCallback(
    private val activity: NotePublishActivity
) : (List<Uri>) -> Unit {
    override fun invoke(list: List<Uri>) {
        activity.compressAndAddImages(list)
    }
}
