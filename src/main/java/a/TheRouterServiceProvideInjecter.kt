@file:JvmName("TheRouterServiceProvideInjecter")

package a

import android.content.Context
import android.util.Log
import com.therouter.TheRouter
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import com.therouter.router.IRouterMapAPT

/*
 * The build's version of TheRouter's a.TheRouterServiceProvideInjecter. TheRouter's Gradle plugin
 * rewrites this class of the library to call the generated RouterMap__, ServiceProvider__ and
 * __TheRouter__Autowired classes; with no plugin here, this source takes its place in
 * target/classes (compiled after the library's classes are unpacked). TheRouter.init(context),
 * started by the library's InnerTheRouterContentProvider in the manifest, calls these functions.
 * A new generated map or provider class must be added to the lists below.
 */

/** Tells the library that the generated classes are reached here, so it scans no dex files. */
@JvmField
var asm = true

private val ROUTER_MAPS = listOf(
    "a.RouterMap__TheRouter__1466486120",
    "a.RouterMap__TheRouter__1642562553",
    "a.RouterMap__TheRouter__182094213",
    "a.RouterMap__TheRouter__2011168258",
    "a.RouterMap__TheRouter__532581192",
    "a.RouterMap__TheRouter__670160181",
)

private val SERVICE_PROVIDERS = listOf(
    "a.ServiceProvider__TheRouter__1466486120",
    "a.ServiceProvider__TheRouter__182094213",
    "a.ServiceProvider__TheRouter__2011168258",
    "a.ServiceProvider__TheRouter__532581192",
)

/** Loads a generated class by name; a class not in this build is logged and skipped. */
private fun newInstance(name: String): Any? = try {
    Class.forName(name).getDeclaredConstructor().newInstance()
} catch (e: ClassNotFoundException) {
    if (TheRouter.isDebug) Log.d("TheRouter", "$name is not in the build")
    null
}

/** Registers the @ServiceProvider interceptors that TheRouter.get() asks. */
fun trojan() {
    SERVICE_PROVIDERS.forEach { name ->
        (newInstance(name) as Interceptor?)?.let { TheRouter.routerInject.privateAddInterceptor(it) }
    }
}

/** Fills the @Autowired fields of [obj] through the generated X__TheRouter__Autowired of its class and superclasses. */
fun autowiredInject(obj: Any?) {
    var cls: Class<*>? = obj?.javaClass
    while (cls != null && cls != Any::class.java) {
        try {
            Class.forName(cls.name + "__TheRouter__Autowired")
                .getMethod("autowiredInject", Any::class.java)
                .invoke(null, obj)
        } catch (e: ClassNotFoundException) {
            // this class declares no @Autowired field
        }
        cls = cls.superclass
    }
}

/** Adds the @FlowTask tasks of each provider module to the digraph. */
fun addFlowTask(context: Context, digraph: Digraph) {
    SERVICE_PROVIDERS.forEach { name -> (newInstance(name) as Interceptor?)?.initFlowTask(context, digraph) }
}

/** Registers the routes of every generated route map. */
fun initDefaultRouteMap() {
    ROUTER_MAPS.forEach { name -> (newInstance(name) as IRouterMapAPT?)?.init() }
}
