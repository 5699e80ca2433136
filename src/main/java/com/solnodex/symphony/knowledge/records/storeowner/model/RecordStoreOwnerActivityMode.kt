/*
 * A two-valued mode flag: CREATE or EDIT.
 */
package com.solnodex.symphony.knowledge.records.storeowner.model

enum class RecordStoreOwnerActivityMode {
    CREATE,
    EDIT,
}
