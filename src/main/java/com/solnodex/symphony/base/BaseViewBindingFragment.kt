/*
 * Gives fragments a typed view binding, created by reflection from the subclass's generic argument
 * and held from inflateContentView until onDestroyView clears it. initView(binding) receives that
 * binding, and the Flow and View helpers check the field before each callback, so work that
 * arrives after the view is gone is dropped. When trackPageEvent is set, resume and pause report
 * page start and end under the concrete class name.
 */
package com.solnodex.symphony.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.umeng.analytics.MobclickAgent
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

abstract class BaseViewBindingFragment<VB : ViewBinding> : BaseFragment() {

    private var _binding: VB? = null
    /**
     * Throws if read before inflateContentView or after onDestroyView, so callbacks that may
     * outlive the view should use isBindingNull or the helpers below.
     */
    val binding: VB
        get() = _binding!!

    var trackPageEvent = true

    abstract fun initView(binding: VB)

    override val layoutId: Int = 0

    /**
     * 使用ViewBinding替代DataBinding
     */
    @Suppress("UNCHECKED_CAST")
    override fun inflateContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // 获取泛型参数VB的类型（如ActivityMainBinding）
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        // 从Binding类中反射获取inflate(LayoutInflater, ViewGroup?, boolean)方法
        val bindingClass = (type as Class<*>).getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.javaPrimitiveType
        )
        // 调用inflate方法创建Binding实例
        val viewBindingInstance =
            bindingClass.invoke(null, layoutInflater, container, false) as ViewBinding
        // The reflection needs the concrete subclass to extend this class directly with a concrete
        // binding type; otherwise the generic superclass is not a ParameterizedType holding the
        // binding class.
        _binding = viewBindingInstance as VB
        return viewBindingInstance.root
    }

    override fun initView() {
        initView(binding)
    }

    /**
     * 判断ViewBinding实例是否已被销毁
     */
    fun isBindingNull(): Boolean {
        return _binding == null
    }

    /**
     * Flow订阅扩展函数：绑定ViewBinding，视图销毁后不再回调
     * @param block 带binding和数据的回调函数
     */
    fun <T> Flow<T>.launchInFragmentBinding(
        block: (VB, T) -> Unit
    ) {
        viewLifecycleScope.launch {
            collect { value ->
                // 确保作用域仍然活跃且binding不为空
                if (isActive) {
                    // The field is read once per value, so the null check and the call use the
                    // same instance; values emitted after onDestroyView are skipped, not queued.
                    val currentBinding = _binding
                    if (currentBinding != null) {
                        block(currentBinding, value)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        if (trackPageEvent) {
            MobclickAgent.onPageEnd(this::class.java.name)
        }
    }

    override fun onResume() {
        super.onResume()

        if (trackPageEvent) {
            MobclickAgent.onPageStart(this::class.java.name)
        }
    }

    fun View.safePost(callback: () -> Unit) {
        post {
            // Checked when the runnable runs rather than when it is posted, so a view destroyed in
            // between skips the callback.
            if (!isBindingNull()) {
                callback()
            }
        }
    }
}
