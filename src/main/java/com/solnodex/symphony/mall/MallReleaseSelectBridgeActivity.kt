/*
 * Bridges the record picker to mall product publishing without showing UI of its own. On first
 * creation it opens the Flutter record picker. It takes the first chosen entityId, asks the mall
 * service to open publishing for that release, then finishes. The injected source is passed along
 * with the release, so injection must happen before a result can arrive. An empty pick ends
 * silently. A missing mall service or a failed publish ends after a toast.
 */
package com.solnodex.symphony.mall

import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.solnodex.component.mall.api.IMallService
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.flutter.StartFlutterActivityForResult
import com.therouter.TheRouter
import com.therouter.router.Autowired

class MallReleaseSelectBridgeActivity : AppCompatActivity() {

    @Autowired
    lateinit var source: String

    /**
     * Registered in a property initializer so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private val recordSelectLauncher: ActivityResultLauncher<FlutterActivityStartConfig> = registerForActivityResult(
        StartFlutterActivityForResult(),
    ) { result ->
        val entityId = FlutterActivityStartConfig.RecordSelectConfig.parseResult(result)
            ?.firstOrNull()
            ?.entityId
            ?.takeIf { it.isNotBlank() }
        // A cancelled picker, an empty list or a blank entityId all end here without contacting
        // the mall service.
        if (entityId == null) {
            finish()
            return@registerForActivityResult
        }
        val mallResult = TheRouter.get(IMallService::class.java)
            ?.openPublishFromRelease(
                activity = this,
                releaseId = entityId,
                source = source,
            )
        when {
            mallResult == null -> DynaToast.show("商城组件暂不可用")
            mallResult.success -> Unit
            else -> DynaToast.show(mallResult.message)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before launching so source is already set when the picker result is handled.
        TheRouter.inject(this)
        // On recreation the earlier picker is still open and its result is delivered to this instance.
        if (savedInstanceState != null) return
        recordSelectLauncher.launch(
            FlutterActivityStartConfig.RecordSelectConfig(
                true,
                false,
                null,
                1,
                true,
                "选择要售卖的唱片",
            ),
        )
    }
}
