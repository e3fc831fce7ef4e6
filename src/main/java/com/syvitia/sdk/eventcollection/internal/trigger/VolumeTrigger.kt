/*
 * Decides when cached events must be flushed by volume. That happens when the number of tested
 * packets reaches a limit, or when the files in cacheDir plus the next packet would exceed a size
 * limit in megabytes. When the proxy's current IGGID appears in iggIds, both limits switch to the
 * per-IGGID values and keep them. The record count starts from a LocalStorage profile and is set
 * back to zero there whenever the registry fires.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.util.LocalStorage
import java.io.File

internal class VolumeTrigger(
        val context: Context,
        val cacheDir: String,
        val proxy: IGGEventCollectionCompatProxy,
        val iggIds: Array<String>?,
        val maxRecordCount: Int,
        val maxCacheSize: Int,
        val currentIGGIDMaxRecordCount: Int,
        val currentIGGIDMaxCacheSize: Int
)
    : EventTrigger {
    companion object {
        private const val TAG = "VolumeTrigger"
        private const val KEY_RECORD_COUNT = "record_count"
    }

    private val storage: LocalStorage = LocalStorage(context, "event_collection_volume.profile")
    private var recordCount: Int? = storage.readInt(KEY_RECORD_COUNT)

    private var currentMaxRecordCount=maxRecordCount
    private var currentMaxCacheSize=maxCacheSize


    override fun test(packet: EventPacket): Boolean {
        iggIds?.let {
            for (iggId in it) {
                if (TextUtils.equals(iggId, proxy.IGGID)) {
                    currentMaxRecordCount = currentIGGIDMaxRecordCount
                    currentMaxCacheSize = currentIGGIDMaxCacheSize
                    break
                }
            }
        }
        // The count goes up before the comparison, so with a limit of 100 the 100th tested packet
        // triggers.
        recordCount = recordCount!!.plus(1)
        Log.i(TAG, "cache:$cacheDir")
        Log.i(TAG, "maxRecordCountUse:$currentMaxRecordCount")
        // The size check runs only when the count limit has not been reached.
        var triggered = recordCount!! >= currentMaxRecordCount || wouldExceedCacheSize(packet)
        Log.i(TAG, "recordCount:$recordCount")
        return triggered
    }

    override fun onTriggered(packet: EventPacket) {
        recordCount = 0
        storage.writeInt(KEY_RECORD_COUNT, recordCount as Int)
    }

    private fun wouldExceedCacheSize(packet: EventPacket): Boolean {
        // The packet's serialized length in bytes, using Kotlin's default UTF-8 encoding.
        val nextRecordLength = packet.stringify().toByteArray().size
        val file = File(cacheDir)
        var fileSize: Long = 0
        // Only direct children are summed. A missing or non-directory cacheDir counts as zero
        // bytes.
        if (file.exists() && file.isDirectory) {
            file.listFiles()?.let {
                for (cache in it) {
                    Log.i(TAG, "cache:${cache.absolutePath}")
                    Log.i(TAG, "cache calc.")
                    Log.i(TAG, "cache totalSpace."+cache.totalSpace)
                    Log.i(TAG, "cache usableSpace."+cache.usableSpace)
                    Log.i(TAG, "cache length."+cache.length())
                    fileSize += cache.length()
                }
            }
        }
        Log.i(TAG, "fileSize:$fileSize")
        // The limit is in megabytes, so 2 means 2,097,152 bytes. 2,097,000 cached bytes plus a
        // 200-byte packet gives 2,097,200, which triggers.
        return fileSize + nextRecordLength > currentMaxCacheSize * 1024 * 1024
    }
}
