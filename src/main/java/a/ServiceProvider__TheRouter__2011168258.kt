/*
 * Provides IMallService through provideMallService when asked for exactly that class with no
 * arguments, and returns null otherwise; the flow-task hook adds nothing to the digraph.
 */
package a

import android.content.Context
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.impl.provideMallService
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor

public class ServiceProvider__TheRouter__2011168258() : Interceptor {
  // Returns the implementation for the requested service interface, or null if none is provided here
  public override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    var result: Any? = null
    if (IMallService::class.java == clazz && params.size == 0) {
      result = provideMallService()
    }

    @Suppress("UNCHECKED_CAST")
    return result as T?
  }

  public companion object {
    @JvmStatic
    public fun addFlowTask(context: Context, digraph: Digraph) {
    }

    public const val TAG: String = "Created by routerdev, and KSP Version is 1.3.2."

    public const val THEROUTER_APT_VERSION: String = "1.3.2"

    public const val FLOW_TASK_JSON: String = "{}"
  }

  /**
   * Interceptor hook that forwards to addFlowTask, whose empty body leaves the digraph unchanged.
   */
  public override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }
}
