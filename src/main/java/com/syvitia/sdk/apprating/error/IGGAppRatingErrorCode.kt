/*
 * Holds three fixed string error codes shared by the app rating feature.
 */
package com.syvitia.sdk.apprating.error

interface IGGAppRatingErrorCode {

    companion object {
        val APPRATING_ERROR_FOR_UNKNOW = "310101"
        val APPRATING_ERROR_FOR_SYSTEM_NETWORK = "310102"
        val APPRATING_ERROR_FOR_REMOTE_DATA = "310103"
    }
}
