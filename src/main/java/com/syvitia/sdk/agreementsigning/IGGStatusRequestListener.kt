package com.syvitia.sdk.agreementsigning

import com.syvitia.sdk.agreementsigning.bean.IGGAgreementSigningStatus
import com.syvitia.sdk.error.IGGException

/**
 * A completion callback that will be invoked with the agreement signing status to be displayed to the player after fetching the status request, or error if the request fails.
 */
interface IGGStatusRequestListener {
    /**
     * The agreement signing status for the player.
     */
    fun onResponse(ex: IGGException, status: IGGAgreementSigningStatus?)
}
