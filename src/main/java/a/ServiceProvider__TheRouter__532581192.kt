/*
 * Answers TheRouter's service lookups for six interface types. interception compares the requested
 * class with each type in turn and, when no params are passed, returns whatever the matching
 * provide function builds. Any other class, or a call with params, yields null. The flow-task
 * hooks add nothing: initFlowTask only forwards to the companion's empty addFlowTask.
 */
package a

import android.content.Context
import com.solnodex.component.account.api.AccountAgreementHostApi
import com.solnodex.component.account.api.AccountAnalyticsApi
import com.solnodex.component.account.api.AccountLoginPageHostApi
import com.solnodex.component.account.api.AccountOneKeyLoginHostApi
import com.solnodex.component.mall.api.IMallOrderHostApi
import com.solnodex.lib.router.DynaUriNavigationApi
import com.solnodex.symphony.account.login.provideAccountLoginPageHostApi
import com.solnodex.symphony.account.login.provideAccountOneKeyLoginHostApi
import com.solnodex.symphony.account.profile.provideAccountAgreementHostApi
import com.solnodex.symphony.account.profile.provideAccountAnalyticsApi
import com.solnodex.symphony.mall.provideMallOrderHostApi
import com.solnodex.symphony.navigate.provideDynaUriNavigationApi
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor

/**
 * The app module's service providers: the hosts the account and mall components look up, and the URI navigation
 * that DynaRouter hands links to.
 */
public class ServiceProvider__TheRouter__532581192() : Interceptor {
  /**
   * Matching uses exact Class equality, so a subtype or supertype of a listed interface is not
   * matched. The first branch that matches decides the result.
   */
  public override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    var result: Any? = null
    if (AccountAgreementHostApi::class.java == clazz && params.size == 0) {
      result = provideAccountAgreementHostApi()
    } else if (AccountAnalyticsApi::class.java == clazz && params.size == 0) {
      result = provideAccountAnalyticsApi()
    } else if (AccountLoginPageHostApi::class.java == clazz && params.size == 0) {
      result = provideAccountLoginPageHostApi()
    } else if (AccountOneKeyLoginHostApi::class.java == clazz && params.size == 0) {
      result = provideAccountOneKeyLoginHostApi()
    } else if (IMallOrderHostApi::class.java == clazz && params.size == 0) {
      result = provideMallOrderHostApi()
    } else if (DynaUriNavigationApi::class.java == clazz && params.size == 0) {
      result = provideDynaUriNavigationApi()
    }

    // Erasure makes this cast unchecked, so it cannot fail here. When no branch matched, null is
    // returned as null.
    @Suppress("UNCHECKED_CAST")
    return result as T?
  }

  public companion object {
    @JvmStatic
    public fun addFlowTask(context: Context, digraph: Digraph) {
    }

    public const val TAG: String = "Created by routerdev, and KSP Version is 1.3.2."

    public const val THEROUTER_APT_VERSION: String = "1.3.2"

    /**
     * An empty JSON object, so no flow tasks are described.
     */
    public const val FLOW_TASK_JSON: String = "{}"
  }

  public override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }
}
