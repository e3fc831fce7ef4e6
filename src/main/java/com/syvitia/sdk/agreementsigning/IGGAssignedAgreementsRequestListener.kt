package com.syvitia.sdk.agreementsigning

import com.syvitia.sdk.agreementsigning.bean.IGGAssignedAgreements
import com.syvitia.sdk.error.IGGException

/**
 * A completion callback that will be invoked with the cached agreements to be displayed to the player after
 * fetching the agreements request, or error if the request fails.
 */
interface IGGAssignedAgreementsRequestListener {
    /**
     * the cached agreements for the player .
     */
    fun onResponse(ex: IGGException, assignedAgreements: IGGAssignedAgreements?)
}
