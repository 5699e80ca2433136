/*
 * Chooses the ViewModelProvider.Factory for a lazily resolved owner: the owner's default factory
 * when it offers one, otherwise the hosting fragment's own default factory.
 */
package com.solnodex.symphony.note.feed

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class NavigatorFactoryProducer(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override operator fun invoke(): ViewModelProvider.Factory {
        // The owner is only materialized here, when a factory is first requested for the
        // ViewModel.
        val owner = ownerLazy.value
        // 1. 尝试获取 owner 的默认工厂（若 owner 实现了 HasDefaultViewModelProviderFactory）
        val factoryFromOwner = (owner as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory

        // 2. 最终返回：优先使用 owner 的工厂，若没有则降级为 fragment 自己的默认工厂
        return factoryFromOwner ?: fragment.defaultViewModelProviderFactory
    }
}
