package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerImageTarget
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerBasicViewModel

private class MoveImageRef(
    private val viewModel: RecordStoreOwnerBasicViewModel,
) : Function3<RecordStoreOwnerImageTarget, Int, Int, Unit> {
    override fun invoke(p1: RecordStoreOwnerImageTarget, p2: Int, p3: Int) {
        // Both Ints are forwarded unchecked in received order; swapping them would still compile.
        viewModel.moveImage(p1, p2, p3)
    }
}
