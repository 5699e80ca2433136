/*
 * Opens a Flutter filter or sort dialog and passes the user's choice back to the caller. onCreate
 * injects the routed extras into the fields. buildFlutterConfig turns those fields into a route
 * and an argument map, and flutterDialogLauncher starts FlutterBoostDialogActivity with a
 * transparent background. When the dialog returns, finishWithResult copies the selections into a
 * RESULT_OK intent and finishes. An unknown dialog type cancels at once.
 */
package com.solnodex.symphony.mall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.flutter.StartFlutterActivityForResult
import com.solnodex.symphony.pagecontainer.fluttercardcontainer.FlutterBoostDialogActivity
import com.therouter.TheRouter
import com.therouter.router.Autowired
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

class MallFilterSortDialogBridgeActivity : AppCompatActivity() {

    /**
     * Must be "filter" or "sort". Any other value, including null, makes onCreate finish with
     * RESULT_CANCELED.
     */
    @Autowired
    @JvmField
    var dialogType: String? = null

    @Autowired
    @JvmField
    var useLegacyDialog: Boolean = true

    @Autowired
    @JvmField
    var sortItems: String? = null

    @Autowired
    @JvmField
    var selectedSortId: Int = 0

    @Autowired
    @JvmField
    var filterItems: String? = null

    @Autowired
    @JvmField
    var selectedFilters: String? = null

    @Autowired
    @JvmField
    var userSortItems: String? = null

    @Autowired
    @JvmField
    var userFilterItems: String? = null

    @Autowired
    @JvmField
    var selectedUserFilters: String? = null

    @Autowired
    @JvmField
    var pageName: String? = null

    @Autowired
    @JvmField
    var cardName: String? = null

    @Autowired
    @JvmField
    var cardOffset: String? = null

    @Autowired
    @JvmField
    var searchterm: String? = null

    /**
     * Registered as a property initializer, so it exists before the activity starts, which
     * registerForActivityResult requires. Every result map it receives goes to finishWithResult.
     */
    private val flutterDialogLauncher = registerForActivityResult(
        StartFlutterActivityForResult(
            backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.transparent,
            activityClass = FlutterBoostDialogActivity::class.java,
        ),
    ) { resultMap ->
        finishWithResult(resultMap)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fields must be filled here, before buildFlutterConfig reads them on the next line.
        TheRouter.inject(this)

        val config = buildFlutterConfig()
        if (config == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        // Launches only on first creation. After recreation the dialog is not started again, and
        // the registered launcher still receives its result.
        if (savedInstanceState == null) {
            flutterDialogLauncher.launch(config)
        }
    }

    private fun buildFlutterConfig(): FlutterActivityStartConfig? {
        val route = when (dialogType) {
            "filter" -> "/records/filter_dialog"
            "sort" -> "/records/sort_dialog"
            else -> null
        } ?: return null

        // Every route gets useLegacyDialog plus the four page and card values under snake_case
        // keys. Null values are still put into the map.
        val args = mutableMapOf<String, Any?>(
            "useLegacyDialog" to useLegacyDialog,
        )

        args["page_name"] = pageName
        args["card_name"] = cardName
        args["card_offset"] = cardOffset
        args["searchterm"] = searchterm

        // The else branch only ever sees "sort", since every other type already returned null
        // above.
        if (dialogType == "filter") {
            args["filterItems"] = filterItems
            args["selectedFilters"] = selectedFilters
            args["userFilterItems"] = userFilterItems
            args["selectedUserFilters"] = selectedUserFilters
        } else {
            args["sortItems"] = sortItems
            // A selectedSortId of 0 or below is sent as null. For example, 0 gives null and 4
            // gives 4.
            args["selectedSortId"] = if (selectedSortId > 0) selectedSortId else null
            args["userSortItems"] = userSortItems
        }

        return FlutterActivityStartConfig.RawPageConfig(
            path = route,
            arguments = args,
        )
    }

    /**
     * Only a String selectedFilters, a String selectedUserFilters and an Int selectedSortId are
     * copied. Missing entries and entries of another type are left out, and RESULT_OK is set even
     * when none remain.
     */
    @Suppress("UNCHECKED_CAST")
    private fun finishWithResult(resultMap: Map<String, Any?>) {
        setResult(
            RESULT_OK,
            Intent().apply {
                (resultMap["selectedFilters"] as? String)?.let { putExtra("selectedFilters", it) }
                (resultMap["selectedUserFilters"] as? String)?.let { putExtra("selectedUserFilters", it) }
                (resultMap["selectedSortId"] as? Int)?.let { putExtra("selectedSortId", it) }
            },
        )
        finish()
    }
}
