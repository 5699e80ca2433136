/*
 * A generic RecyclerView adapter that inflates each row by calling the static inflate method of
 * the ViewBinding class it is given. It then fills the row with an IndicateLightBean's text and
 * image. setData swaps in a whole list and refreshes every row; before that the adapter reports
 * zero items.
 */
package com.solnodex.symphony.mine.help.indicate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.databinding.IndicateGuideLayoutItemBinding
import java.lang.reflect.Method

class IndicatorAdapter<VB : ViewBinding, T> constructor(
    private var vbClazz: Class<VB>
) : RecyclerView.Adapter<IndicatorAdapter.InnerHolder<VB>>() {

    companion object {
        /**
         * Because VB is reified, a caller can name the binding type without passing a class
         * literal.
         */
        inline fun <reified VB : ViewBinding, T> createAdapter(): IndicatorAdapter<VB, T> {
            return IndicatorAdapter(VB::class.java)
        }
    }

    private var data: List<IndicateLightBean>? = null

    // Static inflate(LayoutInflater, ViewGroup, boolean) of the binding class, resolved once
    private val inflateMethod: Method = vbClazz.getMethod(
        "inflate",
        LayoutInflater::class.java,
        ViewGroup::class.java,
        Boolean::class.java
    )

    class InnerHolder<VB : ViewBinding>(var binding: VB) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * The holder is cast to IndicateGuideLayoutItemBinding whatever VB is. data!! cannot fail
     * here, since getItemCount returns 0 until setData has run.
     */
    override fun onBindViewHolder(holder: InnerHolder<VB>, position: Int) {
        (holder.binding as IndicateGuideLayoutItemBinding).indicateContent.text = data!![position].content
        (holder.binding as IndicateGuideLayoutItemBinding).indicateImg.load(data!![position].res)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder<VB> {
        // The receiver is null because inflate is static, and attachToParent is false because
        // RecyclerView adds the row view itself.
        val vb = inflateMethod.invoke(null, LayoutInflater.from(parent.context), parent, false)
        return InnerHolder(vb as VB)
    }

    fun setData(indicateLightList: List<IndicateLightBean>) {
        data = indicateLightList
        // A full refresh rebinds every visible row, which fits a list that is replaced all at
        // once.
        notifyDataSetChanged()
    }
}
