/*
 * Contract for a scanner that streams ScanResult values as a Flow and can be told to stop.
 */
package com.solnodex.symphony.common.data.network.nsd

import com.solnodex.symphony.common.data.network.nsd.entity.ScanResult
import kotlinx.coroutines.flow.Flow

interface SpeakerScanner {
    fun observeScanResults(): Flow<ScanResult>
    fun stopScan()
}
