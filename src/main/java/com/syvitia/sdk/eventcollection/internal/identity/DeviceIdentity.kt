/*
 * Holds device and player identifiers and turns them into a JSON object with snake_case keys.
 */
package com.syvitia.sdk.eventcollection.internal.identity

import org.json.JSONObject

class DeviceIdentity(
        var IGGID: String?,
        var gameId: String?,
        var uiid: String?,
        var udid: String?,
        var adid: String?
) {

    fun toJsonObject(): JSONObject {

        val deviceJson = JSONObject()
        // A null field leaves its key out, since JSONObject.put with a null value removes that
        // mapping.
        deviceJson.put("iggid", IGGID)
        deviceJson.put("game_id", gameId)
        deviceJson.put("uiid", uiid)
        deviceJson.put("udid", udid)
        deviceJson.put("adid", adid)

        return deviceJson
    }
}
