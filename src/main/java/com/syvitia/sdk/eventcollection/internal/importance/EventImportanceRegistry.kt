package com.syvitia.sdk.eventcollection.internal.importance

import android.content.Context
import android.util.Log
import com.syvitia.sdk.eventcollection.internal.EventImportance
import org.json.JSONObject

/**
 * The importance of each event name, read from the host app's asset event_importance.json
 * ({"<event name>": "BASIC" | "IMPORTANT" | "CRUCIAL"}). A name without a rule is UNDEFINED.
 */
class EventImportanceRegistry private constructor() {

    /**
     * Swapped whole, so readers see either the old map or the full new one.
     */
    @Volatile
    private var rules: Map<String, EventImportance> = emptyMap()

    /**
     * A missing or unreadable file leaves no rules.
     */
    fun load(context: Context) {
        val loaded = HashMap<String, EventImportance>()
        try {
            val text = context.assets.open(ASSET_NAME).bufferedReader().use { it.readText() }
            val json = JSONObject(text)
            for (name in json.keys()) {
                loaded[name] = EventImportance.valueOf(json.getString(name))
            }
        } catch (e: Exception) {
            Log.w(TAG, "no event importance rules: $e")
            // One bad value (valueOf throws) drops every rule read so far, not just that one.
            loaded.clear()
        }
        rules = loaded
    }

    fun importanceOf(name: String): EventImportance {
        // Unknown names and an unloaded registry both give UNDEFINED.
        return rules[name] ?: EventImportance.UNDEFINED
    }

    companion object {
        private const val TAG = "EventImportance"
        private const val ASSET_NAME = "event_importance.json"

        @JvmField
        val instance = EventImportanceRegistry()

        @JvmStatic
        fun getInstance(): EventImportanceRegistry = instance
    }
}
