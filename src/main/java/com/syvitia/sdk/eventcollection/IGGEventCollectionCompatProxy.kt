/*
 * Supplies the current game ID and IGGID to the event hub.
 */
package com.syvitia.sdk.eventcollection

/**
 * 传递数据
 */
interface IGGEventCollectionCompatProxy {
	val gameId: String?
	val IGGID: String?
}
