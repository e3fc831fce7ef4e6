/*
 * Fires when a packet carries the SDK device event name; its own triggered callback does nothing.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import android.text.TextUtils
import android.util.Log
import com.syvitia.sdk.eventcollection.EventPacket
import com.syvitia.sdk.eventcollection.internal.DeviceEventReporter

internal class DeviceEventTrigger : EventTrigger {
    companion object {
        private const val TAG = "DeviceEventTrigger"
    }
    override fun test(packet: EventPacket): Boolean {
        Log.i(TAG, "event.name:"+packet.event.name)

        // TextUtils.equals is also true when both names are null. Through TriggerRegistry, a match
        // here resets every other registered trigger too.
        return TextUtils.equals(packet.event.name, DeviceEventReporter.SDK_DEVICE_EVENT_NAME)

    }

    override fun onTriggered(packet: EventPacket) {
    }
}
