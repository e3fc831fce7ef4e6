/*
 * Holds the string error codes for agreement signing in three groups of four: request status, sign
 * and policies. Within each group the last two digits run 01 to 04 in the same order of unknown,
 * system network, remote data and business, and the groups differ only in the two digits before
 * those.
 */
package com.syvitia.sdk.agreementsigning.error

interface IGGAgreementSigningErrorCode {
    companion object {
        const val AGREEMENT_SIGNING_REQUEST_STATUS_ERROR_FOR_UNKNOW = "320101"
        const val AGREEMENT_SIGNING_REQUEST_STATUS_ERROR_FOR_SYSTEM_NETWORK = "320102"
        const val AGREEMENT_SIGNING_REQUEST_STATUS_ERROR_FOR_REMOTE_DATA = "320103"
        const val AGREEMENT_SIGNING_REQUEST_STATUS_ERROR_FOR_BUSINESS = "320104"

        const val AGREEMENT_SIGNING_SIGN_ERROR_FOR_UNKNOW = "320201"
        const val AGREEMENT_SIGNING_SIGN_ERROR_FOR_SYSTEM_NETWORK = "320202"
        const val AGREEMENT_SIGNING_SIGN_ERROR_FOR_REMOTE_DATA = "320203"
        const val AGREEMENT_SIGNING_SIGN_ERROR_FOR_BUSINESS = "320204"

        const val AGREEMENT_SIGNING_POLICIES_ERROR_FOR_UNKNOW = "320301"
        const val AGREEMENT_SIGNING_POLICIES_ERROR_FOR_SYSTEM_NETWORK = "320302"
        const val AGREEMENT_SIGNING_POLICIES_ERROR_FOR_REMOTE_DATA = "320303"
        const val AGREEMENT_SIGNING_POLICIES_ERROR_FOR_BUSINESS = "320304"
    }
}
