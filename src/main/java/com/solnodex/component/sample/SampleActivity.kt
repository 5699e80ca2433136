/*
 * Shows a screen with two buttons. One looks up an ISampleService through TheRouter and writes a
 * report of three of its calls into a text view. The other navigates to the /sample/detail route,
 * passing a title and an id. Each click handler does its own work first and then reports the click
 * to SensorsDataAutoTrackHelper.
 */
package com.solnodex.component.sample

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solnodex.component.sample.api.ISampleService
import com.solnodex.component.sample.impl.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.therouter.TheRouter

class SampleActivity : AppCompatActivity() {

    /**
     * Resolved on first access and then reused. It is null when TheRouter finds no implementation,
     * and callSampleService turns that into an error message instead of a crash.
     */
    private val sampleService: ISampleService? by lazy {
        TheRouter.get(ISampleService::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sample)

        initViews()
    }

    /**
     * The views must already exist, so this runs after setContentView in onCreate.
     */
    private fun initViews() {
        val tvResult = findViewById<TextView>(R.id.tvResult)
        val btnCallService = findViewById<Button>(R.id.btnCallService)
        val btnNavigate = findViewById<Button>(R.id.btnNavigate)

        btnCallService.setOnClickListener {
            tvResult.text = callSampleService()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        btnNavigate.setOnClickListener {
            // The extras are keyed "title" and "id", the names of SampleDetailActivity's injected
            // fields. The Int 123 passed here shows there as "ID: 123".
            TheRouter.build("/sample/detail")
                .withString("title", "从主页跳转")
                .withInt("id", 123)
                .navigation(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun callSampleService(): String {
        // A missing service returns early, so the three service calls below run only when the
        // lookup succeeded.
        val service = sampleService ?: return "❌ 服务未找到"

        val welcomeMessage = service.getWelcomeMessage()
        val version = service.getVersion()
        val result = service.doSomething("测试参数")

        // Result.data may be null, and string templates then print it as the text null.
        return buildString {
            append("✅ 服务调用成功（TheRouter）\n\n")
            append("欢迎消息: $welcomeMessage\n")
            append("版本: $version\n\n")
            append("执行结果:\n")
            append("  成功: ${result.success}\n")
            append("  消息: ${result.message}\n")
            append("  数据: ${result.data}\n")
        }
    }
}
