package com.syvitia.sdk.eventcollection.internal.bean

import org.json.JSONObject

/**
 * An event the SDK records about itself.
 */
class InternalEvent(name: String, value: JSONObject) : EventBean(name, value)
