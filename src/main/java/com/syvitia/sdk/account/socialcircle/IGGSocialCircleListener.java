package com.syvitia.sdk.account.socialcircle;

import com.syvitia.sdk.error.IGGException;

import java.util.List;

/**
 * The ends of IGGSocialCircle's requests, called on the main thread.
 */
public interface IGGSocialCircleListener {
    /**
     * Called once the registering request ends, with that request's exception.
     */
    void onRegisteringFinished(IGGException exception);

    /**
     * suggestions: the people the player may know, null on an error.
     */
    void onFindingFinished(IGGException exception, List<IGGSocialCircleSuggestion> suggestions);
}
