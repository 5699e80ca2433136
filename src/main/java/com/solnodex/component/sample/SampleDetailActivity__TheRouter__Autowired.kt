/*
 * Copies routed values into the id and title fields of a SampleDetailActivity by asking every
 * parser in TheRouter.parserList for each field. For each parser it makes four attempts in a fixed
 * order: id twice, then title twice. Each attempt has its own try, so one failing parse does not
 * stop the rest. A field is assigned only when a parse returns non-null, so a later non-null
 * result overwrites an earlier one and unresolved fields keep their current values.
 */
package com.solnodex.component.sample

import com.therouter.TheRouter
import com.therouter.router.AutowiredItem
import com.therouter.router.interceptor.AutowiredParser
import kotlin.jvm.JvmStatic

public object SampleDetailActivity__TheRouter__Autowired {
    /**
     * Version string kept next to the inject method; autowiredInject never reads it.
     */
    @JvmStatic
    public val THEROUTER_APT_VERSION: String = "1.3.2"

    @JvmStatic
    public val TAG: String = "Created by kymjs, and KSP Version is 1.3.2."

    @JvmStatic
    public fun autowiredInject(targetObject: Any) {
        // Any other object is ignored without error, so the call does nothing for other targets.
        if (targetObject is SampleDetailActivity) {
            val autowiredServiceList: List<AutowiredParser> = TheRouter.parserList
            // Parsers are tried in list order. If two parsers both return a value for id, the
            // second parser's value is the one left in the field.
            for (autowiredService in autowiredServiceList) {
                // Field: public var id: kotlin.Int
                try {
                    val idFieldRequestValue = autowiredService.parse<Int>(
                        "kotlin.Int",
                        targetObject,
                        AutowiredItem("kotlin.Int", "", 0, "", "com.solnodex.component.sample.SampleDetailActivity", "id", false, "")
                    )
                    // Null means this parser had nothing for the field, so the existing value, 0
                    // by default, is kept.
                    if (idFieldRequestValue != null) {
                        targetObject.id = idFieldRequestValue
                    }
                } catch (e: Exception) {
                    // Exceptions are swallowed in every build and printed only when TheRouter is
                    // in debug mode.
                    if (TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                // Field: public var id: kotlin.Int
                try {
                    // This item differs from the previous one only in its second and last
                    // arguments. Because it runs after that one, a non-null result here replaces
                    // the value set above.
                    val idFieldRequestValue = autowiredService.parse<Int>(
                        "kotlin.Int",
                        targetObject,
                        AutowiredItem("kotlin.Int", "id", 0, "", "com.solnodex.component.sample.SampleDetailActivity", "id", false, "No desc.")
                    )
                    if (idFieldRequestValue != null) {
                        targetObject.id = idFieldRequestValue
                    }
                } catch (e: Exception) {
                    if (TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                // Field: public var title: kotlin.String?
                try {
                    // Parsed as kotlin.String. A null result leaves title unchanged, and
                    // SampleDetailActivity then shows its fallback text.
                    val titleFieldRequestValue = autowiredService.parse<String>(
                        "kotlin.String",
                        targetObject,
                        AutowiredItem("kotlin.String", "", 0, "", "com.solnodex.component.sample.SampleDetailActivity", "title", false, "")
                    )
                    if (titleFieldRequestValue != null) {
                        targetObject.title = titleFieldRequestValue
                    }
                } catch (e: Exception) {
                    if (TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                // Field: public var title: kotlin.String?
                try {
                    // Same pairing as for id: this item differs from the previous one only in its
                    // second and last arguments, and a non-null result here overrides it.
                    val titleFieldRequestValue = autowiredService.parse<String>(
                        "kotlin.String",
                        targetObject,
                        AutowiredItem("kotlin.String", "title", 0, "", "com.solnodex.component.sample.SampleDetailActivity", "title", false, "No desc.")
                    )
                    if (titleFieldRequestValue != null) {
                        targetObject.title = titleFieldRequestValue
                    }
                } catch (e: Exception) {
                    if (TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
