/*
 * Activity base that builds its content from a ViewBinding: initLayout takes bindingClazz or the
 * direct superclass's first type argument, calls its static inflate(LayoutInflater), sets the root
 * as content, then runs initSoftKeyboard.
 */
package com.solnodex.common.base

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseViewBindingActivity<VB : ViewBinding> : BaseActivity() {

    open val bindingClazz: Class<VB>? = null

    lateinit var binding: VB

    override val layoutId: Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun initLayout() {
        val clazz: Class<VB>? = bindingClazz
            ?: (javaClass.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.get(0) as? Class<VB>

        // With no class resolved, nothing is set as content and binding stays uninitialized, so
        // reading it throws.
        if (clazz != null) {
            val method = clazz.getMethod("inflate", LayoutInflater::class.java)
            binding = method.invoke(null, layoutInflater) as VB
            setContentView(binding.root)
        }

        initSoftKeyboard()
    }
}
