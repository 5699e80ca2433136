package com.solnodex.lib.image.model

/** Where a loaded image came from. */
enum class DataSource { MEMORY, DISK, NETWORK }
