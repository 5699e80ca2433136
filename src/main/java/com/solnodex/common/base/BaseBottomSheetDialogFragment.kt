/*
 * A generic base for Material bottom-sheet dialog fragments that inflates the subclass's
 * ViewBinding by reflection and hands it to initView. onCreate applies the dialog style,
 * onCreateDialog lets the subclass configure the sheet behavior, onCreateView inflates the
 * binding, and onViewCreated calls initView before reporting to the analytics helper. onStart
 * installs a horizontal swipe-down-to-dismiss gesture, and onStop and onDestroyView dispose it.
 * The binding exists only between onCreateView and onDestroyView.
 */
package com.solnodex.common.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.solnodex.common.base.gesture.HorizontalSwipeDownDismissHandle
import com.solnodex.common.base.gesture.installHorizontalSwipeDownToDismiss
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import java.lang.reflect.ParameterizedType
import kotlin.jvm.internal.Ref
import com.google.android.material.R as MaterialR

abstract class BaseBottomSheetDialogFragment<VB : ViewBinding> : BottomSheetDialogFragment() {

    /** Base ViewBinding. */
    private var _binding: VB? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, because
     * _binding is null outside that span.
     */
    val binding: VB get() = _binding!!
    open fun getDialogStyleRes(): Int = R.style.common_base_BottomSheetDialogStyle

    private var horizontalSwipeDownDismissHandle: HorizontalSwipeDownDismissHandle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style has to be set here, before onCreateDialog builds the dialog, or a
        // getDialogStyleRes override would have no effect.
        setStyle(STYLE_NORMAL, getDialogStyleRes())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Only a BottomSheetDialog exposes a behavior, so setupWithBottomSheetBehavior is
            // skipped for any other dialog type.
            if (this is BottomSheetDialog) {
                setupWithBottomSheetBehavior(behavior)
            }
        }
    }

    // 子类在弹窗创建时配置 BottomSheetBehavior
    abstract fun setupWithBottomSheetBehavior(behavior: BottomSheetBehavior<FrameLayout>)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // The concrete class must directly extend this base with a concrete binding type. For
        // example, Foo : BaseBottomSheetDialogFragment<FooBinding> works, but Bar : Foo has Foo as
        // its superclass, which is not a ParameterizedType, so the cast throws.
        val viewBindingClass = (javaClass.genericSuperclass!! as ParameterizedType).actualTypeArguments[0] as Class<VB>
        val inflateMethod = viewBindingClass.getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java
        )
        // The generated inflate is static, so the receiver is null; attachToParent is false
        // because the fragment attaches the returned root itself.
        _binding = inflateMethod.invoke(null, layoutInflater, container, false) as VB

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the binding is assigned, so initView can use it; analytics tracking follows.
        initView(binding)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // If there is no BottomSheetDialog or sheet container, the method returns without
        // installing any gesture handle.
        val dialog = dialog as? BottomSheetDialog ?: return
        val sheet = dialog.findViewById<FrameLayout>(MaterialR.id.design_bottom_sheet) ?: return
        val behavior = dialog.behavior

        // 底部弹窗默认支持下滑手势 dismiss，这里额外支持水平滑动手势
        val savedDraggable = Ref.ObjectRef<Boolean?>()
        // Disposing first keeps repeated onStart calls from stacking gesture handlers;
        // savedDraggable is new for each install and is shared only with its suspend callback.
        disposeHorizontalSwipeDownDismiss()
        horizontalSwipeDownDismissHandle = dialog.installHorizontalSwipeDownToDismiss(
            sheet,
            ::dismissAllowingStateLoss,
            { suspended ->
                setDraggableSuspended(savedDraggable, behavior, suspended)
            },
        )
    }

    override fun onStop() {
        // Disposed before super.onStop so the gesture stops acting while the fragment is stopped.
        disposeHorizontalSwipeDownDismiss()
        super.onStop()
    }

    /**
     * 根据 Fragment 布局文件生成的 viewBinding，其中 root view 为根 View。
     */
    abstract fun initView(binding: VB)

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onDestroyView() {
        disposeHorizontalSwipeDownDismiss()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Does nothing when no handle is held, so onStart, onStop and onDestroyView can each call it
     * in any order.
     */
    private fun disposeHorizontalSwipeDownDismiss() {
        horizontalSwipeDownDismissHandle?.dispose()
        horizontalSwipeDownDismissHandle = null
    }

    companion object {
        /**
         * Suspending saves isDraggable and turns dragging off; resuming restores it. Example: true
         * is stored and false set, then resume sets true and clears the store. A resume with
         * nothing stored leaves the behavior as it is.
         */
        private fun setDraggableSuspended(
            savedDraggable: Ref.ObjectRef<Boolean?>,
            behavior: BottomSheetBehavior<FrameLayout>,
            suspended: Boolean,
        ) {
            if (suspended) {
                savedDraggable.element = behavior.isDraggable
                behavior.isDraggable = false
            } else {
                savedDraggable.element?.let { behavior.isDraggable = it }
                savedDraggable.element = null
            }
        }
    }
}
