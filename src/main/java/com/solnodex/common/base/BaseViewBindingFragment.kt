/*
 * Fragment base that inflates its ViewBinding by reflection from the subclass's type argument,
 * hands it to the abstract initView(binding) and drops it in onDestroyView. The flow and post
 * helpers run their block only while the binding is still set. Page start and end go to
 * MobclickAgent on resume and pause unless trackPageEvent is false.
 */
package com.solnodex.common.base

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
     * Throws NullPointerException if read before inflateContentView or after onDestroyView; check
     * isBindingNull or use the helpers below when timing is unsure.
     */
    val binding: VB
        get() = _binding!!

    val isBindingNull: Boolean
        get() = _binding == null

    var trackPageEvent: Boolean = true

    override val layoutId: Int get() {
        return 0
    }

    override fun inflateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The concrete binding class must be the first type argument of the direct superclass; the
        // generated static inflate is then invoked with a null receiver, and false keeps the root
        // unattached to container.
        val vb = (javaClass.genericSuperclass as ParameterizedType)
            .actualTypeArguments[0] as Class<VB>
        _binding = vb.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        ).invoke(null, layoutInflater, container, false) as VB
        return binding.root
    }

    abstract fun initView(binding: VB)

    override fun initView() {
        initView(binding)
    }

    fun <T> Flow<T>.launchInFragmentBinding(block: VB.(value: T) -> Unit) {
        viewLifecycleScope.launch {
            collect {
                // Values that arrive after cancellation or after the binding is cleared are
                // skipped instead of touching a destroyed view.
                if (!isActive) return@collect
                _binding?.apply {
                    block(it)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Released here so the fragment keeps no view references once its view is gone.
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (trackPageEvent) {
            // The class name is the page key, so this start and the end in onPause pair up for the
            // same screen.
            MobclickAgent.onPageStart(javaClass.name)
        }
    }

    override fun onPause() {
        super.onPause()
        if (trackPageEvent) {
            MobclickAgent.onPageEnd(javaClass.name)
        }
    }

    private companion object {
        private fun <VB : ViewBinding> BaseViewBindingFragment<VB>.runIfBindingNotNull(function: () -> Unit) {
            if (isBindingNull) return
            function.invoke()
        }
    }

    /**
     * [View.post] the [function] and run it only if [_binding] is still not null.
     */
    fun View.safePost(function: () -> Unit) {
        post {
            runIfBindingNotNull(function)
        }
    }
}
