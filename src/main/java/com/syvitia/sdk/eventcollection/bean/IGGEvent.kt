/*
 * Public event type: a name and a JSON value, as an EventBean.
 */
package com.syvitia.sdk.eventcollection.bean

import com.syvitia.sdk.eventcollection.internal.bean.EventBean
import org.json.JSONObject

class IGGEvent(name: String, value: JSONObject) : EventBean(name, value)
