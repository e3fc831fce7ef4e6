/*
 * Keeps one process-wide event-collection configuration, filled from app-config notifications, and
 * builds event hub clients for SDK events and game events from it. Call init first to register the
 * singleton as an observer. Each onNotification then copies the config into the fields below,
 * keeping the old value wherever the config leaves a number null. While collection is enabled,
 * each getter call builds a new client from the current fields. Otherwise it returns the client
 * built last, or null if none was built. The getters and onNotification are synchronized on the
 * same instance, so a client never sees a half-applied update.
 */
package com.syvitia.sdk.eventcollection.internal.eventhub

import android.util.Log
import com.syvitia.sdk.IGGNotification
import com.syvitia.sdk.IGGNotificationCenter
import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.bean.IGGAppConfig
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.sdk.eventcollection.IStreamService
import com.syvitia.sdk.eventcollection.internal.SessionCompatProxy
import com.syvitia.sdk.eventcollection.internal.bean.EventCollectionConfig.Mode
import com.syvitia.sdk.eventcollection.internal.filter.EventFilter
import com.syvitia.sdk.eventcollection.internal.filter.EventLevelFilter
import com.syvitia.sdk.eventcollection.internal.filter.EventNameFilter
import com.syvitia.sdk.eventcollection.internal.identity.IdentityProvider
import com.syvitia.sdk.eventcollection.internal.trigger.DeviceEventTrigger
import com.syvitia.sdk.eventcollection.internal.trigger.FlushingCycleTrigger
import com.syvitia.sdk.eventcollection.internal.trigger.TriggerRegistry
import com.syvitia.sdk.eventcollection.internal.trigger.VolumeTrigger
import com.syvitia.sdk.service.IGGAppConfigService
import com.syvitia.util.collection.Arrays

/**
 * Observes app-config notifications and acts as the factory for the two clients returned by the
 * getters below.
 */
internal class EventHub : IGGNotificationCenter.Observer {

    companion object {
        private const val TAG = "EventHub"
        const val SDK_PREFIX = "sdk."
        const val GAME_PREFIX = "game."
        private var instance: EventHub? = null

        /**
         * Return the singleton instance of [EventHub].
         */
        @Synchronized
        fun getInstance(): EventHub {
            if (instance == null) {
                instance = EventHub()
            }
            return instance!!
        }
    }

    /**
     * Passed to every trigger, filter and identity provider that createClient builds.
     */
    private var compatProxy: IGGEventCollectionCompatProxy = SessionCompatProxy()
    private var clientIp: String? = null
    /**
     * Taken as-is from the config and handed to the volume trigger, the cycle trigger and both
     * filters, together with the currentIGGID settings.
     */
    private var iggIds: Array<String>? = null
    private var sdkEventNameFilters: Array<String>? = null
    private var gameEventNameFilters: Array<String>? = null
    private var currentIGGIDEventNameFilters: Array<String>? = null

    private var gameClient: EventHubClient? = null
    private var sdkClient: EventHubClient? = null

    /**
     * Stays false until a notification carries a non-null event collection config, so before that
     * both getters return null.
     */
    private var eventCollectionEnabled: Boolean = false
    private var mode: Mode = Mode.Normal
    /**
     * These defaults apply until a config supplies a value; a later config with a null field keeps
     * whatever value is current.
     */
    private var sdkMaxRecordCount = 100
    private var sdkMaxCacheSize = 1
    private var sdkSendInterval = 30
    private var sdkEventLevel = 511
    private var gameMaxRecordCount = 100
    private var gameMaxCacheSize = 1
    private var gameSendInterval = 30
    private var gameEventLevel = 511
    /**
     * Shared by the SDK and game clients, unlike the sdk- and game-specific settings above.
     */
    private var currentIGGIDMaxRecordCount = 100
    private var currentIGGIDMaxCacheSize = 1
    private var currentIGGIDSendInterval = 30
    private var currentIGGIDEventLevel = 511

    /**
     * Replace the compat proxy used by the clients created afterwards.
     */
    fun setCompatProxy(proxy: IGGEventCollectionCompatProxy) {
        compatProxy = proxy
    }

    /**
     * Return the event hub client of the game.
     */
    @Synchronized
    fun getGameClient(streamService: IStreamService): EventHubClient? {
        // Every call while enabled replaces gameClient with a new instance; callers that kept an
        // earlier client go on using the old one with its old settings.
        if (eventCollectionEnabled) {
            gameClient = createClient(
                streamService,
                IGGSDK.sharedInstance().application.cacheDir.absolutePath + "/EventCollection/game/KinesisRecorder",
                gameMaxRecordCount, gameMaxCacheSize, gameSendInterval, gameEventLevel, gameEventNameFilters, GAME_PREFIX
            )
        }
        return gameClient
    }

    /**
     * Return the event hub client of the SDK.
     */
    @Synchronized
    fun getSdkClient(streamService: IStreamService): EventHubClient? {
        if (eventCollectionEnabled) {
            sdkClient = createClient(
                streamService,
                IGGSDK.sharedInstance().application.cacheDir.absolutePath + "/EventCollection/sdk/KinesisRecorder",
                sdkMaxRecordCount, sdkMaxCacheSize, sdkSendInterval, sdkEventLevel, sdkEventNameFilters, SDK_PREFIX
            )
        }
        return sdkClient
    }

    /**
     * Register [EventHub] for app config notifications.
     */
    fun init() {
        // Without this registration onNotification never runs, so collection stays disabled and
        // both getters return null.
        IGGNotificationCenter.sharedInstance().addObserver(IGGAppConfigService.APP_CONFIG_NOTIFICATION_NAME, this)
    }

    /**
     * Builds the trigger registry and filters from the fields as they are at call time; the
     * getters call it under their lock, so the fields cannot change mid-build.
     */
    private fun createClient(
        streamService: IStreamService,
        recorderPath: String,
        maxRecordCount: Int,
        maxCacheSize: Int,
        sendInterval: Int,
        eventLevel: Int,
        eventNameFilters: Array<String>?,
        prefix: String?
    ): EventHubClient {
        // The client flushes its stream when process reports that a trigger fired. Each client
        // gets a device event trigger, a volume trigger and a flushing cycle trigger.
        val triggerRegistry = TriggerRegistry()
        triggerRegistry.add(DeviceEventTrigger())
        triggerRegistry.add(
            VolumeTrigger(
                IGGSDK.sharedInstance().application,
                recorderPath,
                compatProxy, iggIds, maxRecordCount, maxCacheSize,
                currentIGGIDMaxRecordCount, currentIGGIDMaxCacheSize
            )
        )
        triggerRegistry.add(
            FlushingCycleTrigger(
                IGGSDK.sharedInstance().application,
                compatProxy, iggIds, sendInterval, currentIGGIDSendInterval
            )
        )
        // Order matters only for cost: the client stops at the first filter that rejects, so the
        // level filter runs before the name filter.
        val filters = arrayListOf<EventFilter>(
            EventLevelFilter(eventLevel, compatProxy, iggIds, currentIGGIDEventLevel),
            EventNameFilter(eventNameFilters, compatProxy, iggIds, currentIGGIDEventNameFilters)
        )
        val identityProvider = IdentityProvider(compatProxy)
        return EventHubClient(
            mode,
            streamService,
            triggerRegistry,
            filters,
            identityProvider,
            clientIp, prefix
        )
    }

    /**
     * Receive notifications of [IGGAppConfig]' updates. Synchronized with the client getters, so
     * a client is never built from a half-applied config.
     */
    @Synchronized
    override fun onNotification(notification: IGGNotification?) {
        if (notification != null) {
            val iggAppConfig = notification.`object` as IGGAppConfig
            val config = iggAppConfig.eventCollectionConfig
            // A missing config only disables collection; all other fields keep their values, and
            // the getters keep returning the clients built last.
            if (config == null) {
                eventCollectionEnabled = false
            } else {
                eventCollectionEnabled = true
                clientIp = iggAppConfig.clientIP
                // Elvis keeps the previous value. For example, after one config set
                // sdkSendInterval to 60, a later config with a null sdkSendInterval leaves it at
                // 60, not 30.
                mode = config.mode ?: mode
                sdkMaxRecordCount = config.sdkMaxRecordCount ?: sdkMaxRecordCount
                sdkMaxCacheSize = config.sdkMaxCacheSize ?: sdkMaxCacheSize
                sdkSendInterval = config.sdkSendInterval ?: sdkSendInterval
                sdkEventLevel = config.sdkEventLevel ?: sdkEventLevel
                // Name filters and iggIds are assigned without a fallback, so a null in the config
                // clears any earlier list.
                sdkEventNameFilters = config.sdkEventNameFilters
                gameMaxRecordCount = config.gameMaxRecordCount ?: gameMaxRecordCount
                gameMaxCacheSize = config.gameMaxCacheSize ?: gameMaxCacheSize
                gameSendInterval = config.gameSendInterval ?: gameSendInterval
                gameEventLevel = config.gameEventLevel ?: gameEventLevel
                gameEventNameFilters = config.gameEventNameFilters
                currentIGGIDMaxRecordCount = config.iggIdMaxRecordCount
                    ?: currentIGGIDMaxRecordCount
                currentIGGIDMaxCacheSize = config.iggIdMaxCacheSize
                    ?: currentIGGIDMaxCacheSize
                currentIGGIDSendInterval = config.iggIdSendInterval
                    ?: currentIGGIDSendInterval
                currentIGGIDEventLevel = config.iggIdEventLevel
                    ?: currentIGGIDEventLevel
                currentIGGIDEventNameFilters = config.iggIdEventNameFilters
                iggIds = config.iggIds

                // Logs the applied values, including those kept from earlier configs, not just the
                // fields this config carried.
                Log.i(TAG, "ip:$clientIp")
                Log.i(TAG, "mode:$mode")
                Log.i(TAG, "sdkMaxRecordCount:$sdkMaxRecordCount")
                Log.i(TAG, "sdkMaxCacheSize:$sdkMaxCacheSize")
                Log.i(TAG, "sdkSendInternal:$sdkSendInterval")
                Log.i(TAG, "sdkEventLevel:$sdkEventLevel")
                Log.i(TAG, "sdkEventNameFilters:${Arrays.toString(sdkEventNameFilters)}")
                Log.i(TAG, "gameMaxRecordCount:$gameMaxRecordCount")
                Log.i(TAG, "gameMaxCacheSize:$gameMaxCacheSize")
                Log.i(TAG, "gameSendInternal:$gameSendInterval")
                Log.i(TAG, "gameEventLevel:$gameEventLevel")
                Log.i(TAG, "gameEventNameFilters:${Arrays.toString(gameEventNameFilters)}")
                Log.i(TAG, "currentIGGIDMaxRecordCount:$currentIGGIDMaxRecordCount")
                Log.i(TAG, "currentIGGIDMaxCacheSize:$currentIGGIDMaxCacheSize")
                Log.i(TAG, "currentIGGIDSendInternal:$currentIGGIDSendInterval")
                Log.i(TAG, "currentIGGIDEventLevel:$currentIGGIDEventLevel")
                Log.i(
                    TAG,
                    "currentIGGIDEventNameFilters:${Arrays.toString(currentIGGIDEventNameFilters)}"
                )
                Log.i(TAG, "IGGIDs:${Arrays.toString(iggIds)}")
            }
        }
    }

}
