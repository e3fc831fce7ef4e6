package com.syvitia.sdk.agreementsigning.bean

/**
 * Model class for the agreement signing file entity.
 */
class IGGAgreementSigningFile {
    /**
     * The localized title.
     */
    var localizedTitle: String? = null
    /**
     * The localized caption.
     */
    var localizedCaption: String? = null
    /**
     * The localized action.
     */
    var localizedAction: String? = null
    /**
     * The list of [IGGAgreement]s.
     */
    var agreements: List<IGGAgreement>? = null
}
