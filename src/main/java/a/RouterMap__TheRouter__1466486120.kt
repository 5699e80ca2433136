/*
 * Registers two TheRouter routes, /sample/detail and /sample/main, when the router calls init
 * through IRouterMapAPT. Each route maps a path string to an activity class name, with an empty
 * action and a description. ROUTERMAP0 holds the same two entries, in the same order, as a JSON
 * array.
 */
package a

import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem

class RouterMap__TheRouter__1466486120 : IRouterMapAPT {

    override fun init() {
        addRoute()
    }

    companion object {

        const val THEROUTER_APT_VERSION = "1.3.2"

        /**
         * Both operands are const, so the version text is folded into TAG at compile time.
         */
        const val TAG = "Created by jdoe, and KSP Version is $THEROUTER_APT_VERSION."

        const val COUNT = 1

        const val ROUTERMAP0 = "[{\"path\":\"/sample/detail\",\"className\":\"com.solnodex.component.sample.SampleDetailActivity\",\"action\":\"\",\"description\":\"示例组件详情页\",\"params\":{}},{\"path\":\"/sample/main\",\"className\":\"com.solnodex.component.sample.SampleActivity\",\"action\":\"\",\"description\":\"示例组件主页面\",\"params\":{}}]"

        @kotlin.jvm.JvmStatic
        fun addRoute() {
            addRouteItem(RouteItem("/sample/detail","com.solnodex.component.sample.SampleDetailActivity","","示例组件详情页"))
            addRouteItem(RouteItem("/sample/main","com.solnodex.component.sample.SampleActivity","","示例组件主页面"))
        }

    }
}
