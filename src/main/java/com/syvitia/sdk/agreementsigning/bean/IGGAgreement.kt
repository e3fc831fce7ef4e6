package com.syvitia.sdk.agreementsigning.bean

/**
 * Model class for the agreement entity.
 */
data class IGGAgreement(
    /**
     * The agreement id.
     */
    var id: Int = 0,
    /**
     * The title of the agreement.
     */
    var title: String = "",
    /**
     * The type of the agreement.
     */
    var type: Int = 0,
    /**
     * The version of the agreement.
     */
    var version: String = "",
    /**
     * The agreement url.
     */
    var url: String = "",
    /**
     * The localized name of the agreement.
     */
    var localizedName: String = "",
    /**
     * Inner version of the agreement.
     */
    var innerVersion: Int = 0
)
