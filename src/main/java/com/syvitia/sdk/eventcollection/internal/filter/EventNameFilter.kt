package com.syvitia.sdk.eventcollection.internal.filter

import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy

/**
 * Rejects a packet whose event name is listed; the IGG ids listed in iggIds use their own list. A
 * null list accepts every name.
 */
internal class EventNameFilter(
    private val filters: Array<String>?,
    private val proxy: IGGEventCollectionCompatProxy,
    private val iggIds: Array<String>?,
    private val currentIGGIDFilters: Array<String>?
) : EventFilter {

    override fun accepts(packet: EventPacket): Boolean {
        // A listed IGG id with a null list of its own accepts every name, without falling back to
        // filters.
        val names = if (iggIds?.contains(proxy.IGGID) == true) currentIGGIDFilters else filters
        // Names match exactly.
        return names?.contains(packet.event.name) != true
    }
}
