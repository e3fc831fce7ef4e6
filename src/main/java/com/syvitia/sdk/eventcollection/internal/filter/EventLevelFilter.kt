package com.syvitia.sdk.eventcollection.internal.filter

import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy

/**
 * Accepts a packet whose level (1 to 9) has its bit (level - 1) set in the level mask; the IGG ids
 * listed in iggIds use their own mask.
 */
internal class EventLevelFilter(
    private val eventLevel: Int,
    private val proxy: IGGEventCollectionCompatProxy,
    private val iggIds: Array<String>?,
    private val currentIGGIDEventLevel: Int
) : EventFilter {

    override fun accepts(packet: EventPacket): Boolean {
        val mask = if (iggIds?.contains(proxy.IGGID) == true) currentIGGIDEventLevel else eventLevel
        // E.g. mask 5 accepts levels 1 and 3. Level 0 tests bit 31, since the shift count is taken
        // mod 32.
        return mask and (1 shl (packet.level - 1)) != 0
    }
}
