/*
 * Gathers the values for a DeviceIdentity from two sources. IGGID and game id come from the
 * optional proxy, and are null without it. The rest come from the IGGSDK shared instance and its
 * application. createIdentity runs every getter again on each call, so each identity reflects the
 * state at that moment.
 */
package com.syvitia.sdk.eventcollection.internal.identity

import com.syvitia.sdk.IGGIdsManager
import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.util.DeviceUtil

internal class IdentityProvider(val proxy: IGGEventCollectionCompatProxy?) {

    private fun getIGGID(): String? {
        return proxy?.IGGID
    }

    private fun getGameId(): String? {
        return proxy?.gameId
    }

    private fun getUIID(): String? {
        val iggIdsManager = IGGIdsManager(IGGSDK.sharedInstance().application)
        return iggIdsManager.getOrCreateUiid()
    }

    private fun getADID(): String? {
        return DeviceUtil.getAdvertisingId(IGGSDK.sharedInstance().application)
    }

    private fun getGuestDeviceId(): String {
        return IGGSDK.sharedInstance().deviceRegisterId.toGuestDeviceId()
    }

    fun createIdentity(): DeviceIdentity {
        // Arguments are positional: the guest device id fills the udid slot.
        return DeviceIdentity(getIGGID(), getGameId(), getUIID(), getGuestDeviceId(), getADID())
    }
}
