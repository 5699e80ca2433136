/*
 * Dialog base that inflates its ViewBinding by reflection from the direct superclass's type
 * argument, hands it to initView in onViewCreated, and can attach a drag-then-swipe-down dismiss
 * gesture. The binding exists from createView until onDestroyView, which nulls it. The gesture
 * handle exists from onStart to onStop and is disposed before any reinstall.
 */
package com.solnodex.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.solnodex.common.base.gesture.HorizontalSwipeDownDismissHandle
import com.solnodex.common.base.gesture.installHorizontalSwipeDownToDismiss
import com.kevin.dialog.BaseDialog
import java.lang.reflect.ParameterizedType
import unnamed.Failures

@Suppress("PropertyName")
abstract class BaseViewBindingDialog<VB : ViewBinding> : com.kevin.dialog.BaseDialog() {
    private var _binding: VB? = null

    /**
     * 是否启用「横向拖动时垂直跟随 + 下滑关闭」手势。默认关闭；需要的 Dialog 在子类覆写为 `true`。
     */
    open val horizontalSwipeDownDismissEnabled: Boolean = false

    private var horizontalSwipeDownDismissHandle: HorizontalSwipeDownDismissHandle? = null

    /**
     * Repeat calls do nothing once the handle is null.
     */
    private fun disposeHorizontalSwipeDownDismiss() {
        horizontalSwipeDownDismissHandle?.dispose()
        horizontalSwipeDownDismissHandle = null
    }

    @Suppress("UNCHECKED_CAST")
    override fun createView(context: Context, inflater: LayoutInflater, container: ViewGroup?): View? {
        // vb的名称
        val vbClz = when (val classType = this.javaClass.genericSuperclass) {
            is ParameterizedType -> {
                // Only the first type argument of the direct superclass is used; it must be the
                // concrete binding class, or the Class cast below throws.
                classType.actualTypeArguments[0]
            }
            else -> {
                Failures.fail("创建view binding失败，检查代码")
                // Returning null leaves the dialog with no content view.
                return null
            }
        }
        val inflate =
            (vbClz as Class<*>).getMethod("inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java).invoke(null, layoutInflater, container, false) as VB
        _binding = inflate
        return binding.root
    }

    /**
     * Throws a NullPointerException before createView or after onDestroyView; safeBinding returns
     * null in those windows.
     */
    val binding: VB
        get() = _binding!!

    /** 与 [ViewBinding.getRoot] 生命周期对齐；仅供手势等访问 view 树时使用。 */
    val safeBinding: VB?
        get() = _binding

    override fun onDestroyView() {
        // The gesture is removed before the binding is dropped, so it never outlives the view tree
        // it was installed on.
        disposeHorizontalSwipeDownDismiss()
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        if (!horizontalSwipeDownDismissEnabled) return
        // Skips installing when there is no dialog window or no view, for example after the view
        // is destroyed.
        val d = dialog ?: return
        val root = safeBinding?.root ?: return
        // Disposes any earlier handle so repeated onStart calls do not stack gesture listeners.
        disposeHorizontalSwipeDownDismiss()
        horizontalSwipeDownDismissHandle = d.installHorizontalSwipeDownToDismiss(root, ::dismiss)
    }

    override fun onStop() {
        disposeHorizontalSwipeDownDismiss()
        super.onStop()
    }

    abstract fun initView(binding: VB)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs after the superclass setup, with the binding created in createView.
        initView(binding)
    }
}
