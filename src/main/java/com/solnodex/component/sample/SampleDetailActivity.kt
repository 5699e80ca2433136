/*
 * Receives the title and id passed to the /sample/detail route, fills three text views from them,
 * and closes when the back button is pressed.
 */
package com.solnodex.component.sample

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solnodex.component.sample.impl.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.therouter.TheRouter
import com.therouter.router.Autowired
import com.therouter.router.Route

@Route(path = "/sample/detail")
class SampleDetailActivity : AppCompatActivity() {
    /**
     * Stays null when nothing is injected, and the title view then shows a fallback text.
     */
    @Autowired
    @JvmField
    var title: String? = null

    /**
     * Stays 0 when the route supplies no id, so the view shows "ID: 0".
     */
    @Autowired
    @JvmField
    var id: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sample_detail)

        // Injection must run before initViews, or the views would show the field defaults instead
        // of the routed values.
        TheRouter.inject(this)
        initViews()
    }

    private fun initViews() {
        val tvTitle = findViewById<TextView>(R.id.tvDetailTitle)
        tvTitle.text = title ?: "无标题"

        val tvId = findViewById<TextView>(R.id.tvDetailId)
        tvId.text = "ID: $id"

        val tvRouteInfo = findViewById<TextView>(R.id.tvRouteInfo)
        // Reads the raw fields, so a missing title prints here as null even though tvTitle shows
        // the fallback.
        tvRouteInfo.text =
            "路由路径: /sample/detail\n\n接收到的参数:\n  title = $title\n  id = $id\n"

        findViewById<View>(R.id.btnBack).setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
