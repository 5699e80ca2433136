/*
 * Shows a single TextView built in code as the whole screen, displaying a success message with the
 * TEST_ACTIVITY path, without any layout resource.
 */
package com.solnodex.lib.router

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * 测试Activity
 */
class LibRouterTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val textView = TextView(this).apply {
            text = "✅ lib_router 模块路由验证成功！\n\n路径: ${LibRouterPath.TEST_ACTIVITY}"
            textSize = 18f
            // Padding values are raw pixels, not dp.
            setPadding(48, 48, 48, 48)
        }
        setContentView(textView)
    }
}
