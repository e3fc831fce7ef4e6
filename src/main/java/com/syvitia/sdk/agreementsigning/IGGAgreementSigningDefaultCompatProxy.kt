/*
 * Reads each value afresh on every access: gameId and secretKey from the IGGSDK singleton,
 * accessKey and IGGID from the current session, or null without one.
 */
package com.syvitia.sdk.agreementsigning

import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.account.IGGSession

class IGGAgreementSigningDefaultCompatProxy constructor() :
    IGGAgreementSigningCompatProxy {
    override val secretKey: String?
        get() = IGGSDK.sharedInstance().secretKey

    override val gameId: String
        get() = IGGSDK.sharedInstance().gameId

    override val accessKey: String?
        get() = IGGSession.currentSession?.accesskey


    override val IGGID: String?
        get() = IGGSession.currentSession?.iggId

}
