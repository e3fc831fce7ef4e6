/*
 * Turns recorded events into packets and pushes them through one stream service. Each event gets
 * an importance, either looked up by name or given by the caller, plus its escalation value. It is
 * wrapped with a new identity and the client IP and checked against the filters. It is then
 * name-prefixed, written, and handed to the trigger registry. In Normal mode a firing trigger
 * flushes the stream. In Close mode nothing is recorded, and in any other mode events are written
 * but never flushed here.
 */
package com.syvitia.sdk.eventcollection.internal.eventhub

import android.util.Log
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.IStreamService
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.internal.EventImportance
import com.syvitia.sdk.eventcollection.internal.importance.EventImportanceRegistry
import com.syvitia.sdk.eventcollection.internal.bean.EventBean
import com.syvitia.sdk.eventcollection.internal.bean.EventCollectionConfig.Mode
import com.syvitia.sdk.eventcollection.internal.filter.EventFilter
import com.syvitia.sdk.eventcollection.internal.identity.IdentityProvider
import com.syvitia.sdk.eventcollection.internal.trigger.TriggerRegistry

/**
 * A null streamService makes write, flush and purge no-ops, but filters and triggers still run for
 * every event.
 */
internal class EventHubClient(
    private var mode: Mode = Mode.Normal,
    private var streamService: IStreamService? = null,
    private var triggerRegistry: TriggerRegistry,
    private var filters: ArrayList<EventFilter>? = null,
    private var provider: IdentityProvider,
    private var clientIp: String?,
    private var prefix: String?
) {

    companion object {
        private const val TAG = "EventHubClient"
    }

    private fun flush() {
        Log.i(TAG, "flush")
        streamService?.flush()
    }

    /**
     * Purge the record cache.
     */
    fun purgeBuffer() {
        streamService?.purgeBuffer()
    }

    /**
     * Record an event with importance value that configured for the event name.
     */
    fun recordEvent(event: EventBean, eventEscalation: IGGEventEscalation) {
        // Events whose name maps to UNDEFINED are dropped silently, before any packet or identity
        // is made.
        val eventImportance = EventImportanceRegistry.instance.importanceOf(event.name)
        if (eventImportance != EventImportance.UNDEFINED) {
            recordEventWithImportance(event, eventEscalation, eventImportance)
        }
    }

    /**
     * Record an event with explicit importance value.
     */
    fun recordEventWithImportance(event: EventBean, eventEscalation: IGGEventEscalation, importance: EventImportance) {
        // Checked first, so closed mode creates no identity and touches no trigger.
        if (mode == Mode.Close) {
            return
        }
        // The packet carries the sum; an importance value of 2 with an escalation value of 1 gives
        // 3.
        val value = importance.value + eventEscalation.value
        // A new identity is created for every event, including events the filters then reject.
        val eventPacket = EventPacket(provider.createIdentity(), event, clientIp, value)
        // Filters see the event name before the prefix is added.
        if (isFiltered(eventPacket)) {
            return
        }
        // The prefix is added only when it is missing. With prefix "game.", "login" becomes
        // "game.login", while "game.login" stays unchanged.
        if (prefix != null && !eventPacket.event.name.startsWith(prefix!!)) {
            eventPacket.event.name = prefix + eventPacket.event.name
        }
        Log.d(TAG, "write event: ${eventPacket.stringify()}")
        // Written before the triggers run, so the event that fires a trigger is included in the
        // flush it causes.
        streamService?.write(eventPacket)

        // a firing trigger flushes the stream in normal mode.
        if (triggerRegistry.process(eventPacket)) {
            if (mode == Mode.Normal) {
                flush()
            }
        }
    }

    /**
     * Returns true at the first filter that rejects the packet; a null or empty filter list
     * accepts every event.
     */
    private fun isFiltered(eventPacket: EventPacket): Boolean {
        filters?.let {
            for (filter in it) {
                if (!filter.accepts(eventPacket)) {
                    return true
                }
            }
        }
        return false
    }

}
