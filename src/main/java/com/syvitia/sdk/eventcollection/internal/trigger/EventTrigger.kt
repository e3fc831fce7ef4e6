/*
 * Flush condition: test checks a packet, onTriggered resets its state.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import com.syvitia.sdk.eventcollection.EventPacket

internal interface EventTrigger {
    fun test(packet: EventPacket): Boolean

    fun onTriggered(packet: EventPacket)
}
