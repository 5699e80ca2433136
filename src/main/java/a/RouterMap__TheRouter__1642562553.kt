/*
 * Registers one TheRouter route, /common_ui/button/test, when init runs, and keeps the same entry,
 * with an empty action and empty params, in the JSON constant ROUTERMAP0.
 */
package a

import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem

class RouterMap__TheRouter__1642562553 : IRouterMapAPT {

    override fun init() {
        addRoute()
    }

    companion object {

        const val THEROUTER_APT_VERSION = "1.3.2"

        const val TAG = "Created by jdoe, and KSP Version is $THEROUTER_APT_VERSION."

        const val COUNT = 1

        const val ROUTERMAP0 = "[{\"path\":\"/common_ui/button/test\",\"className\":\"com.solnodex.common.ui.test.DynaButtonTestActivity\",\"action\":\"\",\"description\":\"UI 按钮组件测试页面\",\"params\":{}}]"

        @kotlin.jvm.JvmStatic
        fun addRoute() {
            // The arguments follow the JSON fields in order: path, className, action, description.
            addRouteItem(RouteItem("/common_ui/button/test","com.solnodex.common.ui.test.DynaButtonTestActivity","","UI 按钮组件测试页面"))
        }

    }
}
