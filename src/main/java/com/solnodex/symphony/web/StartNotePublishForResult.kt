/*
 * Connects the web page's publish-note request to the note publishing screen and back.
 * createIntent opens that screen tagged as coming from "h5PublishNote". That screen answers with
 * an intent built by createResultIntent, whose extras parseResult reads. The key constants in the
 * companion are the only link between the two sides, so both sides must change together.
 */
package com.solnodex.symphony.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.solnodex.symphony.note.publish.NotePublishActivity

internal class StartNotePublishForResult : ActivityResultContract<WebPublishNoteInput, WebPublishNoteResult?>() {

    override fun createIntent(context: Context, input: WebPublishNoteInput): Intent {
        return NotePublishActivity.createIntent(
            context = context,
            from = "h5PublishNote",
            recordStoreId = input.recordStoreId,
            recordStoreTitle = input.recordStoreTitle,
            h5PublishCallbackMethod = input.methodName
        )
    }

    /**
     * Any result other than RESULT_OK, a missing intent, or a blank or absent note id gives null,
     * which means nothing was published. Store id and method name are optional, and blank values
     * for them become null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): WebPublishNoteResult? {
        if (resultCode != Activity.RESULT_OK) return null
        val data = intent ?: return null
        val noteId = data.getStringExtra(KEY_NOTE_ID)?.takeIf { it.isNotBlank() } ?: return null
        return WebPublishNoteResult(
            noteId = noteId,
            storeId = data.getStringExtra(KEY_RECORD_STORE_ID)?.takeIf { it.isNotBlank() },
            methodName = data.getStringExtra(KEY_METHOD_NAME)?.takeIf { it.isNotBlank() }
        )
    }

    companion object {
        private const val KEY_NOTE_ID = "noteId"
        private const val KEY_RECORD_STORE_ID = "recordStoreId"
        private const val KEY_METHOD_NAME = "methodName"

        /**
         * Null arguments are left out of the extras, so an intent built with a null noteId is
         * later mapped to null by parseResult.
         */
        fun createResultIntent(
            noteId: String?,
            storeId: String?,
            methodName: String?
        ): Intent {
            return Intent().apply {
                noteId?.let { putExtra(KEY_NOTE_ID, it) }
                storeId?.let { putExtra(KEY_RECORD_STORE_ID, it) }
                methodName?.let { putExtra(KEY_METHOD_NAME, it) }
            }
        }
    }
}
