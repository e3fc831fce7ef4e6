package com.syvitia.sdk.agreementsigning

/**
 * Enumerations that define the type of agreements.
 */
class IGGAgreementType {
    /**
     * Plain Int constants rather than an enum; they are matched against the agreement's type field
     * when ordering.
     */
    companion object {
        /**
         * Terms of Service agreement.
         */
        const val IGGAgreementTermsOfService = 1
        /**
         * Privacy Policy agreement.
         */
        const val IGGAgreementPrivacyPolicy = 2
        /**
         * Terms of Subscription.
         */
        const val IGGAgreementTermsOfSubscription = 3
    }
}
