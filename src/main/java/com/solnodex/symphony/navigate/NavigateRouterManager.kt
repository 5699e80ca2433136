package com.solnodex.symphony.navigate

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.idlefish.flutterboost.FlutterBoost

// 通过当前栈顶的 Activity 打开 Action 携带的 uri
fun Action?.handleRouter() {
    // A null Action or a null uri does nothing.
    val uri = this?.uri
    if (uri != null) {
        // With no top Activity, the navigation is dropped.
        FlutterBoost.instance().currentActivity()?.let {
            NavigateRouterManager.navigate(it, uri)
        }
    }
}
