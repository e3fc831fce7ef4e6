/*
 * Decides whether enough time has passed since the last recorded flush. The interval is in minutes
 * and switches to a per-IGGID value when the proxy's current IGGID is listed in iggIds. test only
 * reads the last timestamp from a LocalStorage profile. onTriggered writes the current time there,
 * so the cycle carries over to a new instance.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.util.LocalStorage

internal class FlushingCycleTrigger(
        val context: Context,
        val proxy: IGGEventCollectionCompatProxy,
        val iggIds: Array<String>?,
        val sendInterval: Int,
        val currentIGGIDSendInterval: Int
)
    : EventTrigger {
    companion object {
        private const val TAG = "FlushingCycleTrigger"
        private const val LAST_FLUSH_TIMESTAMP_KEY = "last_flush_timestamp"
    }

    private val storage: LocalStorage = LocalStorage(context, "event_collection_flushing_cycle.profile")
    /**
     * current interval
     */
    private var currentInterval:Int= sendInterval
    override fun test(packet: EventPacket): Boolean {
        // Once the current IGGID matches a listed id, the per-IGGID interval is kept for later
        // calls; it never reverts to sendInterval.
        iggIds?.let {
            for (iggId in it) {
                if (TextUtils.equals(iggId, proxy.IGGID)) {
                    currentInterval=currentIGGIDSendInterval
                    break
                }
            }
        }
        var lastFlushTimestamp: Long = storage.readLong(LAST_FLUSH_TIMESTAMP_KEY)
        val now = System.currentTimeMillis()
        // Minutes become milliseconds. For 5 that is 300,000, so a last flush at 1,000,000 and now
        // at 1,300,001 gives a gap of 300,001, which passes.
        val intervalPassed = now - lastFlushTimestamp > currentInterval * 60 * 1000
        Log.i(TAG, "$intervalPassed=$now-$lastFlushTimestamp>${currentInterval * 60 * 1000}")
        return intervalPassed
    }

    override fun onTriggered(packet: EventPacket) {
        val now = System.currentTimeMillis()
        // The registry calls this whenever any trigger fires, so a flush caused by another trigger
        // also restarts this cycle.
        storage.writeLong(LAST_FLUSH_TIMESTAMP_KEY, now)
    }
}
