/*
 * RecyclerView adapter that inflates any ViewBinding type by reflection and leaves all view work
 * to caller-supplied callbacks. Each new holder is inflated once, passed to viewInitCallback, then
 * filled per position by viewBindCallback, or by payloadsCallback on partial updates. The adapter
 * keeps its own copy of the items, and each change method updates it and then sends the matching
 * notify call.
 */
package com.solnodex.symphony.base

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class SimpleBindingAdapter<VB : ViewBinding, T>(
    vbClazz: Class<VB>,
    data: List<T> = emptyList(),
    private val viewInitCallback: ((VB) -> Unit)? = null,
    private val payloadsCallback: ((VB, T, Int, List<Any>) -> Unit)? = null,
    private val viewBindCallback: (vb: VB, data: T, position: Int) -> Unit,
) : RecyclerView.Adapter<SimpleBindingAdapter.SimpleBindViewHolder<VB>>() {

    /**
     * Looks up the static inflate(LayoutInflater, ViewGroup, boolean) once per adapter; a class
     * without it makes construction throw.
     */
    private val inflateMethod = vbClazz.getMethod(
        "inflate",
        LayoutInflater::class.java,
        ViewGroup::class.java,
        Boolean::class.java
    )

    /**
     * Copied so that edits here never touch the caller's list.
     */
    private val localData = data.toMutableList()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: Iterable<T>) {
        this.localData.clear()
        this.localData.addAll(data)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: Array<T>) {
        this.localData.clear()
        this.localData.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: Array<T>) {
        if (data.isEmpty()) return
        val startPosition = localData.size
        localData.addAll(data)
        notifyItemRangeInserted(startPosition, data.size)
    }

    fun addData(data: Iterable<T>) {
        if (data.none()) return
        // Start is the old size, e.g. 3 stored plus 2 added inserts at position 3 with count 2.
        val startPosition = localData.size
        localData.addAll(data)
        notifyItemRangeInserted(startPosition, data.count())
    }

    override fun getItemCount(): Int {
        return localData.size
    }

    /**
     * Each entity is found by equals; only its first index is refreshed, and nulls or absent
     * entities are skipped.
     */
    fun notifyItemChanged(vararg entities: T) {
        for (entity in entities) {
            if (entity == null) continue
            localData.indexOf(entity).takeIf { it >= 0 }?.apply {
                notifyItemChanged(this)
            }
        }
    }

    fun replaceData(data: T) {
        // equals finds the slot, so an equal but newer instance takes the stored one's place.
        var itemPos = localData.indexOf(data)
        if (itemPos != -1) {
            localData[itemPos] = data
        }
        notifyItemChanged(itemPos)
    }

    class SimpleBindViewHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleBindViewHolder<VB> {
        @Suppress("UNCHECKED_CAST")
        val binding = inflateMethod.invoke(null, LayoutInflater.from(parent.context), parent, false) as VB
        viewInitCallback?.invoke(binding)
        return SimpleBindViewHolder(binding)
    }

    /**
     * RecyclerView calls the payload overload, which is overridden below without delegating here.
     */
    override fun onBindViewHolder(holder: SimpleBindViewHolder<VB>, position: Int) {
        // 走不到这里
    }

    override fun onBindViewHolder(
        holder: SimpleBindViewHolder<VB>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With payloads but no payloadsCallback, the row is left unchanged.
        if (payloads.isNotEmpty()) {
            payloadsCallback?.invoke(holder.binding, localData[position], position, payloads)
            return
        }
        viewBindCallback.invoke(holder.binding, localData[position], position)
    }
}

inline fun <reified VB : ViewBinding, T> createSimpleAdapter(
    data: List<T> = emptyList(),
    noinline viewInitCallback: ((VB) -> Unit)? = null,
    noinline payloadsCallback: ((VB, T, Int, List<Any>) -> Unit)? = null,
    noinline viewBindCallback: (VB, T, Int) -> Unit
): SimpleBindingAdapter<VB, T> {

    return SimpleBindingAdapter<VB, T>(
        VB::class.java, data,
        viewInitCallback, payloadsCallback,
        viewBindCallback
    )

}
