package com.syvitia.sdk.apprating

import com.syvitia.sdk.IGGSDK

/**
 * The getter reads IGGSDK when called, so the value is never fixed at construction.
 */
class IGGAppRatingDefaultCompatProxy : IGGAppRatingCompatProxy {
    /**
     * Declared non-null; this proxy adds no fallback of its own.
     */
    override val gameId: String
        get() = IGGSDK.sharedInstance().gameId
}
