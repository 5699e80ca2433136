/*
 * RecyclerView adapter that inflates each row's ViewBinding reflectively and leaves row setup and
 * binding to caller lambdas. It keeps its own copy of the items: setData replaces them with a full
 * refresh, addData appends with a range insert, and lookups by item use equals.
 */
package com.solnodex.common.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import java.lang.reflect.Method

// 通过反射调用 ViewBinding 的 inflate 方法创建视图
class SimpleBindingAdapter<VB : ViewBinding, T>(
    vbClazz: Class<VB>,
    data: List<T> = listOf(),
    private val viewInitCallback: ((VB) -> Unit)? = null,
    private val payloadsCallback: ((binding: VB, item: T, position: Int, payloads: List<Any>) -> Unit)? = null,
    private val viewBindCallback: (binding: VB, item: T, position: Int) -> Unit
) :
    RecyclerView.Adapter<SimpleBindingAdapter.SimpleBindViewHolder<VB>>() {

    /**
     * Looked up once per adapter; getMethod throws if VB has no public inflate(LayoutInflater,
     * ViewGroup, boolean), so a wrong class fails at construction.
     */
    private val inflateMethod: Method = vbClazz.getMethod(
        "inflate",
        LayoutInflater::class.java,
        ViewGroup::class.java,
        Boolean::class.java
    )

    /**
     * A copy, so later changes to the caller's list do not reach the adapter.
     */
    private val localData = mutableListOf<T>().apply { addAll(data) }

    fun setData(data: Iterable<T>) {
        localData.clear()
        localData.addAll(data)
        notifyDataSetChanged()
    }

    fun setData(data: Array<T>) {
        localData.clear()
        localData.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: Array<T>) {
        if (data.isEmpty()) {
            return
        }
        // Example: with 5 items and 3 added, positions 5 to 7 are reported as inserted.
        val startPosition = localData.count()
        localData.addAll(data)
        notifyItemRangeInserted(startPosition, data.count())
    }

    fun addData(data: Iterable<T>) {
        if (data.none()) {
            return
        }
        val startPosition = localData.count()
        localData.addAll(data)
        notifyItemRangeInserted(startPosition, data.count())
    }

    // 获取指定数据，不存在时返回null
    fun getItemAt(position: Int): T? {
        return if (position >= 0 && position < localData.size) {
            localData[position]
        } else {
            null
        }
    }

    override fun getItemCount() = localData.size

    /**
     * Each non-null entity is matched by equals to its first position; entities not in the list
     * are skipped.
     */
    fun notifyItemChanged(vararg entities: T) {
        entities.forEach { entity ->
            entity?.let {
                localData.indexOf(it).takeIf { it >= 0 }?.let { position ->
                    notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Puts the new instance at the first equal item's position; nothing happens if no item is
     * equal.
     */
    fun replaceData(data: T) {
        var insePosition = localData.indexOf(data)
        if (insePosition != -1) {
            localData[insePosition] = data
            notifyItemChanged(insePosition)
        }
    }

    /**
     * RecyclerView calls this overload for every bind: a non-empty payload list goes to the
     * partial-update callback, skipped if absent, and an empty list means a full bind.
     */
    override fun onBindViewHolder(
        holder: SimpleBindViewHolder<VB>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isNotEmpty()) {
            payloadsCallback?.invoke(holder.binding, localData[position], position, payloads)
        } else {
            viewBindCallback.invoke(holder.binding, localData[position], position)
        }
    }

    override fun onBindViewHolder(holder: SimpleBindViewHolder<VB>, position: Int) {
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): SimpleBindViewHolder<VB> {
        // The receiver is null because inflate is static; attachToParent is false because
        // RecyclerView attaches the row itself.
        @Suppress("UNCHECKED_CAST")
        val binding = inflateMethod.invoke(
            null,
            LayoutInflater.from(parent.context), parent, false
        ) as VB
        viewInitCallback?.invoke(binding)
        return SimpleBindViewHolder(binding)
    }

    class SimpleBindViewHolder<VB : ViewBinding>(val binding: VB) :
        RecyclerView.ViewHolder(binding.root)
}

/**
 * The reified VB supplies the Class the adapter needs, and the lambdas are noinline because the
 * adapter stores them.
 */
inline fun <reified VB : ViewBinding, T> createSimpleAdapter(
    data: List<T> = listOf(),
    noinline viewInitCallback: ((VB) -> Unit)? = null,
    noinline payloadsCallback: ((binding: VB, item: T, position: Int, payloads: List<Any>) -> Unit)? = null,
    noinline viewBindCallback: (binding: VB, item: T, position: Int) -> Unit
): SimpleBindingAdapter<VB, T> {

    return SimpleBindingAdapter(
        VB::class.java,
        data,
        viewInitCallback,
        payloadsCallback,
        viewBindCallback
    )
}
