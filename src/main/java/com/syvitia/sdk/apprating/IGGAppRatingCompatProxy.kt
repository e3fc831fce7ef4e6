package com.syvitia.sdk.apprating

/**
 * This interface supplies the game id used by IGGAppRating.
 */
interface IGGAppRatingCompatProxy {
    /**
     * 游戏ID
     */
    val gameId: String
}
