/*
 * Inflates a dialog's ViewBinding by reflection and hands it to subclasses. createView reads the
 * direct superclass's first type argument, calls its static inflate(LayoutInflater, ViewGroup,
 * boolean) with attachToRoot false and returns the root. onViewCreated then passes the binding to
 * initView, and onDestroyView clears it.
 */
package com.solnodex.symphony.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.kevin.dialog.BaseDialog
import java.lang.reflect.ParameterizedType

abstract class BaseViewBindingDialog<VB : ViewBinding>: BaseDialog() {

    private var _binding: VB? = null
    /**
     * Throws NullPointerException if read before createView or after onDestroyView.
     */
    val binding get() = _binding!!

    @Suppress("UNCHECKED_CAST")
    override fun createView(context: Context?, inflater: LayoutInflater, container: ViewGroup?): View {
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            val cls = type.actualTypeArguments[0] as Class<*>
            _binding =
                cls.getMethod(
                    "inflate",
                    LayoutInflater::class.java,
                    ViewGroup::class.java,
                    Boolean::class.javaPrimitiveType
                )
                    .invoke(null, layoutInflater, container, false) as VB
            return binding.root
        }
        // Reached when the direct superclass is not parameterized, for example when a subclass of
        // a subclass leaves the type argument behind.
        throw RuntimeException("创建view binding失败，检查代码")
    }

    override fun onDestroyView() {
        // Cleared so the dialog does not keep a binding to views that are being torn down.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(binding)
    }

    abstract fun initView(binding: VB)
}
