/*
 * Hosts the DynaButtonTestScreen composable in its own activity. Callers open it through start,
 * which builds an explicit intent for this class from the given Context.
 */
package com.solnodex.common.ui.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/**
 * DynaButton 测试页面
 *
 * 访问方式：
 * ```kotlin
 * DynaButtonTestActivity.start(context)
 * ```
 */
class DynaButtonTestActivity : ComponentActivity() {

    companion object {
        const val ROUTE_PATH = "/common_ui/button/test"

        fun start(context: Context) {
            val intent = android.content.Intent(context, DynaButtonTestActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Compose tree set here becomes the activity's whole content view.
        setContent {
            DynaButtonTestScreen()
        }
    }
}
