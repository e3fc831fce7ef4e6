/*
 * Sink for event packets, with flushing and buffer purging.
 */
package com.syvitia.sdk.eventcollection

interface IStreamService {
	fun write(packet: EventPacket)
	fun flush()
	fun purgeBuffer()
}
