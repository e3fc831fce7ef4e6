package com.syvitia.sdk.agreementsigning

import com.syvitia.sdk.error.IGGException

/**
 * A completion callback that will be invoked when the sending signed agreements request complete.
 */
interface IGGSigningListener {
    /**
     * Status of signing agreements.
     */
    fun onSigned(ex: IGGException)
}
