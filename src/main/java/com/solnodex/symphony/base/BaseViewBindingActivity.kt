/*
 * Sets an activity's content from a ViewBinding found by reflection. initLayout uses bindingClazz
 * or, failing that, the direct superclass's first type argument, then calls its static
 * inflate(LayoutInflater), stores binding, sets its root as content and calls initSoftKeyboard.
 */
package com.solnodex.symphony.base

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseViewBindingActivity<VB : ViewBinding> : BaseActivity() {

    lateinit var binding: VB

    open val bindingClazz: Class<VB>? = null

    override val layoutId: Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun initLayout() { // Note : 此处反射获取binding
        // The fallback needs a direct subclass with a concrete type argument; otherwise no content
        // is set and binding stays uninitialized.
        val viewBindingClazz = bindingClazz
            ?: ((javaClass.genericSuperclass
                    as? ParameterizedType)?.actualTypeArguments?.get(0) as? Class<VB>)
        viewBindingClazz?.let { clazz ->
            @Suppress("CAST_NEVER_SUCCEEDS") binding =
                clazz.getMethod("inflate", LayoutInflater::class.java)
                    .invoke(null, layoutInflater) as VB
            setContentView(binding.root)
        }
        initSoftKeyboard()
    }

}
