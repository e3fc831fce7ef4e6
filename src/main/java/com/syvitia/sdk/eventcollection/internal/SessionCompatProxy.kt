/*
 * Reads the game ID from IGGSDK and the IGGID from the current session on every access, so neither
 * value is cached here.
 */
package com.syvitia.sdk.eventcollection.internal

import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.account.IGGSession
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy

class SessionCompatProxy : IGGEventCollectionCompatProxy {

	override val gameId: String?
		get() = IGGSDK.sharedInstance().getGameId()

	override val IGGID: String?
		get() = IGGSession.currentSession.getIGGId()

}
