// Stand-in for the JPush SDK's cn.jpush.android.service.JCommonService: the SDK's long-lived service, idle here.
package cn.jpush.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class JCommonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
