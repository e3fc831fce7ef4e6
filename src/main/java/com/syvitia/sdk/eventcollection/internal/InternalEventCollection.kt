/*
 * Queues SDK-internal events and buffer purges on the shared executor and forwards them to the
 * SDK-side hub client. IGGEventCollection.initialize sets that client; if it is still unset when a
 * queued task runs, the task does nothing.
 */
package com.syvitia.sdk.eventcollection.internal

import android.text.TextUtils
import android.util.Log
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.internal.bean.InternalEvent
import com.syvitia.sdk.eventcollection.internal.eventhub.EventHubClient
import com.syvitia.util.IGGExcutor

class InternalEventCollection private constructor() {

    private var eventHubClient: EventHubClient? = null

    /**
     * Unlike the public push, this passes an explicit importance on to recordEventWithImportance.
     */
    fun push(event: InternalEvent, eventEscalation: IGGEventEscalation, eventImportance: EventImportance) {
        IGGExcutor.instance().execute(object : Runnable {
            override fun run() {
                // A null or empty name is logged and dropped on the worker thread.
                if (TextUtils.isEmpty(event.name)) {
                    Log.e(TAG, "event name is null.")
                    return
                }
                eventHubClient?.recordEventWithImportance(event, eventEscalation, eventImportance)
            }
        })
    }

    fun purgeBuffer() {
        IGGExcutor.instance().execute(object : Runnable {
            override fun run() {
                eventHubClient?.purgeBuffer()
            }
        })
    }

    internal fun setEventHubClient(eventHubClient: EventHubClient?) {
        this.eventHubClient = eventHubClient
    }


    companion object {
        const val TAG = "InternalEventCollection"

        private var instance: InternalEventCollection? = null

        /**
         * Synchronized lazy creation keeps a single instance.
         */
        @Synchronized
        fun getInstance(): InternalEventCollection {
            if (instance == null) {
                instance = InternalEventCollection()
            }
            return instance!!
        }
    }

}
