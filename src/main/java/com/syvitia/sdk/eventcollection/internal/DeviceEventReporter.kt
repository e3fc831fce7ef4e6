/*
 * Builds a JSON description of the app and device and pushes it as the sdk.device event through
 * InternalEventCollection, with LEVEL_2 escalation and CRUCIAL importance. sendByCondition sends
 * it on the first run, when more than a day has passed since the last send, or when an MD5 over
 * the info plus device identifiers differs from the stored one. A change of game ID or IGGID sends
 * it at once. The MD5, last send time, first-send flag and last IGGID are kept in a local profile,
 * and all work runs on the shared executor.
 */
package com.syvitia.sdk.eventcollection.internal

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.syvitia.sdk.IGGIdsManager
import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.internal.bean.InternalEvent
import com.syvitia.util.DeviceUtil
import com.syvitia.util.IGGExcutor
import com.syvitia.util.LocalStorage
import com.syvitia.util.MD5
import com.syvitia.util.VersionUtil
import org.json.JSONObject

class DeviceEventReporter private constructor(val context: Context) {

	private val localStorage = LocalStorage(context, "device_event_info.profile")
	private var gameId: String? = null

	private var iggId: String? = null

	/**
	 * Restores the last IGGID from storage so that a change can be detected across restarts.
	 */
	init {
		if (iggId == null) {
			iggId = localStorage.readString(IGG_ID_KEY)
		}
	}

	fun sendByCondition() {
		Log.i(TAG, "sendByCondition")
		IGGExcutor.instance().execute(object : Runnable {
			override fun run() {
				val json = buildDeviceInfo()
				if (shouldSendDeviceInfo(json)) {
					sendDeviceInfo(json)
				}
			}
		})
	}

	fun onGameIdChanged(gameId: String) {
		IGGExcutor.instance().execute(object : Runnable {
			override fun run() {
				Log.i(TAG, "onGameIdChanged:$gameId, current gameId:" + this@DeviceEventReporter.gameId)
				// The first game ID is only recorded; a send happens only when a known ID is
				// replaced by a different one.
				if (this@DeviceEventReporter.gameId != null && gameId != this@DeviceEventReporter.gameId) {
					val json = buildDeviceInfo()
					sendDeviceInfo(json)
				}
				this@DeviceEventReporter.gameId = gameId
			}
		})
	}

	fun onIggIdChanged(IGGId: String) {
		IGGExcutor.instance().execute(object : Runnable {
			override fun run() {
				Log.i(TAG, "onIGGIdChanged:$IGGId, current iggid:" + this@DeviceEventReporter.iggId)
				// Compared with the IGGID restored from storage, so a new value still triggers a
				// send after a restart; the new ID is persisted only when it differs.
				if (IGGId != this@DeviceEventReporter.iggId) {
					val json = buildDeviceInfo()
					sendDeviceInfo(json)

					localStorage.writeString(IGG_ID_KEY, IGGId)
				}
				this@DeviceEventReporter.iggId = IGGId
			}
		})
	}

	private fun buildDeviceInfo(): JSONObject {
		val json = JSONObject()

		json.put("platform", "Android")
		json.put("sdk", VersionUtil.getIGGSDKVersion())

		val app = JSONObject()
		val pkgName = DeviceUtil.getAppPackageName(context)
		app.put("id", pkgName)

		app.put("store_id", pkgName) //和 app.id 一样
		app.put("version", DeviceUtil.getAppVersionName(context))
		json.put("app", app)

		val device = JSONObject()
		device.put("model", Build.MODEL)
		device.put("brand", Build.BRAND)
		device.put("os", Build.VERSION.SDK_INT)
		json.put("device", device)


		return json
	}

	private fun shouldSendDeviceInfo(json: JSONObject): Boolean {
		// On the very first call this sets the flag and returns true without checking time or MD5.
		val hasSent = localStorage.readBoolean(NOT_FIRST_SEND_KEY)
		if (!hasSent) {
			localStorage.writeBoolean(NOT_FIRST_SEND_KEY, true)
			return !hasSent
		}

		val lastSendTimeStamp = localStorage.readLong(LAST_SEND_TIMESTAMP_KEY)

		// 86,400,000 ms is one day; e.g. a last send 25 hours ago returns true whatever the MD5
		// says.
		if (System.currentTimeMillis() - lastSendTimeStamp > 24 * 60 * 60 * 1000) {
			return true
		}

		val md5 = computeInfoMd5(json)
		val storedMD5 = localStorage.readString(INFO_MD5_KEY)
		return !TextUtils.equals(md5, storedMD5)
	}

	private fun computeInfoMd5(json: JSONObject): String {
		val uiid = IGGIdsManager(context).orCreateUiid
		val advertisingId = DeviceUtil.getAdvertisingId(context)
		val guestDeviceId =
			IGGSDK.sharedInstance().deviceRegisterId.toGuestDeviceId()
		// Concatenates the JSON text with the UIID, advertising ID and guest device ID, so a
		// change in any of them changes the hash.
		return MD5().getMD5ofStr(json.toString() + uiid + advertisingId + guestDeviceId)
	}

	private fun sendDeviceInfo(json: JSONObject) {
		Log.i(TAG, "send $SDK_DEVICE_EVENT_NAME")

		// Stored before the push so the next sendByCondition compares against this send's hash and
		// time.
		localStorage.writeString(INFO_MD5_KEY, computeInfoMd5(json))
		localStorage.writeLong(LAST_SEND_TIMESTAMP_KEY, System.currentTimeMillis())

		val event = InternalEvent(SDK_DEVICE_EVENT_NAME, json)
		InternalEventCollection.getInstance().push(
			event,
			IGGEventEscalation.LEVEL_2,
			EventImportance.CRUCIAL
		)
	}


	companion object {
		private const val TAG = "IGGDeviceEvent"
		private const val INFO_MD5_KEY = "device_event_info_md5"
		private const val NOT_FIRST_SEND_KEY = "is_not_first_send_device_info"
		private const val LAST_SEND_TIMESTAMP_KEY = "device_event_last_send_timestamp"
		const val SDK_DEVICE_EVENT_NAME = "sdk.device"

		private const val IGG_ID_KEY = "device_event_info_igg_id"

		private var instance: DeviceEventReporter? = null

		@Synchronized
		fun obtain(context: Context): DeviceEventReporter {
			if (instance == null) {
				instance = DeviceEventReporter(context)
			}
			return instance!!
		}
	}
}
