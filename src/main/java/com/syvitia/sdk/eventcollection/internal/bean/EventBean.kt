package com.syvitia.sdk.eventcollection.internal.bean

import org.json.JSONObject

/**
 * An event: its name, its value and when it was made (ms).
 */
open class EventBean(var name: String, val value: JSONObject) {
    /**
     * Stamped once at construction, not when the event is sent.
     */
    val time: Long = System.currentTimeMillis()
}
