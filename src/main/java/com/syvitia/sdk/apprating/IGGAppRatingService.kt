/*
 * Fetches a distributor's store record with a GET that has no parameters and uses the shared
 * HeaderProvider headers. It reports either a store with a none exception or null with a mapped
 * error. exceptionWithError is the one table from numeric codes to app rating error codes, and it
 * serves both transport failures and nonzero codes in the body.
 */
package com.syvitia.sdk.apprating

import android.util.Log

import com.syvitia.sdk.IGGURLHelper
import com.syvitia.sdk.apprating.error.IGGAppRatingErrorCode
import com.syvitia.sdk.error.IGGException
import com.syvitia.sdk.service.request.IGGService

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

internal class IGGAppRatingService {

    interface IGGAppRatingServiceListener {
        fun onResponse(exception: IGGException, appStore: IGGDistributorAppStore?)
    }

    fun requestDistributorAppStore(gameId: String, distributor: String, listener: IGGAppRatingServiceListener) {
        val requestParameters = HashMap<String, String>()
        val urlString = IGGURLHelper.getAppRatingAPI(gameId, distributor)
        IGGService().getRequest(urlString, requestParameters, HeaderProvider.instance, object : IGGService.GeneralRequestListener {
            override fun onGeneralRequestFinished(error: IGGException, statusCode: Int?, responseString: String?) {
                if (error.isOccurred) {
                    // The transport error's code string is parsed as an Int and goes through the
                    // same table as body codes, so a transport code of 6000 also becomes a system
                    // network error.
                    listener.onResponse(exceptionWithError(error.code.toInt()), null)
                } else {
                    try {
                        Log.i(TAG, "responseString:" + responseString)
                        val jsonObject = JSONObject(responseString)
                        // The body must contain an error object with an integer code. A missing
                        // key or non-JSON text raises JSONException and ends in the remote data
                        // branch below.
                        var jsonErrorObj = jsonObject.getJSONObject("error")
                        val code = jsonErrorObj.getInt("code")
                        if (code == 0) {
                            // On code 0 the store is read from data.store. All three fields are
                            // required, and a missing one fails the whole response as remote data.
                            val jsonData = jsonObject.getJSONObject("data").getJSONObject("store")
                            val name = jsonData.getString("name")
                            val bundleId = jsonData.getString("bundle_id")
                            val webUrl = jsonData.getString("web_url")
                            val appStore = IGGDistributorAppStore(name, bundleId, webUrl)
                            listener.onResponse(IGGException.noneException(), appStore)
                        } else {
                            listener.onResponse(exceptionWithError(jsonErrorObj.getInt("code")), null)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        listener.onResponse(IGGException.exception(IGGAppRatingErrorCode.APPRATING_ERROR_FOR_REMOTE_DATA, "20"), null)
                    }
                }
            }
        })
    }

    /**
     * Maps a number to an app rating error and keeps that number as the underlying exception in
     * every branch. For example, 5001 gives the remote data code with "20" wrapping "5001", 4000
     * gives the system network code with "32", and 1234 falls to the unknown code with "10".
     */
    fun exceptionWithError(errorCode: Int): IGGException {
        val requestException = IGGException.exception(IGGAppRatingErrorCode.APPRATING_ERROR_FOR_UNKNOW, "10").underlyingException(IGGException.exception("" + errorCode))
        return when (errorCode) {
            4000, 6000 -> IGGException.exception(IGGAppRatingErrorCode.APPRATING_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(IGGException.exception("" + errorCode))
            5000 -> IGGException.exception(IGGAppRatingErrorCode.APPRATING_ERROR_FOR_REMOTE_DATA, "20").underlyingException(IGGException.exception("" + errorCode))
            5001 -> IGGException.exception(IGGAppRatingErrorCode.APPRATING_ERROR_FOR_REMOTE_DATA, "20").underlyingException(IGGException.exception("" + errorCode))
            else -> requestException
        }
    }

    companion object {

        val TAG: String = "IGGAppRatingService"
    }
}
