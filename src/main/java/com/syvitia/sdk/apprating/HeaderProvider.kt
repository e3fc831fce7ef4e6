/*
 * Builds the HTTP headers sent with app rating requests: the default locale's language, a UIID
 * read or created through IGGIdsManager, and a UDID taken from the SDK's device register id. A new
 * map and a new IGGIdsManager are made on every getHeader call.
 */
package com.syvitia.sdk.apprating

import com.syvitia.sdk.IGGIdsManager
import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.service.request.IGGService

import java.util.HashMap
import java.util.Locale

internal class HeaderProvider : IGGService.HeaderDelegate {

    override fun getHeader(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Accept-Language"] = Locale.getDefault().language

        val idsManager = IGGIdsManager(IGGSDK.sharedInstance().application)

        headers["IGG-UIID"] = idsManager.orCreateUiid
        headers["IGG-UDID"] = IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId()

        return headers
    }

    companion object {
        /**
         * Single shared instance that IGGAppRatingService passes as its header delegate.
         */
        val instance = HeaderProvider()
    }
}
