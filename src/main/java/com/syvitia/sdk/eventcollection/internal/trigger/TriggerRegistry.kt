/*
 * Keeps triggers in insertion order and checks them for each packet.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import com.syvitia.sdk.eventcollection.EventPacket

internal class TriggerRegistry {
    private val triggers = ArrayList<EventTrigger>()

    fun add(trigger: EventTrigger) {
        triggers.add(trigger)
    }

    fun removeTrigger(trigger: EventTrigger) {
        triggers.remove(trigger)
    }

    fun process(packet: EventPacket): Boolean {
        // any stops at the first true test, so later triggers are not tested for this packet. Even
        // so, every trigger, tested or not, then gets onTriggered.
        val triggered = triggers.any { it.test(packet) }
        if (triggered) {
            triggers.forEach { it.onTriggered(packet) }
        }
        return triggered
    }
}
