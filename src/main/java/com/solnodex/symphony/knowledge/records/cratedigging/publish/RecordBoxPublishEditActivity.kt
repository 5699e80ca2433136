/*
 * Lets the user reorder and delete the records held in BoxPublishEditHelper.recordItems. initView
 * sets up a RecyclerView with drag and delete callbacks, then feeds each recordItems emission into
 * the adapter. The title-bar button writes the adapter's current order back through updateData and
 * closes the screen. Confirming a delete also writes the shortened list back, and removing the
 * last record closes the screen. The minibar members use the MinibarContainer implementations.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.common.ui.titlebar.elements.TextElement
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivityBoxPubishEditBinding
import com.solnodex.symphony.knowledge.records.cratedigging.publish.adapter.ItemTouchHelperCallback
import com.solnodex.symphony.knowledge.records.cratedigging.publish.adapter.RecordPublishEditAdapter
import com.solnodex.symphony.knowledge.records.cratedigging.publish.helper.BoxPublishEditHelper
import com.solnodex.symphony.player.minibar.MinibarContainer
import kotlinx.coroutines.flow.onEach

class RecordBoxPublishEditActivity : Hilt_RecordBoxPublishEditActivity<ActivityBoxPubishEditBinding>(),
    MinibarContainer {

    /**
     * Holds the on-screen list; its currentList is what saveChanges and handleDelete write back to
     * the helper.
     */
    private lateinit var adapter: RecordPublishEditAdapter

    /**
     * Set only after the adapter is built; the adapter's onStartDrag lambda reads it when a drag
     * begins, and initView has set it by then.
     */
    private lateinit var itemTouchHelper:ItemTouchHelper

    override fun initView() {
        binding.titleBar.setBackVisible(false)
        // Saves before finish so that the dragged order reaches the helper.
        binding.titleBar.setRightSlot1(TextElement("完成",
            onClick = {
                saveChanges()
                finish()
            }
        ))

        adapter = RecordPublishEditAdapter(
            onDeleteClick = { position ->
                handleDelete(position)
            },
            onStartDrag = { holder ->
                itemTouchHelper.startDrag(holder)
            }
        )

        binding.rcvAlbums.layoutManager = LinearLayoutManager(this)
        binding.rcvAlbums.adapter = adapter


        val itemTouchHelperCallback = ItemTouchHelperCallback(adapter)
        itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(binding.rcvAlbums)

        // TODO 确认一下这个会不会因为process的原因，进程重启后这个值被初始化
        BoxPublishEditHelper.recordItems.onEach {
            // Each emission replaces the whole adapter list.
            adapter.submitList(it)
        }.launchInActivity()
    }

    /**
     * The position indexes the adapter list, whose current order is written back to recordItems.
     */
    private fun handleDelete(position: Int){
        // Nothing changes until the user confirms. The copy is taken before removeItem, so
        // position still points at the same record in both lists. With 3 items and position 1, the
        // copy loses its second entry and 2 items are stored.
        DynaDialogHelper.createConfirmDialog(

            "是否确定删除唱片？",
            onConfirm = {
                val items = adapter.currentList.toMutableList()
                adapter.removeItem(position)

                // 更新到记录
                items.removeAt(position)
                BoxPublishEditHelper.updateData(items)

                if (items.isEmpty()){
                    // Leaves the screen once no record is left to edit.
                    finish()
                }
            }
        ).show(supportFragmentManager, "handleDeleteDialog")
    }

    override fun initData() {

    }

    private fun saveChanges(){
        // Includes any reordering done by dragging.
        val items = adapter.currentList
        BoxPublishEditHelper.updateData(items)
    }

    companion object{
        /**
         * Passes no extras; the screen reads its data from BoxPublishEditHelper.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RecordBoxPublishEditActivity::class.java))
        }
    }

    /**
     * Calls MinibarContainer's implementation explicitly through super<MinibarContainer>.
     */
    override fun showMinibar(activity: Activity) = super<MinibarContainer>.showMinibar(activity)

    override fun hideMinibar(activity: Activity) = super<MinibarContainer>.hideMinibar(activity)

    override fun isShowMinibar(): Boolean = super<MinibarContainer>.isShowMinibar()
/**
 * Returns a colour resource id, not a colour value.
 */
override val navigationBarColor: Int get() = R.color.white
}
