/*
 * Answers dependency lookups for seven account interfaces, each backed by its own provide function
 * from the account implementation package. interception walks an else-if chain that compares the
 * requested class against each interface; the first equal class with an empty argument list picks
 * its provider, and anything else yields null. The flow-task side registers nothing: addFlowTask
 * has an empty body and FLOW_TASK_JSON is an empty object.
 */
package a

import android.content.Context
import com.solnodex.component.account.api.AccountLifecycleApi
import com.solnodex.component.account.api.AccountLoginApi
import com.solnodex.component.account.api.AccountLoginLauncherApi
import com.solnodex.component.account.api.AccountOneKeyLoginApi
import com.solnodex.component.account.api.AccountProfileApi
import com.solnodex.component.account.api.AccountProfileEditorLauncherApi
import com.solnodex.component.account.api.AccountSessionApi
import com.solnodex.component.account.impl.provideAccountLifecycleApi
import com.solnodex.component.account.impl.provideAccountLoginApi
import com.solnodex.component.account.impl.provideAccountLoginLauncherApi
import com.solnodex.component.account.impl.provideAccountOneKeyLoginApi
import com.solnodex.component.account.impl.provideAccountProfileApi
import com.solnodex.component.account.impl.provideAccountProfileEditorLauncherApi
import com.solnodex.component.account.impl.provideAccountSessionApi
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor

public class ServiceProvider__TheRouter__182094213() : Interceptor {
  // Returns the implementation for the requested service interface, or null if none is provided here
  public override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    // Starts as null, so a null clazz, an unlisted class or any passed params falls through every
    // branch and returns null.
    var result: Any? = null
    // Example: interception(AccountSessionApi::class.java) fails the first six checks and returns
    // provideAccountSessionApi(); the same call with one extra argument returns null because
    // params.size is 1.
    if (AccountLifecycleApi::class.java == clazz && params.size == 0) {
      result = provideAccountLifecycleApi()
    } else if (AccountLoginApi::class.java == clazz && params.size == 0) {
      result = provideAccountLoginApi()
    } else if (AccountLoginLauncherApi::class.java == clazz && params.size == 0) {
      result = provideAccountLoginLauncherApi()
    } else if (AccountOneKeyLoginApi::class.java == clazz && params.size == 0) {
      result = provideAccountOneKeyLoginApi()
    } else if (AccountProfileApi::class.java == clazz && params.size == 0) {
      result = provideAccountProfileApi()
    } else if (AccountProfileEditorLauncherApi::class.java == clazz && params.size == 0) {
      result = provideAccountProfileEditorLauncherApi()
    } else if (AccountSessionApi::class.java == clazz && params.size == 0) {
      result = provideAccountSessionApi()
    }

    // The cast is unchecked because T is erased, so a provider of the wrong type would only fail
    // with a ClassCastException where the caller uses the value, not here.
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
