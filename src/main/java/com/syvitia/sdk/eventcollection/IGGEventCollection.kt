/*
 * Public entry point for game events: initialize wires a game-side hub client and an SDK-side
 * client, and after that events are pushed and buffers purged on background executors. initialize
 * must run first, because until it does eventHubClient stays null and the queued game-side work
 * does nothing. The SDK-side client goes to InternalEventCollection. initialize ends by starting
 * the device report, which travels through that internal collection.
 */
package com.syvitia.sdk.eventcollection

import android.text.TextUtils
import android.util.Log
import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.eventcollection.bean.IGGEvent
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.internal.DeviceEventReporter
import com.syvitia.sdk.eventcollection.internal.InternalEventCollection
import com.syvitia.sdk.eventcollection.internal.importance.EventImportanceRegistry
import com.syvitia.sdk.eventcollection.internal.eventhub.EventHub
import com.syvitia.sdk.eventcollection.internal.eventhub.EventHubClient
import com.syvitia.util.IGGExcutor

class IGGEventCollection private constructor() {

    private var eventHubClient: EventHubClient? = null

    // init
    fun initialize(
        gameStreamService: IStreamService,
        sdkStreamService: IStreamService,
        proxy: IGGEventCollectionCompatProxy?
    ) {
        EventImportanceRegistry.getInstance().load(IGGSDK.sharedInstance().application)

        proxy?.let {
            // Set on EventHub before either client is obtained from it.
            EventHub.getInstance().setCompatProxy(it)
        }

        eventHubClient = EventHub.getInstance().getGameClient(gameStreamService)

        InternalEventCollection
            .getInstance()
            .setEventHubClient(EventHub.getInstance().getSdkClient(sdkStreamService))

        // init and send sdk.device
        DeviceEventReporter.obtain(IGGSDK.sharedInstance().application).sendByCondition()
    }

    fun purgeBuffer() {
        // The game-side purge runs on the event collection executor, while InternalEventCollection
        // queues its purge on the general executor, so the two purges are not ordered against each
        // other.
        IGGExcutor.EventCollection.instance().execute(object : Runnable {
            override fun run() {
                eventHubClient?.purgeBuffer()
            }
        })
        InternalEventCollection.getInstance().purgeBuffer()
    }

    fun push(event: IGGEvent, eventEscalation: IGGEventEscalation) {
        IGGExcutor.EventCollection.instance().execute(object : Runnable {
            override fun run() {
                // Checked on the worker thread; a null or empty name is logged and the event is
                // dropped.
                if (TextUtils.isEmpty(event.name)) {
                    Log.e(TAG, "event name is null.")
                    return
                }
                eventHubClient?.recordEvent(event, eventEscalation)
            }
        })
    }

    companion object {
        const val TAG = "IGGEventCollection"
        const val VERSION = "v1"

        private var instance: IGGEventCollection? = null

        /**
         * Synchronized so concurrent first calls create only one instance.
         */
        @Synchronized
        fun sharedInstance(): IGGEventCollection {
            if (instance == null) {
                instance = IGGEventCollection()
            }
            return instance!!
        }
    }
}
