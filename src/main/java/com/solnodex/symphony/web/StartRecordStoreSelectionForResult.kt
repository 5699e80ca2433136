/*
 * Opens a record store picker from a URL and turns its reply into a RecordStoreSelectionResult.
 * The picker answers with the intent from createResultIntent, and parseResult reads the same two
 * keys back.
 */
package com.solnodex.symphony.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.solnodex.symphony.navigate.NavigateRouterManager

internal class StartRecordStoreSelectionForResult : ActivityResultContract<String, RecordStoreSelectionResult?>() {
    override fun createIntent(context: Context, input: String): Intent {
        // The URL is trimmed once, so the router and the WebView fallback both get the same value.
        val url = input.trim()
        // 优先使用导航路由生成的 Intent，无法路由时回退到 WebViewActivity。
        return NavigateRouterManager.createActivityResultIntent(context, url)
            ?: WebViewActivity.createIntent(context, url)
    }

    /**
     * Both id and title are required. If either is missing or blank, or the result is not
     * RESULT_OK, the selection counts as cancelled and null is returned.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): RecordStoreSelectionResult? {
        if (resultCode != Activity.RESULT_OK) return null
        val intent = intent ?: return null
        val recordStoreId = intent.getStringExtra(KEY_RECORD_STORE_ID)?.takeIf { it.isNotBlank() } ?: return null
        val recordStoreTitle = intent.getStringExtra(KEY_RECORD_STORE_TITLE)?.takeIf { it.isNotBlank() } ?: return null
        return RecordStoreSelectionResult(
            storeId = recordStoreId,
            storeTitle = recordStoreTitle
        )
    }

    companion object {
        private const val KEY_RECORD_STORE_ID = "recordStoreId"
        private const val KEY_RECORD_STORE_TITLE = "recordStoreTitle"

        fun createResultIntent(result: RecordStoreSelectionResult): Intent {
            return Intent().apply {
                putExtra(KEY_RECORD_STORE_ID, result.storeId)
                putExtra(KEY_RECORD_STORE_TITLE, result.storeTitle)
            }
        }
    }
}
