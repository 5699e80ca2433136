/*
 * Displays audio setup guide steps in a RecyclerView: setData replaces the list,
 * onCreateViewHolder inflates VB through its reflected static inflate method, and onBindViewHolder
 * fills image, title and text from the bean at that position. Binding casts every holder to
 * AudioConfigGuideLayoutItemBinding, so VB must be that class or a ClassCastException follows.
 */
package com.solnodex.symphony.mine.help.guide

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.solnodex.symphony.databinding.AudioConfigGuideLayoutItemBinding
import java.lang.reflect.Method

class AudioConfigGuideAdapter<VB : ViewBinding, T> (private var vbClazz: Class<VB>) : RecyclerView.Adapter<AudioConfigGuideAdapter.InnerHolder<VB>>() {
    class InnerHolder<VB : ViewBinding> (var binding: VB) : RecyclerView.ViewHolder(binding.root)

    private var data = mutableListOf<AudioConfigGuideBean>()
    // The binding's static inflate(LayoutInflater, ViewGroup, boolean), looked up reflectively
    private val inflateMethod: Method = vbClazz.getMethod(
        "inflate",
        LayoutInflater::class.java,
        ViewGroup::class.java,
        Boolean::class.java
    )

    companion object {
        /**
         * Being inline and reified, this lets callers name the binding type as a type argument
         * instead of passing its Class object.
         */
        inline fun<reified VB:ViewBinding, T> createAdapter(): AudioConfigGuideAdapter<VB, T> {
            return AudioConfigGuideAdapter(VB::class.java)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: InnerHolder<VB>, position: Int) {
        val holderBinding = holder.binding as AudioConfigGuideLayoutItemBinding
        holderBinding.guideImg.setImageResource(data[position].res)
        holderBinding.audioConfigTitle.text = data[position].title
        holderBinding.audioConfigContent.text = data[position].content
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder<VB> {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The receiver is null because inflate is static; attachToParent is false since
        // RecyclerView adds the view itself, while parent still supplies the layout params.
        val invoke = inflateMethod.invoke(null, layoutInflater, parent, false)
        return InnerHolder(invoke!! as VB)
    }

    fun setData(guideList: List<AudioConfigGuideBean>) {
        // The caller's list is copied, so later changes to it don't show until setData is called
        // again; notifyDataSetChanged then rebinds every row.
        data.clear()
        data.addAll(guideList)
        notifyDataSetChanged()
    }
}
