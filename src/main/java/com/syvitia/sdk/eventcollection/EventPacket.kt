/*
 * Turns one event, its device identity, client IP and level into JSON text with a version, an
 * event object and the identity's context object.
 */
package com.syvitia.sdk.eventcollection

import com.syvitia.sdk.eventcollection.internal.bean.EventBean
import com.syvitia.sdk.eventcollection.internal.identity.DeviceIdentity
import java.math.BigDecimal
import org.json.JSONObject

class EventPacket(
	val context: DeviceIdentity,
	val event: EventBean,
	val ip: String?,
	val level: Int
) {

	fun stringify(): String {
		val json = JSONObject()
		json.put("version", IGGEventCollection.VERSION)
		json.put("event", buildEventJson())
		json.put("context", context.toJsonObject())
		return json.toString()
	}

	private fun buildEventJson(): JSONObject {
		val json = JSONObject()
		json.put("name", event.name)
		json.put("level", level)
		// Divides the time by 1000 and rounds half-up to three places, e.g. 1500 gives "1.500";
		// toPlainString keeps the text out of exponent form.
		json.put(
			"time",
			BigDecimal((event.time / 1000.0).toString()).setScale(
				3, BigDecimal.ROUND_HALF_UP
			).toPlainString()
		)
		json.put("ip", ip)
		json.put("value", event.value)
		return json
	}
}
