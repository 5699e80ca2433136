/*
 * Routes to registered pages through TheRouter. navigation overloads launch directly, build
 * returns a chainable NavigatorBuilder, and navigationResult and navigationUri report the outcome
 * as a DynaRouteResult instead of throwing. Bundle entries are copied into the navigator by
 * runtime type. String, Int, Long, Boolean, Float and Double keep their type, anything else is
 * sent as its toString text, and a null value is sent as a null string. navigation(context, path,
 * bundle) throws IllegalArgumentException for an unregistered path. navigationResult instead goes
 * through routeNavigationResult, which turns blank or unregistered paths into NotHandled and any
 * throwable into Failed.
 */
package com.solnodex.lib.router

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.solnodex.symphony.route.core.DynaRouteResult
import com.therouter.TheRouter
import com.therouter.router.Navigator
import kotlin.jvm.JvmStatic

/**
 * DynaRouter - 统一路由工具类
 */
object DynaRouter {

    @JvmStatic
    fun build(path: String): NavigatorBuilder {
        return NavigatorBuilder(path)
    }

    @JvmStatic
    fun navigation(context: Context, path: String, bundle: Bundle?) {
        // An unregistered path throws here before any navigator is built.
        if (!TheRouter.isRouterPath(path)) {
            throwIllegalArgument("没有找到目标path")
        }

        val navigator = TheRouter.build(path)
        bundle?.let {
            for (key in it.keySet()) {
                val value = it.get(key)
                // Mapping example: "id"=42 goes through withInt, an ArrayList value through
                // withString as its text form, and a Short or Char value also falls to the else
                // branch.
                when (value) {
                    is String -> navigator.withString(key, value)
                    is Int -> navigator.withInt(key, value)
                    is Long -> navigator.withLong(key, value)
                    is Boolean -> navigator.withBoolean(key, value)
                    is Float -> navigator.withFloat(key, value)
                    is Double -> navigator.withDouble(key, value)
                    else -> navigator.withString(key, value?.toString())
                }
            }
        }

        navigator.navigation(context)
    }

    @JvmStatic
    fun navigationResult(context: Context, path: String, bundle: Bundle?): DynaRouteResult {
        // Navigation runs inside routeNavigationResult, so an exception from navigateWithBundle
        // becomes Failed instead of reaching the caller.
        return routeNavigationResult(
            path = path,
            isRouterPath = TheRouter::isRouterPath,
            navigate = { navigateWithBundle(path, bundle, context) }
        )
    }

    @JvmStatic
    fun navigationUri(context: Context, uri: String): DynaRouteResult {
        val navigationApi = TheRouter.get(DynaUriNavigationApi::class.java)
        // The fallback Failed result applies only when TheRouter.get returns null. Whatever the
        // implementation returns is passed through as is.
        return navigationApi?.navigate(context, uri)
            ?: DynaRouteResult.Failed(
                code = "URI_NAVIGATOR_UNAVAILABLE",
                message = "URI navigator is unavailable",
            )
    }

    @JvmStatic
    fun navigation(context: Context, path: String) {
        // No registration check is made. An unknown path is left to TheRouter itself.
        TheRouter.build(path).navigation(context)
    }

    @JvmStatic
    fun navigation(path: String) {
        // Navigates without a caller context.
        TheRouter.build(path).navigation()
    }

    private fun navigateWithBundle(path: String, bundle: Bundle?, context: Context) {
        val navigator = TheRouter.build(path)
        bundle?.let {
            // orEmpty turns a null key set into no iterations.
            for (key in it.keySet().orEmpty()) {
                val value = it.get(key)
                when (value) {
                    is String -> navigator.withString(key, value)
                    is Int -> navigator.withInt(key, value)
                    is Long -> navigator.withLong(key, value)
                    is Boolean -> navigator.withBoolean(key, value)
                    is Float -> navigator.withFloat(key, value)
                    is Double -> navigator.withDouble(key, value)
                    else -> navigator.withString(key, value?.toString())
                }
            }
        }
        navigator.navigation(context)
    }

    /**
     * Holds one TheRouter navigator built from path at construction. Each with call adds an extra
     * to that navigator and returns this for chaining, and a navigation call launches it.
     */
    class NavigatorBuilder(private val path: String) {
        /**
         * Built eagerly with no registration check on path.
         */
        private val navigator = TheRouter.build(path)

        fun withString(key: String, value: String?): NavigatorBuilder {
            navigator.withString(key, value)
            return this
        }

        fun withInt(key: String, value: Int): NavigatorBuilder {
            navigator.withInt(key, value)
            return this
        }

        fun withLong(key: String, value: Long): NavigatorBuilder {
            navigator.withLong(key, value)
            return this
        }

        fun withBoolean(key: String, value: Boolean): NavigatorBuilder {
            navigator.withBoolean(key, value)
            return this
        }

        fun withFloat(key: String, value: Float): NavigatorBuilder {
            navigator.withFloat(key, value)
            return this
        }

        fun withDouble(key: String, value: Double): NavigatorBuilder {
            navigator.withDouble(key, value)
            return this
        }

        /**
         * Uses the same type mapping as navigation(). A null bundle adds nothing and still returns
         * this.
         */
        fun withBundle(bundle: Bundle?): NavigatorBuilder {
            bundle?.let {
                for (key in it.keySet().orEmpty()) {
                    val value = it.get(key)
                    when (value) {
                        is String -> navigator.withString(key, value)
                        is Int -> navigator.withInt(key, value)
                        is Long -> navigator.withLong(key, value)
                        is Boolean -> navigator.withBoolean(key, value)
                        is Float -> navigator.withFloat(key, value)
                        is Double -> navigator.withDouble(key, value)
                        else -> navigator.withString(key, value?.toString())
                    }
                }
            }
            return this
        }

        fun navigation(context: Context) {
            navigator.navigation(context)
        }

        fun navigation() {
            navigator.navigation()
        }

        fun navigation(activity: Activity, requestCode: Int) {
            // requestCode is passed to TheRouter together with the launching activity.
            navigator.navigation(activity, requestCode)
        }
    }
}

/**
 * The Nothing return type tells the compiler this call never returns.
 */
private fun throwIllegalArgument(message: String): Nothing {
    throw IllegalArgumentException(message)
}

/**
 * Takes the registration check and the navigation as lambdas. Tracing it: "" gives NotHandled
 * without calling isRouterPath. A registered path whose navigate throws RuntimeException("boom")
 * gives Failed with message "boom". A throwable with a null message gives "Route navigation
 * failed.".
 */
fun routeNavigationResult(
    path: String,
    isRouterPath: (String) -> Boolean,
    navigate: () -> Unit,
): DynaRouteResult {
    return try {
        // isBlank short-circuits, so isRouterPath never sees a blank path.
        if (path.isBlank() || !isRouterPath(path)) {
            DynaRouteResult.NotHandled("Route path is not registered.")
        } else {
            navigate()
            DynaRouteResult.Consumed
        }
    } catch (throwable: Throwable) {
        DynaRouteResult.Failed(
            code = "ROUTE_NAVIGATION_FAILED",
            message = throwable.message ?: "Route navigation failed.",
            throwable = throwable,
        )
    }
}
