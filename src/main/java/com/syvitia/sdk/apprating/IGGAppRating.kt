/*
 * Public entry point for looking up an IGGDistributorAppStore. It sends the game id from the
 * compat proxy and a distributor name to IGGAppRatingService, and passes the resulting exception
 * and store on to the caller's listener unchanged.
 */
package com.syvitia.sdk.apprating

import com.syvitia.sdk.error.IGGException

class IGGAppRating {

    private val service = IGGAppRatingService()
    private var compatProxy: IGGAppRatingCompatProxy? = IGGAppRatingDefaultCompatProxy()

    fun setCompatProxy(proxy: IGGAppRatingCompatProxy) {
        compatProxy = proxy
    }

    fun getDefaultDistributorAppStore(listener: IGGAppRatingListener) {
        getDistributorAppStore("", listener)
    }

    fun getDistributorAppStore(distributorName: String, listener: IGGAppRatingListener) {
        // The game id is read from the compat proxy when the request starts, so a proxy set later
        // through setCompatProxy affects only later requests.
        service.requestDistributorAppStore(compatProxy!!.gameId, distributorName, object : IGGAppRatingService.IGGAppRatingServiceListener {
            override fun onResponse(exception: IGGException, appStore: IGGDistributorAppStore?) {
                listener.onFinish(exception, appStore)
            }
        })
    }

    interface IGGAppRatingListener {
        fun onFinish(exception: IGGException, appStore: IGGDistributorAppStore?)
    }
}
