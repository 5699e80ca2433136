/*
 * Registers one route, /lib_router/test/activity, pointing at a test activity class, and keeps the
 * same entry as a JSON constant; init forwards to the static addRoute with no state, just as the
 * larger route map does.
 */
package a

import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem

public class RouterMap__TheRouter__670160181() : IRouterMapAPT {
  public companion object {
    public const val COUNT: Int = 1

    @JvmStatic
    public fun addRoute() {
      addRouteItem(RouteItem("/lib_router/test/activity","com.solnodex.lib.router.LibRouterTestActivity","","lib_router 测试页面"))
    }

    public const val TAG: String = "Created by routerdev, and KSP Version is 1.3.2."

    public const val THEROUTER_APT_VERSION: String = "1.3.2"

    // JSON description of the same routes that addRoute registers
    public const val ROUTERMAP0: String =
        "[{\"path\":\"/lib_router/test/activity\",\"className\":\"com.solnodex.lib.router.LibRouterTestActivity\",\"action\":\"\",\"description\":\"lib_router 测试页面\",\"params\":{}}]"
  }

  /**
   * Entry point from IRouterMapAPT; it only calls addRoute, so the single item is passed once per
   * call.
   */
  public override fun init() {
    addRoute()
  }
}
