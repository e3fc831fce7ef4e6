package com.syvitia.sdk.eventcollection.internal.bean

import com.syvitia.util.VersionUtil
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable

/**
 * The event collection settings of an app config (metadata "ec"."v1"). The SDK's settings are
 * "global" overridden by "sdk" and then "sdk-<SDK version>"; the game's by "game" and then
 * "game-<game tag>"; the settings for the IGG ids listed in "vips" come from "user". In a
 * section, "edges" holds [max record count, max cache size in MB, send interval in minutes],
 * "levels" the level mask and "discarded" the event names to drop. What no section gives is null.
 */
class EventCollectionConfig : Serializable {

    enum class Mode {
        Normal, Close
    }

    var mode: Mode? = null

    var sdkMaxRecordCount: Int? = null
    var sdkMaxCacheSize: Int? = null
    var sdkSendInterval: Int? = null
    var sdkEventLevel: Int? = null
    var sdkEventNameFilters: Array<String>? = null

    var gameMaxRecordCount: Int? = null
    var gameMaxCacheSize: Int? = null
    var gameSendInterval: Int? = null
    var gameEventLevel: Int? = null
    var gameEventNameFilters: Array<String>? = null

    var iggIdMaxRecordCount: Int? = null
    var iggIdMaxCacheSize: Int? = null
    var iggIdSendInterval: Int? = null
    var iggIdEventLevel: Int? = null
    var iggIdEventNameFilters: Array<String>? = null

    var iggIds: Array<String>? = null

    companion object {
        private const val serialVersionUID = 1L

        @JvmStatic
        fun fromJson(metaData: String, gameTag: String?): EventCollectionConfig {
            // getJSONObject throws JSONException when "ec", "v1" or "global" is missing, so those
            // three are required; every other section is optional.
            val v1 = JSONObject(metaData).getJSONObject("ec").getJSONObject("v1")
            val global = v1.getJSONObject("global")
            // The most specific section first.
            val sdk = listOfNotNull(v1.optJSONObject("sdk-" + VersionUtil.getIGGSDKVersion()), v1.optJSONObject("sdk"), global)
            // A null gameTag makes the key "game-null".
            val game = listOfNotNull(v1.optJSONObject("game-$gameTag"), v1.optJSONObject("game"), global)
            // No fallback to "global": without "user" every iggId value stays null.
            val user = listOfNotNull(v1.optJSONObject("user"))

            val config = EventCollectionConfig()
            config.sdkMaxRecordCount = edge(sdk, 0)
            config.sdkMaxCacheSize = edge(sdk, 1)
            config.sdkSendInterval = edge(sdk, 2)
            config.sdkEventLevel = level(sdk)
            config.sdkEventNameFilters = names(sdk)
            config.gameMaxRecordCount = edge(game, 0)
            config.gameMaxCacheSize = edge(game, 1)
            config.gameSendInterval = edge(game, 2)
            config.gameEventLevel = level(game)
            config.gameEventNameFilters = names(game)
            config.iggIdMaxRecordCount = edge(user, 0)
            config.iggIdMaxCacheSize = edge(user, 1)
            config.iggIdSendInterval = edge(user, 2)
            config.iggIdEventLevel = level(user)
            config.iggIdEventNameFilters = names(user)
            // Without "vips", iggIds stays null.
            config.iggIds = v1.optJSONArray("vips")?.let { strings(it) }
            return config
        }

        /**
         * A section wins just by having "edges"; a short array there throws instead of falling
         * back. E.g. sdk edges [100, 5] make index 2 throw.
         */
        private fun edge(sections: List<JSONObject>, index: Int): Int? =
            sections.firstOrNull { it.has("edges") }?.getJSONArray("edges")?.getInt(index)

        /**
         * Same first-match rule; "levels" must be a number.
         */
        private fun level(sections: List<JSONObject>): Int? =
            sections.firstOrNull { it.has("levels") }?.getInt("levels")

        private fun names(sections: List<JSONObject>): Array<String>? =
            sections.firstOrNull { it.has("discarded") }?.getJSONArray("discarded")?.let { strings(it) }

        private fun strings(array: JSONArray): Array<String> = Array(array.length()) { array.getString(it) }
    }
}
