/*
 * Builds a page out of card fragments. newInstance stores a Page in the arguments, and initView
 * reads it back and passes it to inflateBinding. That method clears earlier views and child
 * fragments, then adds one child fragment per card, each in a fresh FrameLayout with a generated
 * id.
 */
package com.solnodex.symphony.channels.models

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.solnodex.symphony.base.BaseViewBindingFragment
import com.solnodex.symphony.channels.classification.ui.ClassificationModelFragment
import com.solnodex.symphony.channels.radio.ui.RadioModelFragment
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Page
import com.solnodex.symphony.databinding.LayoutUiModelFragmentBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class UIModelFragment : Hilt_UIModelFragment<LayoutUiModelFragmentBinding>() {

    private var page: Page? = null

    companion object {

        const val KEY_TEMPLATE_BEAN = "template"

        @JvmStatic
        fun newInstance(page: Page): UIModelFragment {
            val fragment = UIModelFragment()
            val args = Bundle()
            args.putParcelable(KEY_TEMPLATE_BEAN, page)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView(binding: LayoutUiModelFragmentBinding) {
        // With no arguments the page is null, so inflateBinding still clears the content but adds
        // nothing.
        page = arguments?.getParcelable<Page>(KEY_TEMPLATE_BEAN)
        inflateBinding(page)
    }

    override fun initData() {
    }

    /**
     * Each run must start empty, so old containers and every existing child fragment are removed
     * before new ones are added. commitAllowingStateLoss avoids the exception a plain commit
     * throws after state has been saved.
     */
    private fun inflateBinding(page: Page?) {
        binding.contentLayout.apply {
            removeAllViews()
        }
        val fragments = childFragmentManager.fragments
        for (fragment in fragments) {
            childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        // One child fragment per card, each hosted in its own container view
        page?.cards?.toMutableList()?.forEach { model ->
            val tplLayout = model.layoutTpl
            // The card's layoutTpl picks the fragment type, and any other value, such as "banner",
            // falls back to RadioModelFragment.
            val fragment: Fragment = when (tplLayout) {
                "recommend3" -> {
                    RadioModelFragment()
                }

                "classification" -> {
                    ClassificationModelFragment()
                }

                else -> RadioModelFragment()
            }
            // Each child receives its own card through the bundle that BaseModelFragment reads in
            // onCreate.
            fragment.arguments = BaseModelFragment.generateBundle(
                uiModel = model
            )

            val frameLayout = FrameLayout(requireContext())
            // A generated id keeps every container distinct, and the container is attached to
            // contentLayout before the transaction, so the fragment manager can find it by that
            // id.
            frameLayout.id = View.generateViewId()

            binding.contentLayout.addView(frameLayout)

            childFragmentManager.beginTransaction().add(frameLayout.id, fragment).commit()
        }
    }
}
