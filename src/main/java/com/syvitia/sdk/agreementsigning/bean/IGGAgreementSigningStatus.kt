package com.syvitia.sdk.agreementsigning.bean

import android.util.Log

/**
 * Model class for the agreement signing status entity.
 */
class IGGAgreementSigningStatus {
    /**
     * The agreement signing file.
     */
    private var agreementSigningFile: IGGAgreementSigningFile? = null
    /**
     * The agreement signing status value.
     */
    var igG_agreementSigningStatusValue = 1

    fun setAgreementSigningFile(agreementSigningFile: IGGAgreementSigningFile?) {
        this.agreementSigningFile = agreementSigningFile
    }

    /**
     * Gets the agreement signing file with its list of agreements ordered by the argument specified in the function.
     * @param agreementOrderInType The list of types to order the list of agreement signing file.
     * @return The agreement signing file.
     */
    fun prepareFileToBeSigned(agreementOrderInType: List<Int>): IGGAgreementSigningFile? {
        // Returns null when no file was set; an empty agreement list or an empty order list leaves
        // the file unchanged.
        agreementSigningFile?.let { file ->

            file.agreements?.let { agreements ->
                if (agreements.size > 0) {

                    if (agreementOrderInType.size > 0) {
                        Log.i("AgreementSigningStatus", "agreements size:" + agreements.size)
                        // Replaces the file's list in place, so repeated calls reorder the already
                        // ordered list; the result is the same each time.
                        file.agreements = orderAgreements(agreementOrderInType, agreements)
                    }
                }
            }
        }
        return agreementSigningFile
    }

    private fun orderAgreements(
        agreementOrderInType: List<Int>,
        agreementsList: List<IGGAgreement>
    ): List<IGGAgreement> {
        val agreements = mutableListOf<IGGAgreement>()
        // Agreements come out grouped in the order of the given types, keeping their original
        // order within a type. Example: order [2, 1] on types [1, 2, 3, 2] gives [2, 2, 1, 3].
        for (type in agreementOrderInType.distinct()) {
            for (agreement in agreementsList) {
                // A type repeated in the order list counts once, so no agreement is added twice.
                if (type == agreement.type) {
                    agreements.add(agreement)
                }
            }
        }
        // Agreements whose type is not listed are appended last, in their original order, so none
        // are dropped.
        for (agreement in agreementsList) {
            val inType = containsType(agreement, agreementOrderInType)
            if (!inType) {
                agreements.add(agreement)
            }
        }
        return agreements
    }

    private fun containsType(agreement: IGGAgreement, agreementOrderInType: List<Int>): Boolean {
        for (type in agreementOrderInType) {
            if (type == agreement.type) {
                return true
            }
        }
        return false
    }
}
