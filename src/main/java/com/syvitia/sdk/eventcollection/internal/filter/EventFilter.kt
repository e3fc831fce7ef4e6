/*
 * One yes-or-no test deciding whether an event packet is kept.
 */
package com.syvitia.sdk.eventcollection.internal.filter

import com.syvitia.sdk.eventcollection.EventPacket

internal interface EventFilter {
    fun accepts(packet: EventPacket): Boolean
}
