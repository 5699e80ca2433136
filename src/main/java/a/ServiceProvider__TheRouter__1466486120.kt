/*
 * Supplies ISampleService by calling provideSampleService when the lookup asks for exactly that
 * class with no extra arguments, and returns null for every other request. The flow-task hook
 * registers nothing, which matches the empty FLOW_TASK_JSON.
 */
package a

import android.content.Context
import com.solnodex.component.sample.api.ISampleService
import com.solnodex.component.sample.impl.provideSampleService
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor

public class ServiceProvider__TheRouter__1466486120() : Interceptor {
  // Returns the implementation for the requested service interface, or null if none is provided here
  public override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    var result: Any? = null
    // This compares classes for equality rather than using isAssignableFrom, so asking for a
    // subtype or supertype of ISampleService returns null.
    if (ISampleService::class.java == clazz && params.size == 0) {
      result = provideSampleService()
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

  public override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }
}
